/*
 * Application subclass that sets up app-wide services when the process starts: the ad SDK with a
 * test device, offline persistence for the database, a crash handler and the Google API client
 * manager, all reached through static accessors.
 */
package com.fenvovel;

import android.app.Application;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.database.FirebaseDatabase;

public class FenvoVel extends Application {

    /**
     * Set in onCreate, so getInstance, getAppComponent and clearAppData are usable only after the
     * application has been created.
     */
    static FenvoVel instance;
    GoogleApiClientManager appComponent;

    // Wipes all data of this app through the package manager
    public static void clearAppData(){
        try{
            String packageName = getInstance().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            // pm clear removes this package's data and stops the app; if the command cannot be
            // launched, the exception is only printed.
            runtime.exec("pm clear "+packageName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static FenvoVel getInstance(){
        return instance;
    }

    public static GoogleApiClientManager getAppComponent() {
        return getInstance().getComponent();
    }

    public GoogleApiClientManager getComponent(){
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AdSettings.addTestDevice(instance.getResources().getString(R.string.facebook_ad_device_test_id));
        AudienceNetworkAds.initialize(this);

        // Must be called before any other use of the database instance, which is why it runs at
        // startup.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        // Avoids installing a second CrashHandler when one is already the default handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(instance));
        }

        appComponent = new GoogleApiClientManager(this);

    }
}
