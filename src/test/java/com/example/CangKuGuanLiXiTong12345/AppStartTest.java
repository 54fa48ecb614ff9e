/*
 * Robolectric tests of what the app shows and does at launch. The launcher activity is found by
 * parsing the manifest, started with TestSupport.start, and its visible widgets are printed before
 * the login fields and buttons are asserted. The other tests check two things on the login screen.
 * Log-in and register both open a dialog whose confirm button requests two permissions. Back opens
 * a dialog that either keeps or finishes the activity.
 */
package com.example.CangKuGuanLiXiTong12345;

import static com.example.CangKuGuanLiXiTong12345.TestSupport.press;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The activity whose intent filter holds MAIN and LAUNCHER in the manifest. */
    static String launcherActivity() throws Exception {
        // Reads the manifest straight from the source tree, so the test must run with the module
        // directory as its working directory.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String filters = "";
            // Every descendant element's android:name is joined into one space-separated string,
            // so MAIN and LAUNCHER are matched by substring even if they sit in different intent
            // filters of the same activity.
            NodeList names = activity.getElementsByTagName("*");
            for (int j = 0; j < names.getLength(); j++) {
                filters += ((Element) names.item(j)).getAttribute("android:name") + " ";
            }
            if (filters.contains("android.intent.action.MAIN") && filters.contains("android.intent.category.LAUNCHER")) {
                String name = activity.getAttribute("android:name");
                // A name starting with a dot is relative to the manifest package, so
                // ".MainActivity" becomes the package attribute followed by ".MainActivity".
                return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
            }
        }
        throw new IllegalStateException("no launcher activity");
    }

    /**
     * Depth-first walk that records one line per visible widget. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are both TextView subclasses, so they must be tested before TextView
        // or they would be listed as plain text.
        if (view instanceof EditText) {
            lines.add("field: " + ((EditText) view).getHint() + " [" + ((EditText) view).getText() + "]");
        } else if (view instanceof Button) {
            lines.add("button: " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            lines.add("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void printsFirstScreen() throws Exception {
        // Gives the shadow media player known info for this file (1000 ms duration, no preparation
        // delay), so a player given that data source on the first screen can be prepared under
        // Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/db/gg.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Class.forName returns Class<?>, hence the unchecked cast that the annotation above
        // silences.
        Activity first = start((Class<Activity>) Class.forName(launcherActivity()));
        List<String> lines = new ArrayList<String>();
        collect(first.getWindow().getDecorView(), lines);
        System.out.println("screen: " + first.getClass().getSimpleName() + " - " + first.getTitle());
        for (String line : lines) {
            System.out.println("  " + line);
        }
        // The activity named in the manifest must be the login screen, whose four views are
        // checked below.
        assertEquals(MainActivity.class, first.getClass());
        assertTrue(first.findViewById(R.id.NameET).isShown());
        assertTrue(first.findViewById(R.id.PasswordET).isShown());
        assertTrue(first.findViewById(R.id.button1).isShown());
        assertTrue(first.findViewById(R.id.Button01).isShown());
    }

    @Test
    public void withoutStoragePermissionLogInAndRegisterAskForIt() {
        MainActivity login = start(MainActivity.class);
        for (int button : new int[]{R.id.button1, R.id.Button01}) {
            // Reset for each button, so the latest dialog is the one this press opened and not the
            // one from the previous round.
            ShadowAlertDialog.reset();
            press(login, button);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView message = (TextView) dialog.getWindow().findViewById(R.id.TextView01);
            assertTrue(message.getText().toString().contains("读写权"));
            dialog.getWindow().findViewById(R.id.Button01).performClick();
            // Confirming the dialog must produce a single permission request that asks for exactly
            // two permissions.
            assertTrue(shadowOf(login).getLastRequestedPermission().requestedPermissions.length == 2);
            // Empties the started-intent queue. Any intent found must be the permission request,
            // so nothing else was launched and the next round starts clean.
            for (Intent started; (started = TestSupport.nextStarted()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
            }
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity login = start(MainActivity.class);
        login.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Button01 of the exit dialog must leave the activity running. The second back press then
        // shows a new dialog whose Button02 finishes it.
        dialog.getWindow().findViewById(R.id.Button01).performClick();
        assertTrue(!login.isFinishing());
        login.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.Button02).performClick();
        assertTrue(login.isFinishing());
    }
}
