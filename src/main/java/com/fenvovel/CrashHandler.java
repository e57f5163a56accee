package com.fenvovel;

import android.app.Application;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default handler for uncaught exceptions: opens CustomCrashActivity in a new, cleared task with
 * the stack trace in the "errorDetails" extra, then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    Application application;

    public CrashHandler(Application application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        // printStackTrace also writes the causes, so the report carries the whole chain.
        throwable.printStackTrace(new PrintWriter(stackTrace));

        Intent intent = new Intent(application, CustomCrashActivity.class);
        intent.putExtra("errorDetails", stackTrace.toString());
        // NEW_TASK is required when starting from the application context. CLEAR_TASK drops the
        // crashed activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);

        // The activity is started first. Ending the process then keeps the crashed state from
        // running on.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
