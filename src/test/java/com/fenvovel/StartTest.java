/*
 * Checks where the splash screen leads after 1.5 s of looper time. It goes to SigninActivity and
 * finishes itself when nobody is signed in, and to MainActivity once signIn has set an account.
 */
package com.fenvovel;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashOpensSignInWhenNobodyIsSignedIn() {
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        // Advancing the main looper by 1.5 s lets the splash's delayed step run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(SigninActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainScreenWhenSignedIn() {
        signIn("ann@example.com", "Ann");
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
