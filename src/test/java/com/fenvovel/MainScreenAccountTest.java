/*
 * Checks the main screen's account features. The bottom app bar's navigation button opens
 * ShareBottomSheet, which shows the signed-in name and email. Its menu shares the store link and
 * opens rate, About and Settings. Rate falls back to a toast when no store app can handle it. The
 * bar's logout item asks through ConfirmDialog: confirming signs out and opens sign-in, while
 * cancelling closes the dialog and changes nothing.
 */
package com.fenvovel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenAccountTest extends AppTest {

    /**
     * Unlike AboutTest.shown, only fragments still added to the activity count, so a dismissed
     * sheet or dialog is not returned, and the first match wins.
     */
    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    private static View openSheet(MainActivity activity) {
        ViewGroup bar = activity.findViewById(R.id.bottomappbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Clicks every ImageButton in the bottom app bar, which here is expected to be only
            // the navigation button that opens the sheet.
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        idle();
        return shown(activity, ShareBottomSheet.class).getView();
    }

    private static Intent pickSheetItem(MainActivity activity, int id) {
        NavigationView navigation = openSheet(activity).findViewById(R.id.navigationLayout);
        // performIdentifierAction runs the menu item's action as a real tap would, without drawing
        // the menu.
        navigation.getMenu().performIdentifierAction(id, 0);
        idle();
        // Returns null when the item started no activity.
        return next(activity);
    }

    private static ConfirmDialog askLogout(MainActivity activity) {
        ((BottomAppBar) activity.findViewById(R.id.bottomappbar)).getMenu().performIdentifierAction(R.id.logout, 0);
        idle();
        return shown(activity, ConfirmDialog.class);
    }

    @Test
    public void sheetShowsAccountAndSharesStoreLink() {
        signIn("ann@example.com", "Ann Lee");
        MainActivity activity = start(MainActivity.class, null);
        View sheet = openSheet(activity);
        assertEquals("Ann Lee", ((TextView) sheet.findViewById(R.id.user_name)).getText().toString());
        assertEquals("ann@example.com", ((TextView) sheet.findViewById(R.id.user_email)).getText().toString());
        Intent chooser = pickSheetItem(activity, R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the Play Store web link with this package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.fenvovel"));
    }

    @Test
    public void sheetOpensRateAboutAndSettings() {
        signIn("ann@example.com", "Ann Lee");
        MainActivity activity = start(MainActivity.class, null);
        Intent rate = pickSheetItem(activity, R.id.menu_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.fenvovel", rate.getDataString());
        assertEquals(AboutActivity.class.getName(), pickSheetItem(activity, R.id.menu_about).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), pickSheetItem(activity, R.id.menu_setting).getComponent().getClassName());

        // From here on, Robolectric makes startActivity fail when no installed activity resolves
        // the intent, which covers the case of no store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // No activity is recorded because the market intent could not be resolved; the screen
        // shows a toast instead.
        assertNull(pickSheetItem(activity, R.id.menu_rate));
        assertEquals("No store app found to rate this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedLogoutSignsOutAndOpensSignIn() {
        signIn("ann@example.com", "Ann Lee");
        MainActivity activity = start(MainActivity.class, null);
        askLogout(activity).getView().findViewById(R.id.confirmDialogPositiveButton).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SigninActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLogoutKeepsUserSignedIn() {
        signIn("ann@example.com", "Ann Lee");
        MainActivity activity = start(MainActivity.class, null);
        askLogout(activity).getView().findViewById(R.id.confirmDialogNegativeButton).performClick();
        idle();
        // The negative button dismissed the dialog, so no added ConfirmDialog remains.
        assertNull(shown(activity, ConfirmDialog.class));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
    }
}
