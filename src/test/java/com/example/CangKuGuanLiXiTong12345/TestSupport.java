/*
 * Static helpers let tests act on real Activity instances in Robolectric: start screens with
 * String extras, type into and read TextViews, press views, and read back toasts, dialogs and
 * started intents. Every press is followed by idling the main looper, so posted work has run
 * before the test checks anything. Screens that finish with System.exit are pressed through
 * pressUntilExit, which turns the exit into a return value. registerAndLogIn chains these steps
 * and grants storage first.
 */
package com.example.CangKuGuanLiXiTong12345;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;

/** Drives the app's screens as a user would: start, type, press, read what is shown. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void grantStorage() {
        // Both storage permissions are granted before any screen opens, since the app's databases
        // live on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Starts a screen with String extras given as key, value pairs. */
    public static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come in key, value pairs, and the i + 1 bound skips an odd last key that has no
        // value.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs the screen through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Casts to TextView, so it also covers EditText fields.
     */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as a toast or dialog, before control
        // returns.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button that ends with System.exit; true when the exit was reached. */
    public static boolean pressUntilExit(Activity screen, int id) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission is left empty so that only exit is refused while this manager is
        // installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit");
            }
        });
        try {
            screen.findViewById(id).performClick();
            // Reached only when the click returned without calling System.exit.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // The old manager comes back and the looper is idled even after an exit, so later
            // presses behave normally.
            System.setSecurityManager(old);
            idle();
        }
    }

    public static Intent nextStarted() {
        // Removes and returns the oldest queued Intent, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextStartedScreen() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** FileProvider keeps its roots across tests while each test has a new storage folder. */
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Registers a user on the registration screen and logs in with it on the log-in screen. */
    public static void registerAndLogIn(String name, String password) {
        grantStorage();
        Register register = start(Register.class);
        type(register, R.id.NameET, name);
        type(register, R.id.PasswordET, password);
        type(register, R.id.ConfirmPasswordET, password);
        // button1 submits on both the registration and log-in screens.
        press(register, R.id.button1);
        MainActivity login = start(MainActivity.class);
        type(login, R.id.NameET, name);
        type(login, R.id.PasswordET, password);
        press(login, R.id.button1);
    }
}
