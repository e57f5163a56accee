/*
 * Drives the About screen end to end. One test opens it from Settings, checks the version text,
 * lists the library names in the licenses dialog and follows one library link. The other test
 * opens the terms and privacy pages in PolicyDialogFragment's web view and checks that the last
 * page opened is still shown after the activity is recreated.
 */
package com.fenvovel;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTest {

    /**
     * Scans every fragment and keeps the last one of the type, so it returns the most recently
     * added match, or null when none is shown.
     */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }

    @Test
    public void aboutShowsVersionAndOpensLicensePages() {
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.aboutTextView).performClick();
        // The About screen is started from the intent that the Settings tap fired, so this also
        // checks that the tap targets AboutActivity.
        AboutActivity about = start(AboutActivity.class, next(settings));
        assertEquals("Version 1.4.2", ((TextView) about.findViewById(R.id.appVersionTextView)).getText().toString());

        about.findViewById(R.id.openSourceLib).performClick();
        idle();
        // Each child of the list is expected to be a TextView, and all rows must be laid out for
        // the names to match the whole array.
        RecyclerView list = shown(about, LicensesDialogFragment.class).getView().findViewById(R.id.likersList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList(about.getResources().getStringArray(R.array.library_names)), names);

        // The third row must open the third entry of library_url, so the name and URL arrays have
        // to stay in the same order.
        list.getChildAt(2).performClick();
        Intent page = next(about);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(about.getResources().getStringArray(R.array.library_url)[2], page.getDataString());
    }

    static String policyPage(AboutActivity about, int link) {
        about.findViewById(link).performClick();
        idle();
        return shadowOf(shown(about, PolicyDialogFragment.class).webView).getLastLoadedUrl();
    }

    @Test
    public void termsAndPrivacyOpenTheirPagesAndKeepThemOnRotation() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals("file:///android_asset/terms_and_conditions.html", policyPage(controller.get(), R.id.termCondition));
        assertEquals("file:///android_asset/privacy_policy.html", policyPage(controller.get(), R.id.privacyLib));

        // recreate() rebuilds the activity as on rotation; the dialog must come back with the
        // privacy page, the last one opened, not the terms page.
        AboutActivity rotated = controller.recreate().get();
        idle();
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(shown(rotated, PolicyDialogFragment.class).webView).getLastLoadedUrl());
    }
}
