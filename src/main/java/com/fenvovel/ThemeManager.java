/*
 * Stores the theme choice as the int "Theme" in the default shared preferences, where 0 means
 * light and any other value means dark. It applies that choice to a context's theme or to an
 * activity's navigation bar. registerListener hooks this object into preference changes so that a
 * ThemeListener hears each new "Theme" value, and unregisterListener detaches it.
 */
package com.fenvovel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Window;

public class ThemeManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ThemeListener listener;

    public ThemeManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

    }

    /**
     * Unregisters only if registerListener has set a listener; the listener field itself is kept.
     */
    public void unregisterListener() {
        if (listener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

    }


    public void saveTheme(int selector) {
        // commit writes synchronously, and registered preference listeners are then called through
        // onSharedPreferenceChanged.
        editor.putInt("Theme", selector).commit();
    }

    public void registerListener(ThemeListener listener) {
        this.listener = listener;
        preferences.registerOnSharedPreferenceChangeListener(this);
    }


    public int getTheme() {
        return preferences.getInt("Theme", 0);
    }

    public void applyTheme() {

        // A missing value reads as 0, so the light theme applies until a theme is saved.
        if (preferences.getInt("Theme", 0) == 0) context.setTheme(R.style.AppTheme_Light);
        else context.setTheme(R.style.AppTheme_Dark);
    }

    public void applyNavigationBarColor() {
        Window window;
        Resources resources;
        int color;
        if (getTheme() == 0) {
            // The context must be an Activity here; the cast fails for any other context.
            window = ((Activity) context).getWindow();
            resources = context.getResources();
            color = android.R.color.white;

        } else {
            window = ((Activity) context).getWindow();
            resources = context.getResources();
            color = R.color.dark_bottom_sheet_color;
        }
        // color holds a resource id, which is resolved here to the actual color value.
        window.setNavigationBarColor(resources.getColor(color));
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys in the same preferences file, such as LoggedIn, are ignored.
        if (key.equals("Theme")) {
            if (listener != null) listener.onThemeChanged(sharedPreferences.getInt("Theme", 0));
        }
    }

    public interface ThemeListener {
        public void onThemeChanged(int theme);
    }
}
