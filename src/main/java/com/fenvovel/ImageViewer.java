/*
 * A dialog that shows one image loaded by Glide from a URL, themed light or dark from the saved
 * theme value.
 */
package com.fenvovel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageViewer extends androidx.fragment.app.DialogFragment {

    ImageView imageView;
    String imageUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.dialog_sign_full_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image_full_screen);
        // imageUrl is read only here, so setImageUrl must be called before the dialog is shown.
        Glide.with(this).load(imageUrl).into(imageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = new ThemeManager(getActivity()).getTheme();
        int theme;
        // A saved value of 0 picks the light dialog theme; any other value picks the dark one.
        if (mode == 0) theme = R.style.Theme_MaterialComponents_Light_Dialog;
        else theme = R.style.Theme_MaterialComponents_Dialog;
        setStyle(STYLE_NORMAL, theme);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


}
