/*
 * Signs in through SigninActivity by answering the Google account picker with an intent, then
 * checks the Users records and the screen opened next. A new email gets one record and opens
 * MainActivity, finishing the sign-in screen. A known email gets no second record. An answer
 * without an account shows a snackbar, hides the progress and writes nothing. The terms link shows
 * a dialog whose WebView loads a bundled asset.
 */
package com.fenvovel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SigninActivityTest extends AppTest {

    /**
     * Takes the picker intent that the Google button started for a result and answers it with
     * RESULT_OK, even for an empty intent. The no-account case therefore rests on the intent's
     * extras, not the result code, and idle() then lets the callbacks run.
     */
    private static SigninActivity pick(Intent answer) {
        SigninActivity activity = start(SigninActivity.class, null);
        activity.findViewById(R.id.googleButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, answer);
        idle();
        return activity;
    }

    /**
     * Reads the Users node once. The list is filled only when idle() runs the listener, and a
     * cancelled read leaves it empty.
     */
    private static List<String> userEmails() {
        final List<String> emails = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot user : snapshot.getChildren()) {
                    emails.add(user.child("userEmail").getValue(String.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return emails;
    }

    @Test
    public void newAccountGetsUserRecordAndOpensMainScreen() {
        SigninActivity activity = pick(account("ann@example.com", "Ann"));
        assertEquals(List.of("ann@example.com"), userEmails());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserGetsNoSecondRecord() throws Exception {
        // A record with the same email already exists under another key, so the sign-in must match
        // by email to avoid a duplicate.
        seed("{'Users': {'u1': {'userEmail': 'ann@example.com', 'userName': 'Ann'}}}");
        SigninActivity activity = pick(account("ann@example.com", "Ann"));
        assertEquals(List.of("ann@example.com"), userEmails());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void pickerWithoutAccountShowsMessageAndHidesProgress() {
        // An intent without extras carries no email, which the sign-in API reports as no account
        // chosen.
        SigninActivity activity = pick(new Intent());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No account was chosen", snackbar.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.googlesignin_progress).getVisibility());
        assertTrue(userEmails().isEmpty());
    }

    @Test
    public void termsLinkOpensTermsDialog() {
        SigninActivity activity = start(SigninActivity.class, null);
        activity.onTermAndConditionClick(null);
        idle();
        PolicyDialogFragment dialog = null;
        // Keeps the last PolicyDialogFragment found; if none is shown, dialog stays null and the
        // next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PolicyDialogFragment) dialog = (PolicyDialogFragment) f;
        }
        WebView webView = dialog.getView().findViewById(R.id.privacyTermConditionWebView);
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(webView).getLastLoadedUrl());
    }
}
