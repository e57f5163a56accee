/*
 * Shows the app's About screen: after the theme is applied it sets up a toolbar whose back button
 * acts like the system Back key, a fixed version label, and three text links that open dialogs for
 * licenses, terms and privacy. A scroll listener then keeps the app bar's activated state in step
 * with whether the content has left the top.
 */
package com.fenvovel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

public class AboutActivity extends AppCompatActivity {

    TextView openSourceLibText,privacyLibText,termConditionText,appVersionText;
    ImageButton toolbarNavigationButton;
    private TextView toolbarText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // ThemeManager runs before super.onCreate and before the layout is inflated, the same
        // order the other screens use.
        ThemeManager themeHelper = new ThemeManager(this);
        themeHelper.applyTheme();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        toolbarText=findViewById(R.id.toolbartext);
        toolbarText.setText("About");
        toolbarNavigationButton = findViewById(R.id.toolbarNavigationButton);
        toolbarNavigationButton.setVisibility(View.VISIBLE);
        toolbarNavigationButton.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        toolbarNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        openSourceLibText = findViewById(R.id.openSourceLib);
        privacyLibText = findViewById(R.id.privacyLib);
        termConditionText=findViewById(R.id.termCondition);
        appVersionText=findViewById(R.id.appVersionTextView);

        appVersionText.setText("Version 1.4.2");

        openSourceLibText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap; its getTag() is still null because the
                // fragment has not been added yet, so it is shown without a tag.
                LicensesDialogFragment licensesDialogFragment=new LicensesDialogFragment();
                licensesDialogFragment.show(getSupportFragmentManager(),licensesDialogFragment.getTag());
            }
        });

        termConditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both policy links build a fresh PolicyDialogFragment from the support
                // FragmentManager and differ only in which show method they call.
                PolicyDialogFragment policyDialogFragment=new PolicyDialogFragment(getSupportFragmentManager());
                policyDialogFragment.showTermsAndConditions();
            }
        });

        privacyLibText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PolicyDialogFragment policyDialogFragment=new PolicyDialogFragment(getSupportFragmentManager());
                policyDialogFragment.showPrivacyPolicy();
            }
        });

        setupScrollListener();
    }

    // marks the app bar as activated while the content is scrolled away from the top
    private void setupScrollListener() {
        final NestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrolledView, int i, int i1, int i2, int i3) {
                // canScrollVertically(-1) is true while the content can still move back toward the
                // top, so the app bar is activated when the view is scrolled and deactivated once
                // it returns to the top.
                if (nestedScrollView.canScrollVertically(-1)) {
                    findViewById(R.id.appbarlayout).setActivated(true);
                } else {
                    findViewById(R.id.appbarlayout).setActivated(false);
                }
            }
        });
    }


}
