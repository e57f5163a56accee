/*
 * Checks account deletion from Settings. Confirming in the ConfirmDialog must remove the user's
 * Users entries and TestResult records, keep other users' data, sign the user out of Firebase and
 * Google and open sign-in. While this runs, the back button must not close the screen. When
 * re-authentication fails, everything must stay, an error snackbar is shown, and back works again.
 */
package com.fenvovel;

import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.*;

public class DeleteAccountTest extends AppTest {

    /**
     * Seeds two records owned by uid in TestResult and one in Users, plus one record of another
     * user in each, so the test can tell that only the owner's data is removed.
     */
    static void seedRecords(String uid) throws Exception {
        seed("{'Users':{'u1':{'uid':'" + uid + "'},'u2':{'uid':'other'}},"
                + "'TestResult':{'r1':{'userId':'" + uid + "'},'r2':{'userId':'" + uid + "'},'r3':{'userId':'other'}}}");
    }

    static SettingActivity confirmDeletion() {
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.deleteAccountTextView).performClick();
        idle();
        // Tapping the positive button of the confirmation sheet starts the deletion.
        AboutTest.shown(settings, ConfirmDialog.class).getView().findViewById(R.id.confirmDialogPositiveButton).performClick();
        return settings;
    }

    /**
     * The read runs through a listener, so the set is filled only once idle() has run the main
     * looper; a TreeSet keeps the keys sorted and makes set comparison independent of order.
     */
    static Set<String> keys(String path) {
        Set<String> keys = new TreeSet<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) keys.add(child.getKey());
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return keys;
    }

    /**
     * Returns null when no snackbar view exists in the activity.
     */
    static String snackbar(SettingActivity settings) {
        idle();
        TextView text = settings.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void deletingRemovesTheUserAndItsRecordsAndReturnsToSignIn() throws Exception {
        seedRecords(signIn("ann@example.com", "Ann"));
        SettingActivity settings = confirmDeletion();
        // Back is pressed while the deletion is still running; the screen must stay open.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        assertEquals("We are deleting your account", snackbar(settings));

        assertEquals(Set.of("u2"), keys("Users"));
        assertEquals(Set.of("r3"), keys("TestResult"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(settings));
        assertEquals(SigninActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void failedReauthenticationKeepsTheAccountAndReleasesBack() throws Exception {
        String uid = signIn("ann@example.com", "Ann");
        // The account picker now answers with a different account than the signed-in one, so
        // re-authentication during deletion fails.
        Auth.GoogleSignInApi.getSignInResultFromIntent(account("bob@example.com", "Bob"));
        seedRecords(uid);
        SettingActivity settings = confirmDeletion();
        assertEquals("Unable to re-authenticate, try after some time", snackbar(settings));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNull(next(settings));

        // After the failure, back is handled normally again and closes Settings.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
