/*
 * Checks the crash path. Calling the default uncaught-exception handler must start
 * CustomCrashActivity in a cleared task with the stack trace and kill the process. The report
 * screen must show the trace with the app and SDK details. Its "Send log" button must require
 * sign-in before building a mail chooser. Its "Restart" button must reopen the splash screen in a
 * fresh task and finish the report.
 */
package com.fenvovel;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashReportTest extends AppTest {

    /** The JVM keeps the first test's handler (bound to that test's dead application); start this process's app afresh. */
    @Before
    public void freshProcess() {
        // Clearing the handler first lets the application's onCreate install its own again for
        // this test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static Intent crash() {
        // The handler is called directly with a made-up exception instead of throwing one, so the
        // test thread survives.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Walks the whole view tree depth first and clicks every Button whose text equals the given
     * label, so two buttons with the same label would both be clicked.
     */
    private static void tap(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static CustomCrashActivity report() {
        return start(CustomCrashActivity.class, crash());
    }

    @Test
    public void uncaughtExceptionOpensReportWithStackAndDevice() {
        Intent intent = crash();
        assertEquals(CustomCrashActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags checks that both are set while ignoring any other flags the
        // intent carries.
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(intent.getStringExtra("errorDetails").contains("java.lang.RuntimeException: boom"));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String shown = ((TextView) start(CustomCrashActivity.class, intent).findViewById(R.id.errorStack)).getText().toString();
        assertTrue(shown.contains("java.lang.RuntimeException: boom"));
        assertTrue(shown.contains("App version:1.4.2"));
        assertTrue(shown.contains("Android SDK:35"));
    }

    @Test
    public void sendLogNeedsSignInThenMailsReport() {
        CustomCrashActivity activity = report();
        tap(activity.getWindow().getDecorView(), "Send log");
        assertEquals("You first have to logged in", ShadowToast.getTextOfLatestToast());
        // Without a signed-in user nothing is started, so no started activity is recorded.
        assertEquals(null, next(activity));

        signIn("ann@example.com", "Ann");
        tap(activity.getWindow().getDecorView(), "Send log");
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("RuntimeException: boom"));
        // The signed-in user's email goes in CC, not in the To address of the mailto data.
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
    }

    @Test
    public void restartOpensSplashInClearedTask() {
        CustomCrashActivity activity = report();
        tap(activity.getWindow().getDecorView(), "Restart");
        Intent intent = next(activity);
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }
}
