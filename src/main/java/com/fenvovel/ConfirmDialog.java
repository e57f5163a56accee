/*
 * Shows a themed bottom sheet that asks the user to confirm an action. Its title, message, button
 * texts and button icons are plain fields filled by the setters. They are copied into the views
 * only once, when onCreateView inflates the layout. onCreate first picks the light or dark sheet
 * style from ThemeManager. Each button tap is passed to OnButtonClickListener together with the
 * dialog itself, so the caller decides what happens next, including whether to dismiss it.
 */
package com.fenvovel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

/**
 * Bottom sheet asking for a confirmation, with a title, a message and a negative and a positive
 * button. The setters are called before show(); the listener is read when a button is clicked, so
 * it may also be set after show().
 */
public class ConfirmDialog extends BottomSheetDialogFragment {

    /**
     * These fields are read only in onCreateView, so a value set after the view exists shows up
     * only when the view is built again.
     */
    String title;
    String message;
    String negativeButtonText;
    String positiveButtonText;
    Drawable negativeButtonIcon;
    Drawable positiveButtonIcon;
    /**
     * Must be set before either button is tapped, because both click handlers call it directly.
     */
    OnButtonClickListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setNegativeButtonIcon(Drawable negativeButtonIcon) {
        this.negativeButtonIcon = negativeButtonIcon;
    }

    public void setPositiveButtonIcon(Drawable positiveButtonIcon) {
        this.positiveButtonIcon = positiveButtonIcon;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light style is the default; a ThemeManager theme value other than 0 switches to the
        // dark style.
        int style_id=R.style.AppTheme_Light_BottomSheetStyle;
        ThemeManager themeManager=new ThemeManager(getActivity());
        if(themeManager.getTheme()!=0)
            style_id=R.style.AppTheme_Dark_BottomSheetStyle;
        // setStyle has to run here, before the dialog is created, for the chosen style to apply to
        // the sheet.
        setStyle(STYLE_NORMAL,style_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view=inflater.inflate(R.layout.dialog_confirm_layout,viewGroup,false);
        TextView titleText=view.findViewById(R.id.confirmDialogTitle);
        titleText.setText(title);
        TextView messageText=view.findViewById(R.id.confirmDialogMessage);
        messageText.setText(message);
        MaterialButton negativeButton=view.findViewById(R.id.confirmDialogNegativeButton);
        negativeButton.setText(negativeButtonText);
        negativeButton.setIcon(negativeButtonIcon);
        MaterialButton positiveButton=view.findViewById(R.id.confirmDialogPositiveButton);
        positiveButton.setText(positiveButtonText);
        positiveButton.setIcon(positiveButtonIcon);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does not dismiss the sheet; the listener receives the dialog so it can
                // dismiss it or keep it open.
                listener.onNegativeClick(ConfirmDialog.this);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPositiveClick(ConfirmDialog.this);
            }
        });
        return view;
    }

    /**
     * Callback for the two buttons; each method gets the dialog whose button was tapped.
     */
    public interface OnButtonClickListener {
        void onPositiveClick(ConfirmDialog dialog);

        void onNegativeClick(ConfirmDialog dialog);
    }
}
