/*
 * Shows a bundled HTML page, either the privacy policy or the terms and conditions, in a WebView
 * inside a full-width dialog. A show method stores the page's asset URL, then shows the dialog
 * through the FragmentManager given to the constructor. The URL is saved in onSaveInstanceState
 * and read back in onCreate, which runs before onCreateView loads it, so a recreated dialog shows
 * the same page.
 */
package com.fenvovel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PolicyDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Null until a show method sets it or a recreated dialog reads it back from its saved state;
     * the view override passes it straight to loadUrl.
     */
    String url = null;
    WebView webView;
    /**
     * Set only by the one-argument constructor. The show methods need it, so instances made with
     * the no-argument constructor serve only for framework recreation.
     */
    androidx.fragment.app.FragmentManager fragmentManager;

    public PolicyDialogFragment(androidx.fragment.app.FragmentManager manager) {
        fragmentManager = manager;
    }

    // Used when the framework recreates the dialog, after a rotation or a restored process.
    public PolicyDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.privary_policy_dialog_layout, container, false);
        webView = view.findViewById(R.id.privacyTermConditionWebView);
        webView.loadUrl(url);
        return view;
    }

    public void showPrivacyPolicy() {
        url = "file:///android_asset/privacy_policy.html";
        // The tag passed is this fragment's own tag, which is null before the first show.
        show(fragmentManager, getTag());
    }

    public void showTermsAndConditions() {
        url = "file:///android_asset/terms_and_conditions.html";
        show(fragmentManager, getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the dialog is being recreated, and its saved URL replaces the
        // null default.
        if (savedInstanceState != null) url = savedInstanceState.getString("url");
        int mode = new ThemeManager(getActivity()).getTheme();
        int theme;
        if (mode == 0) theme = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        else theme = android.R.style.Theme_Material_Dialog_NoActionBar;
        setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            // Sizes the window once it exists: full width, with height fitted to the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
