/*
 * Robolectric tests that drive the account and menu screens as a user would, typing into fields
 * and pressing buttons through TestSupport, then checking toasts, dialog messages, the screens
 * started, and the rows left in the app's SQLite file on external storage. Helpers open that file
 * directly to read users or run setup SQL, drain the queue of started activities down to its last
 * entry, and open the Type menu with this hour's download marked done. Registration, login and
 * exit, menu navigation and sorting, trial expiry and authorization, the update prompt and
 * password changes are covered.
 */
package com.example.CangKuGuanLiXiTong12345;

import static com.example.CangKuGuanLiXiTong12345.TestSupport.dialogMessage;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.grantStorage;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.press;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.pressUntilExit;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.registerAndLogIn;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.shown;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.start;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.text;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.toast;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Wei.PrefsUtils;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.Time;

import com.example.CangKuGuanLiXiTong12345.Batch.Storage.BatchStorageList;
import com.example.CangKuGuanLiXiTong12345.Batch.Withdraw.BatchWithdrawList;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AccountAndMenuTest {

    /**
     * Folder under external storage that holds the app's database and the versionCode.txt file
     * read for updates.
     */
    private static final String FOLDER = "/CangKuGuanLiXiTong12345/";

    /**
     * Opens the app's own database file read-write, so setup SQL and checks see exactly what the
     * screens wrote; callers must close it.
     */
    private static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory() + FOLDER
                + "cangkuguanlixitong12345.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Renders tb_User as name/password; in id order, so a single user gives zhang/abc; and an
     * empty table gives the empty string.
     */
    private static String users() {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery("select Name, Password from tb_User order by id", null);
        String rows = "";
        while (c.moveToNext()) {
            rows += c.getString(0) + "/" + c.getString(1) + ";";
        }
        c.close();
        db.close();
        return rows;
    }

    /**
     * Runs one statement with bound args on a fresh connection and closes it, so the next screen
     * opened reads the change.
     */
    private static void sql(String statement, Object... args) {
        SQLiteDatabase db = db();
        db.execSQL(statement, args);
        db.close();
    }

    /** Class of the last screen started, emptying the queue. */
    private static String lastStarted() {
        // Returns null when nothing was started, which tests use to assert that a press opened no
        // screen.
        String last = null;
        for (String next; (next = TestSupport.nextStartedScreen()) != null; ) {
            last = next;
        }
        return last;
    }

    /** Now as the menu reads it (android.text.format.Time). */
    private static Time now() {
        Time now = new Time();
        now.setToNow();
        return now;
    }

    /** The menu, with this hour's version download marked as done so no request leaves the test. */
    static Type openMenu() {
        PrefsUtils.putPref(RuntimeEnvironment.getApplication(), "CangKuGuanLiXiTong12345LastDownloadTime",
                "" + now().hour);
        // Dialogs are reset before start so dialogMessage and getLatestAlertDialog see only what
        // this menu opens, and the queue is drained so later lastStarted calls see only screens
        // opened by presses.
        ShadowAlertDialog.reset();
        Type menu = start(Type.class);
        lastStarted();
        return menu;
    }

    private static void register(String name, String password, String confirmation) {
        Register screen = start(Register.class);
        type(screen, R.id.NameET, name);
        type(screen, R.id.PasswordET, password);
        type(screen, R.id.ConfirmPasswordET, confirmation);
        press(screen, R.id.button1);
    }

    private static String logIn(String name, String password) {
        MainActivity login = start(MainActivity.class);
        // Draining after start drops whatever MainActivity opens by itself, so the returned class
        // comes only from the login press, or is null when the login was refused.
        lastStarted();
        type(login, R.id.NameET, name);
        type(login, R.id.PasswordET, password);
        press(login, R.id.button1);
        return lastStarted();
    }

    @Test
    public void registerStoresTheUserLowerCased() {
        grantStorage();
        // Name and password are both stored lower-cased, so Zhang/AbC ends up as zhang/abc.
        register("Zhang", "AbC", "AbC");
        assertTrue(toast().contains("用户注册成功"));
        assertEquals("zhang/abc;", users());
    }

    @Test
    public void registerRefusesEmptyFieldsWrongConfirmationAndATakenName() {
        grantStorage();
        register("zhang", "abc", "abc");
        // Each row holds name, password, confirmation and the expected toast text; ZHANG is
        // refused as taken because zhang already exists.
        String[][] refused = {{"", "abc", "abc", "请输入用户名"}, {"li", "", "abc", "请输入密码"},
                {"li", "abc", "", "请输入确认密码"}, {"li", "abc", "abd", "确认密码输入错误"},
                {"ZHANG", "xyz", "xyz", "已经被注册"}};
        for (String[] row : refused) {
            register(row[0], row[1], row[2]);
            assertTrue(row[3], toast().contains(row[3]));
        }
        // No refused attempt added a row.
        assertEquals("zhang/abc;", users());
    }

    @Test
    public void logInIgnoresCaseStaysLoggedInUntilTheMenuExit() {
        grantStorage();
        register("zhang", "abc", "abc");
        assertEquals(Type.class.getName(), logIn("ZHANG", "abc"));
        // While logged in, starting MainActivity forwards straight to the menu; after the menu's
        // exit button it opens nothing, so the saved login is gone.
        assertEquals(Type.class.getName(), logInAgain());
        assertTrue(pressUntilExit(openMenu(), R.id.Button03));
        assertNull(logInAgain());
    }

    private static String logInAgain() {
        start(MainActivity.class);
        return lastStarted();
    }

    @Test
    public void logInRefusesAWrongPasswordAndEmptyFields() {
        registerAndLogIn("zhang", "abc");
        // A wrong password and an unknown name give the same message.
        String[][] refused = {{"zhang", "abd", "用户名或密码错误"}, {"li", "abc", "用户名或密码错误"},
                {"", "abc", "请输入用户名"}, {"zhang", "", "请输入密码"}};
        for (String[] row : refused) {
            assertNull(logIn(row[0], row[1]));
            assertTrue(row[2], toast().contains(row[2]));
        }
    }

    @Test
    public void menuButtonsOpenTheirScreensAndTheSortDialogOrdersTheGoods() {
        registerAndLogIn("zhang", "abc");
        Type menu = openMenu();
        // Each button id is paired with the screen class its press should start; several buttons
        // share Search or UrlShow.
        Object[][] buttons = {{R.id.button1, ClassList.class}, {R.id.Button01, StorageList.class},
                {R.id.Button02, WithdrawList.class}, {R.id.Button05, PasswordEdit.class}, {R.id.Button06, UrlShow.class},
                {R.id.Button08, Search.class}, {R.id.Button09, Search.class}, {R.id.Button10, UrlShow.class},
                {R.id.Button11, Statistics.class}, {R.id.Button12, Search.class}, {R.id.Button14, Type2.class},
                {R.id.Button16, BatchStorageList.class}, {R.id.Button17, BatchWithdrawList.class}};
        for (Object[] button : buttons) {
            press(menu, (Integer) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), lastStarted());
        }
        // Button04 opens a sort dialog, and the dialog's own Button04 starts DoodsList with the
        // Order extra PurchasePrice desc.
        press(menu, R.id.Button04);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.Button04).performClick();
        Intent list = TestSupport.nextStarted();
        assertEquals(DoodsList.class.getName(), list.getComponent().getClassName());
        assertEquals("PurchasePrice desc", list.getStringExtra("Order"));
    }

    @Test
    public void anExpiredTrialShowsItsMessageAndTheAuthorizationButtonAndBlocksTheMenu() {
        registerAndLogIn("zhang", "abc");
        // A goods dated 14 days back and 489 rows in each record table keep the trial open: no
        // authorization button and no dialog.
        sql("insert into tb_Doods (Name, UpdateTime) values ('a', datetime('now', 'localtime', '-14 days'))");
        for (String table : new String[]{"tb_Storage", "tb_Withdraw"}) {
            sql("with recursive n(i) as (select 1 union all select i + 1 from n where i < 489) insert into "
                    + table + " (Name) select 'a' from n");
        }
        assertFalse(shown(openMenu(), R.id.Button07));
        assertNull(dialogMessage());
        // Each pair pushes one limit over, to 490 storage rows, 490 withdraw rows or a goods 15
        // days old, then undoes it so the next case starts from the open state.
        String[][] expiries = {
                {"insert into tb_Storage (Name) values ('b')", "delete from tb_Storage where Name = 'b'"},
                {"insert into tb_Withdraw (Name) values ('b')", "delete from tb_Withdraw where Name = 'b'"},
                {"update tb_Doods set UpdateTime = datetime('now', 'localtime', '-15 days')",
                        "update tb_Doods set UpdateTime = datetime('now', 'localtime', '-14 days')"}};
        for (String[] expiry : expiries) {
            sql(expiry[0]);
            Type menu = openMenu();
            assertTrue(expiry[0], dialogMessage().contains("试用期已结束"));
            assertTrue(shown(menu, R.id.Button07));
            // While expired, these menu buttons start nothing and repeat the expiry message;
            // dialogs are reset first so each message comes from that press.
            for (int button : new int[]{R.id.button1, R.id.Button01, R.id.Button04, R.id.Button12}) {
                ShadowAlertDialog.reset();
                press(menu, button);
                assertNull(lastStarted());
                assertTrue(dialogMessage().contains("试用期已结束"));
            }
            sql(expiry[1]);
        }
    }

    @Test
    public void aNewerVersionFileBringsTheUpdatePromptWhenOnline() throws Exception {
        registerAndLogIn("zhang", "abc");
        PrefsUtils.putPref(RuntimeEnvironment.getApplication(), "CangKuGuanLiXiTong12345LastPromptTime",
                "" + (now().minute + 1));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both network types start disconnected, so the first pass, with a newer version in the
        // file, must show no prompt.
        for (int kind : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(kind, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    kind, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // The passes are newer while offline, the same version online, and newer online, so only
        // the third pass prompts, which the i == 2 check encodes.
        double[] versions = {UpdateChecker.versionNumber + 0.1, UpdateChecker.versionNumber,
                UpdateChecker.versionNumber + 0.1};
        for (int i = 0; i < versions.length; i++) {
            FileWriter out = new FileWriter(Environment.getExternalStorageDirectory() + FOLDER + "versionCode.txt");
            out.write("" + versions[i]);
            out.close();
            openMenu();
            assertEquals(i == 2, ShadowAlertDialog.getLatestAlertDialog() != null);
            // Wi-Fi is connected after each pass, so the second and third passes run online.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED));
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogMessage().contains("有最新的仓库管理系统"));
        // The negative button starts DownloadService and stores UpdateChecker.downloadUrl under
        // DownloadApkUrl; idle lets the posted work run before those checks.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("android.Wei.DownloadService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(UpdateChecker.downloadUrl,
                PrefsUtils.getPref(RuntimeEnvironment.getApplication(), "DownloadApkUrl", ""));
    }

    @Test
    public void aWrongRegistrationCodeIsRefusedAndTheTrialGoesOn() {
        registerAndLogIn("zhang", "abc");
        // A goods 20 days old is past the 15 days seen above, so the menu shows Button07, which
        // opens Authorization.
        sql("insert into tb_Doods (Name, UpdateTime) values ('a', datetime('now', 'localtime', '-20 days'))");
        press(openMenu(), R.id.Button07);
        assertEquals(Authorization.class.getName(), lastStarted());
        Authorization authorization = start(Authorization.class);
        // The device id field shows getDeviceId2 for this screen and is never empty.
        assertEquals(BaseListActivity.getDeviceId2(authorization), text(authorization, R.id.DeviceIdET));
        assertTrue(text(authorization, R.id.DeviceIdET).length() > 0);
        // A 32-character code that does not match, with an empty second code, leaves the screen
        // open with a contact-support toast and the trial still expired.
        type(authorization, R.id.RegistrationCodeET, "0123456789abcdef0123456789abcdef");
        type(authorization, R.id.RegistrationCode2ET, "");
        assertFalse(pressUntilExit(authorization, R.id.CountButton));
        assertTrue(toast().contains("请联系客服授权注册码"));
        assertFalse(authorization.isFinishing());
        Type menu = openMenu();
        assertTrue(dialogMessage().contains("试用期已结束"));
        assertTrue(shown(menu, R.id.Button07));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        registerAndLogIn("zhang", "abc");
        // The new password XYZ is stored lower-cased, and afterwards only the new one logs in.
        changePassword("abc", "XYZ", "XYZ");
        assertTrue(dialogMessage().contains("密码修改成功"));
        assertEquals("zhang/xyz;", users());
        assertNull(logIn("zhang", "abc"));
        assertEquals(Type.class.getName(), logIn("zhang", "xyz"));
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAndMismatchedNewOnes() {
        registerAndLogIn("zhang", "abc");
        // Rows hold the old password, the new one, the confirmation and the expected toast; each
        // refusal shows only a toast, never the success dialog, and the stored password stays abc.
        String[][] refused = {{"", "x", "x", "请输入原始密码"}, {"abd", "x", "x", "原始密码输入错误"},
                {"abc", "", "x", "请输入新的密码"}, {"abc", "x", "", "请输入新密码确认"},
                {"abc", "x", "y", "输入错误"}};
        for (String[] row : refused) {
            changePassword(row[0], row[1], row[2]);
            assertTrue(row[3], toast().contains(row[3]));
            assertNull(dialogMessage());
        }
        assertEquals("zhang/abc;", users());
    }

    private static PasswordEdit changePassword(String old, String password, String confirmation) {
        // Dialogs are reset first so dialogMessage reflects only this attempt.
        ShadowAlertDialog.reset();
        PasswordEdit edit = start(PasswordEdit.class);
        type(edit, R.id.PasswordET, old);
        type(edit, R.id.NewPasswordET, password);
        type(edit, R.id.PasswordConfirmationET, confirmation);
        press(edit, R.id.CountButton);
        return edit;
    }
}
