package com.fenvovel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.b_2;

/**
 * imageUrl must be set through setImageUrl before the view is created, since the view override
 * loads it once into image_full_screen.
 */
public class ImageViewer extends androidx.fragment.app.c {

    ImageView imageView;
    String imageUrl;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(r().getApplicationContext()).inflate(R.layout.dialog_sign_full_screen, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.image_full_screen);
        b_2.a(this).a(imageUrl).a(imageView);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        int mode = new ThemeManager(r()).getTheme();
        int theme;
        // Theme preference 0 selects the light dialog theme, anything else the dark one.
        if (mode == 0) theme = R.style.Theme_MaterialComponents_Light_Dialog;
        else theme = R.style.Theme_MaterialComponents_Dialog;
        a(0, theme);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


}
