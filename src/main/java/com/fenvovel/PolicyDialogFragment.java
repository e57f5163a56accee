package com.fenvovel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PolicyDialogFragment extends androidx.fragment.app.c {

    /**
     * Null until a show method sets it; the view override passes it straight to loadUrl.
     */
    String url = null;
    WebView webView;
    androidx.fragment.app.j fragmentManager;

    public PolicyDialogFragment(androidx.fragment.app.j manager) {
        fragmentManager = manager;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.privary_policy_dialog_layout, container, false);
        webView = (WebView) view.findViewById(R.id.privacyTermConditionWebView);
        // url is read only here, so changing it after the view exists does not reload the page.
        webView.loadUrl(url);
        return view;
    }

    public void showPrivacyPolicy() {
        url = "file:///android_asset/privacy_policy.html";
        a(fragmentManager, l());
    }

    public void showTermsAndConditions() {
        url = "file:///android_asset/terms_and_conditions.html";
        a(fragmentManager, l());
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        int mode = new ThemeManager(r()).getTheme();
        int theme;
        // Theme preference 0 picks the light dialog style; any other value picks the dark one.
        if (mode == 0) theme = android.R.style.Theme_Material_Light_Dialog_NoActionBar;
        else theme = android.R.style.Theme_Material_Dialog_NoActionBar;
        a(0, theme);
    }

    @Override
    public void h() {
        super.h();
        if(d() != null) {
            d().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
