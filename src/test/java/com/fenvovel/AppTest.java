package com.fenvovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: each starts with an empty database and nobody signed in, fills the
 * database from JSON (single quotes allowed), signs a Google account in and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void reset() throws Exception {
        // Clearing the root with null and signing out of both Firebase and Google keeps tests from
        // seeing each other's data or account.
        seed(null);
        FirebaseAuth.getInstance().signOut();
        Auth.GoogleSignInApi.signOut(null);
        idle();
    }

    /** Material's SnackbarManager outlives a test: let a snackbar still shown time out now. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void seed(String json) throws Exception {
        // Single quotes let test JSON sit inside Java strings unescaped. A null json removes
        // everything.
        Object tree = json == null ? null : new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true).readValue(json, Map.class);
        FirebaseDatabase.getInstance().getReference().setValue(tree);
        idle();
    }

    /** The account picker's answer for this account. */
    static Intent account(String email, String name) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }

    static String signIn(String email, String name) {
        // The picker's answer becomes a Google result, and its id token becomes the Firebase
        // credential.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(account(email, name));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(result.getSignInAccount().getIdToken(), null));
        idle();
        // The uid is returned so callers can write it into seeded records.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume. idle then runs what those posted to the main
        // looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent next(Activity activity) {
        // Pops the next recorded start, or null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
