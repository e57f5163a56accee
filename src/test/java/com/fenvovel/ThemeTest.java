/*
 * Changes the theme in the settings sheet and checks what ThemeManager stores and how screens
 * restart. Button 2 with the dark radio checked stores dark. Button 1 returns to the light default
 * and closes the sheet without a restart when nothing changes. A change finishes and relaunches
 * SettingActivity in the new theme, later screens open in it, and a MainActivity already running
 * is recreated.
 */
package com.fenvovel;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class ThemeTest extends AppTest {

    /**
     * Opens the theme sheet from its settings row; idle() lets the dialog attach before its view
     * is read.
     */
    static View openSheet(SettingActivity settings) {
        settings.findViewById(R.id.themeTextView).performClick();
        idle();
        return AboutTest.shown(settings, SettingActivity.ThemeDialog.class).getView();
    }

    static void choose(View sheet, int radio, int button) {
        sheet.findViewById(radio).performClick();
        sheet.findViewById(button).performClick();
        idle();
    }

    /**
     * Reads the resolved isLightTheme attribute of the activity's theme, and any nonzero data
     * counts as light.
     */
    static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void darkThemeIsSavedAndAppliedToTheRestartedScreens() {
        SettingActivity settings = start(SettingActivity.class, null);
        assertTrue(isLight(settings));
        View sheet = openSheet(settings);
        assertTrue(((RadioButton) sheet.findViewById(R.id.lightThemeRadio)).isChecked());
        choose(sheet, R.id.darkThemeRadio, R.id.bottom_sheet_button2);
        // A stored value of 1 is dark and 0 is light, as the default case below shows.
        assertEquals(1, new ThemeManager(settings).getTheme());
        assertTrue(settings.isFinishing());
        Intent again = next(settings);
        assertEquals(SettingActivity.class.getName(), again.getComponent().getClassName());

        SettingActivity dark = start(SettingActivity.class, again);
        assertFalse(isLight(dark));
        assertTrue(((RadioButton) openSheet(dark).findViewById(R.id.darkThemeRadio)).isChecked());
        dark.findViewById(R.id.aboutTextView).performClick();
        assertFalse(isLight(start(AboutActivity.class, next(dark))));
    }

    @Test
    public void defaultRestartsOnlyWhenTheThemeChanges() {
        SettingActivity light = start(SettingActivity.class, null);
        openSheet(light).findViewById(R.id.bottom_sheet_button1).performClick();
        idle();
        assertNull(AboutTest.shown(light, SettingActivity.ThemeDialog.class));
        assertNull(next(light));
        assertFalse(light.isFinishing());

        choose(openSheet(light), R.id.darkThemeRadio, R.id.bottom_sheet_button2);
        SettingActivity dark = start(SettingActivity.class, next(light));
        // Button 1 resets to 0 even with the dark radio checked, so it ignores the radio.
        choose(openSheet(dark), R.id.darkThemeRadio, R.id.bottom_sheet_button1);
        assertEquals(0, new ThemeManager(dark).getTheme());
        assertTrue(dark.isFinishing());
        assertTrue(isLight(start(SettingActivity.class, next(dark))));
    }

    @Test
    public void mainScreenIsRecreatedInTheNewTheme() {
        signIn("ann@example.com", "Ann");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        choose(openSheet(start(SettingActivity.class, null)), R.id.darkThemeRadio, R.id.bottom_sheet_button2);
        // The controller now holds a new MainActivity instance, recreated by the theme change made
        // on another screen.
        assertNotSame(before, main.get());
        assertFalse(isLight(main.get()));
        main.destroy();
    }
}
