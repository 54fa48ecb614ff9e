/*
 * Drives the supplier-class, supplier and customer screens end to end under Robolectric, then
 * checks what the lists show and what landed in the two SQLite files on external storage. Screens
 * are reached as a user reaches them: a button or list click queues an Intent, follow takes it off
 * the queue, checks its target and builds that screen with the same extras. Saves and deletes that
 * end in System.exit are caught by a temporary SecurityManager so the test can go on. Started
 * intents pile up in one shared queue, so each navigation drains it first.
 */
package com.example.CangKuGuanLiXiTong12345;

import static com.example.CangKuGuanLiXiTong12345.TestSupport.dialogMessage;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.nextStarted;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.press;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.pressUntilExit;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.start;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.text;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.toast;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Wei.DownloadService;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.CangKuGuanLiXiTong12345.Shelflife.ShelflifeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SupplierCustomerTest {
    /**
     * Warehouse data (supplier classes and suppliers) and customer data live in separate database
     * files, and row picks one by name.
     */
    private static final String WAREHOUSE = "cangkuguanlixitong12345.db";
    private static final String CUSTOMERS = "kehuguanxiguanli921.db";

    @Before
    public void logIn() {
        // Runs before every test, so each one starts with user zhang registered and logged in.
        TestSupport.registerAndLogIn("zhang", "abc");
    }

    /**
     * Consumes every queued started-activity Intent, one per nextStarted call until it returns
     * null, so afterwards the queue holds only what the next action starts.
     */
    private static void drain() {
        while (nextStarted() != null) {
        }
    }

    /** Opens the screen the last action started, with the extras it passed. */
    private static <T extends Activity> T follow(Class<T> screen) {
        // Runs posted work first so an Intent started from a handler is already queued.
        TestSupport.idle();
        Intent intent = nextStarted();
        // Fails when the action opened a different screen, and throws NullPointerException when it
        // opened none.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the queued Intent rather than a new one keeps the extras the app passed,
        // such as ClassID.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.idle();
        return opened;
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        // Draining first makes sure follow sees the Intent from this press and not a leftover.
        drain();
        press(from, button);
        return follow(screen);
    }

    private static <T extends Activity> T click(ListActivity list, int row, Class<T> screen) {
        drain();
        // Clicks by position only; row numbers are the same ones cell reads.
        list.getListView().performItemClick(null, row, 0);
        return follow(screen);
    }

    @SuppressWarnings("unchecked")
    private static String cell(ListActivity list, int row, String column) {
        ListView view = list.getListView();
        // Each list item is a map from column key to text. Past the end it returns null instead of
        // throwing, which lets tests assert that a row is absent, as with row 2 after a filter
        // leaves one match.
        return row < view.getCount() ? ((Map<String, String>) view.getItemAtPosition(row)).get(column) : null;
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idles so any work posted by the selection runs before the next step.
        TestSupport.idle();
    }

    private static String row(String db, String sql) {
        // Opens the app's database file read-only from the CangKuGuanLiXiTong12345 folder on
        // external storage, so the checks cannot change the data the screens use.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()
                + "/CangKuGuanLiXiTong12345/" + db, null, SQLiteDatabase.OPEN_READONLY);
        try {
            // stringForQuery returns the first column of the first row, so queries join several
            // columns with '|' to check them in one string, e.g. 五金工具|5.
            return DatabaseUtils.stringForQuery(d, sql, null);
        } finally {
            // Closed in finally so a failing query does not leave the file open for the next read.
            d.close();
        }
    }

    /**
     * Presses the positive button of the newest dialog and returns true when that led to
     * System.exit; pressUntilExit works on a view of the screen instead.
     */
    private static boolean confirmUntilExit() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The old manager is kept and put back in finally, so later code sees the manager it had
        // before.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets everything else through, including putting the old
            // manager back; only exit is refused.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that unwinds out of performClick into the
                // catch below.
                throw new SecurityException("System.exit");
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            // Reached only when the click finished without exiting.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    private static void addSupplierClass(String name, String sequence) {
        SupplierClassAdd add = start(SupplierClassAdd.class);
        type(add, R.id.NameET, name);
        type(add, R.id.SequenceET, sequence);
        // A valid save ends the add screen through System.exit, so the helper asserts that the
        // exit was reached.
        assertTrue(pressUntilExit(add, R.id.CountButton));
    }

    /**
     * Fills the customer form and saves with a plain press, which does not exit, so one
     * CustomerAdd can take several customers in a row. Spinner positions for status, grade and
     * area are stored as ClassId, GradeId and AreaId, e.g. positions 2, 3, 1 give 张三|2|3|1.
     */
    private static void addCustomer(CustomerAdd add, String name, String phone, int status, int grade, int area) {
        type(add, R.id.NameET, name);
        type(add, R.id.MobilePhoneET, phone);
        select(add, R.id.ClassIdS, status);
        select(add, R.id.GradeIdS, grade);
        select(add, R.id.AreaIdS, area);
        press(add, R.id.CountButton);
    }

    @Test
    public void supplierClassAddEditList() {
        // Type2 is the menu; with no classes yet, the list shows a dialog prompting to add one.
        SupplierClassList list = open(start(Type2.class), R.id.Button01, SupplierClassList.class);
        assertTrue(dialogMessage().contains("请点击添加分类"));
        SupplierClassAdd add = open(list, R.id.button1, SupplierClassAdd.class);
        type(add, R.id.NameET, "五金");
        type(add, R.id.SequenceET, "5");
        assertTrue(pressUntilExit(add, R.id.CountButton));

        // A new list screen is started to read the saved class.
        list = start(SupplierClassList.class);
        // Class rows are read from row 1 on, and the only class sits there.
        assertEquals("五金", cell(list, 1, "TextView02"));
        // Clicking a class opens its SupplierList, whose button2 opens the edit screen for that
        // class.
        SupplierClassEdit edit = open(click(list, 1, SupplierList.class), R.id.button2, SupplierClassEdit.class);
        assertEquals("五金", text(edit, R.id.NameET));
        type(edit, R.id.NameET, "五金工具");
        // Saving an edit returns to SupplierClassList instead of exiting, with the new name
        // already shown.
        list = open(edit, R.id.CountButton, SupplierClassList.class);
        assertEquals("五金工具", cell(list, 1, "TextView02"));
        assertEquals("五金工具|5", row(WAREHOUSE, "select Name||'|'||Sequence from tb_SupplierClass"));
    }

    @Test
    public void supplierClassRules() {
        // Saving with an empty name is refused with a toast and writes nothing; the exit result is
        // not asserted here.
        pressUntilExit(start(SupplierClassAdd.class), R.id.CountButton);
        assertTrue(toast().contains("请输入分类名称"));
        assertEquals("0", row(WAREHOUSE, "select count(*) from tb_SupplierClass"));

        // The list is ordered by Sequence, highest first: 高 with 9 comes before 低 with 1.
        addSupplierClass("低", "1");
        addSupplierClass("高", "9");
        SupplierClassList list = start(SupplierClassList.class);
        assertEquals("高", cell(list, 1, "TextView02"));
        assertEquals("低", cell(list, 2, "TextView02"));

        SupplierClassEdit edit = open(click(list, 1, SupplierList.class), R.id.button2, SupplierClassEdit.class);
        // Clearing the name on edit is refused with the same toast.
        type(edit, R.id.NameET, "");
        press(edit, R.id.CountButton);
        assertTrue(toast().contains("请输入分类名称"));
        // Button03 asks for confirmation, and confirming deletes and exits.
        press(edit, R.id.Button03);
        assertTrue(confirmUntilExit());
        assertEquals("低", cell(start(SupplierClassList.class), 1, "TextView02"));
        // Delete only hides the class: its row stays with IfHide set to 1, and the list no longer
        // shows it.
        assertEquals("1", row(WAREHOUSE, "select IfHide from tb_SupplierClass where Name='高'"));
    }

    @Test
    public void supplierAddEditDeleteList() {
        // An empty sequence is still accepted for a class.
        addSupplierClass("五金", "");
        String classId = row(WAREHOUSE, "select id from tb_SupplierClass");
        // SupplierList takes the class id as its ClassID extra; with no suppliers it shows a
        // prompt dialog.
        SupplierAdd add = open(start(SupplierList.class, "ClassID", classId), R.id.button1, SupplierAdd.class);
        assertTrue(dialogMessage().contains("暂无相关供应商"));
        type(add, R.id.CompanyET, "大华公司");
        type(add, R.id.NameET, "李经理");
        type(add, R.id.TelephoneET, "13800000000");
        type(add, R.id.AddressET, "北京");
        type(add, R.id.WebsiteET, "https://Shop.example/Ab");
        drain();
        press(add, R.id.Button04);
        // Button04 opens the website by starting an Intent with a Url extra; a URL that already
        // has a scheme is passed as typed.
        assertEquals("https://Shop.example/Ab", nextStarted().getStringExtra("Url"));
        assertTrue(pressUntilExit(add, R.id.CountButton));

        SupplierList list = start(SupplierList.class, "ClassID", classId);
        assertEquals("大华公司 - 李经理", cell(list, 1, "TextView02"));
        SupplierEdit edit = click(list, 1, SupplierEdit.class);
        assertEquals("13800000000", text(edit, R.id.TelephoneET));
        assertEquals("北京", text(edit, R.id.AddressET));
        drain();
        press(edit, R.id.Button04);
        assertEquals("https://Shop.example/Ab", nextStarted().getStringExtra("Url"));
        type(edit, R.id.WebsiteET, "Shop.example/Ab");
        drain();
        press(edit, R.id.Button04);
        assertEquals("http://Shop.example/Ab", nextStarted().getStringExtra("Url"));
        type(edit, R.id.TelephoneET, "13900000000");
        // Saving an edit exits, like saving a new supplier.
        assertTrue(pressUntilExit(edit, R.id.CountButton));
        // The saved row keeps the class it was added under; the last field is UserID.
        assertEquals("大华公司|13900000000|" + classId + "|1",
                row(WAREHOUSE, "select Company||'|'||Telephone||'|'||ClassID||'|'||UserID from tb_Supplier"));

        edit = click(start(SupplierList.class, "ClassID", classId), 1, SupplierEdit.class);
        // Button01 is delete on this screen; after confirming, the row is gone from tb_Supplier
        // rather than hidden as classes are.
        press(edit, R.id.Button01);
        assertTrue(confirmUntilExit());
        assertEquals("0", row(WAREHOUSE, "select count(*) from tb_Supplier"));
        assertNull(cell(start(SupplierList.class, "ClassID", classId), 1, "TextView02"));
    }

    @Test
    public void supplierRefusesMissingCompanyContactOrPhone() {
        // Fields are checked in the order company, contact, phone, and each failure stops at its
        // own toast.
        SupplierAdd add = start(SupplierAdd.class, "ClassID", "1");
        press(add, R.id.CountButton);
        assertTrue(toast().contains("请输入公司名称"));
        type(add, R.id.CompanyET, "大华公司");
        press(add, R.id.CountButton);
        assertTrue(toast().contains("请输入联系人"));
        type(add, R.id.NameET, "李经理");
        // A 9-digit phone is refused even with company and contact filled, so nothing is saved.
        type(add, R.id.TelephoneET, "123456789");
        pressUntilExit(add, R.id.CountButton);
        assertTrue(toast().contains("请输入联系电话"));
        assertEquals("0", row(WAREHOUSE, "select count(*) from tb_Supplier"));
    }

    @Test
    public void customerAddEditNewestList() {
        // Button03 on the menu opens CustomerAdd.
        CustomerAdd add = open(start(Type2.class), R.id.Button03, CustomerAdd.class);
        addCustomer(add, "王五", "13700000000", 1, 1, 1);
        // Both saves happen on one open screen; the second shows the 已添加 toast.
        addCustomer(add, "张三", "13800000000", 2, 3, 1);
        assertTrue(toast().contains("已添加"));
        // Ordering by id desc reads the newest customer, so this checks 张三's row.
        assertEquals("张三|2|3|1", row(CUSTOMERS, "select Name||'|'||ClassId||'|'||GradeId||'|'||AreaId from tb_SMS order by id desc"));

        // NewCustomer lists newest first, so 张三, added second, is row 1.
        NewCustomer list = open(start(Type2.class), R.id.Button05, NewCustomer.class);
        assertEquals("张三", cell(list, 1, "TextView01"));
        assertEquals("王五", cell(list, 2, "TextView01"));
        drain();
        // A row click shows a dialog, and Button01 inside its view opens CustomerEdit for that
        // customer.
        list.getListView().performItemClick(null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.Button01).performClick();
        CustomerEdit edit = follow(CustomerEdit.class);
        assertEquals("张三", text(edit, R.id.NameET));
        // The edit screen restores the stored spinner positions, e.g. status 2.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.ClassIdS)).getSelectedItemPosition());
        type(edit, R.id.NameET, "张三丰");
        // Saving an edit stays on the screen, toasts 已修改 and keeps the other columns.
        press(edit, R.id.CountButton);
        assertTrue(toast().contains("已修改"));
        assertEquals("张三丰|2|3|1", row(CUSTOMERS, "select Name||'|'||ClassId||'|'||GradeId||'|'||AreaId from tb_SMS order by id desc"));
    }

    @Test
    public void customerRefusesMissingNameShortPhoneAndDuplicate() {
        CustomerAdd add = start(CustomerAdd.class);
        press(add, R.id.CountButton);
        // Customer errors come as dialogs, not toasts; a 10-digit mobile number is refused, while
        // 11 digits pass.
        assertEquals("请输入客户姓名！", dialogMessage());
        type(add, R.id.NameET, "张三");
        type(add, R.id.MobilePhoneET, "1380000000");
        press(add, R.id.CountButton);
        assertEquals("请输入手机号码！", dialogMessage());
        addCustomer(add, "张三", "13800000000", 0, 0, 0);
        // A second customer with the same mobile number is refused as existing, whatever the name,
        // so only one row is kept.
        addCustomer(add, "李四", "13800000000", 0, 0, 0);
        assertTrue(toast().contains("客户已存在"));
        assertEquals("1", row(CUSTOMERS, "select count(*) from tb_SMS"));
    }

    @Test
    public void customerFilterByStatusGradeArea() {
        CustomerAdd add = start(CustomerAdd.class);
        addCustomer(add, "王五", "13700000000", 1, 1, 1);
        addCustomer(add, "张三", "13800000000", 2, 2, 2);
        addCustomer(add, "李四", "13900000000", 2, 2, 3);

        // ClassOption filters by status, grade and area; positions 2, 2, 2 match 张三 alone, since
        // 李四 differs in area.
        ClassOption option = open(start(Type2.class), R.id.Button04, ClassOption.class);
        select(option, R.id.ClassIdS, 2);
        select(option, R.id.GradeIdS, 2);
        select(option, R.id.AreaIdS, 2);
        NewCustomer list = open(option, R.id.Button01, NewCustomer.class);
        assertEquals("张三", cell(list, 1, "TextView01"));
        assertNull(cell(list, 2, "TextView01"));

        // Changing only the status to 3 leaves no match and shows a prompt dialog instead of rows.
        select(option, R.id.ClassIdS, 3);
        list = open(option, R.id.Button01, NewCustomer.class);
        assertNull(cell(list, 1, "TextView01"));
        assertTrue(dialogMessage().contains("暂无相关客户记录"));

        // Started directly, Key 13 with ClassId 2 lists 李四 and 张三 newest first and leaves out 王五,
        // whose status is 1 though his number also starts with 13.
        list = start(NewCustomer.class, "Key", "13", "ClassId", "2");
        assertEquals("李四", cell(list, 1, "TextView01"));
        assertEquals("张三", cell(list, 2, "TextView01"));
        assertNull(cell(list, 3, "TextView01"));
    }

    @Test
    public void moreFunctionsMenuOpensScreensAndDownloadsMissingHelper() {
        Type2 menu = start(Type2.class);
        // Buttons 1 to 7 pair with screens by index; Button02 and Button06 both open Search and
        // differ only in SearchType.
        int[] buttons = {R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05, R.id.Button06, R.id.Button07};
        Class<?>[] screens = {SupplierClassList.class, Search.class, CustomerAdd.class, ClassOption.class,
                NewCustomer.class, Search.class, ShelflifeList.class};
        String[] searchTypes = {null, "Supplier", null, null, null, "Customer", null};
        drain();
        // Each intent is consumed right after its press, so no drain is needed inside the loop.
        for (int i = 0; i < buttons.length; i++) {
            press(menu, buttons[i]);
            Intent started = nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(searchTypes[i], started.getStringExtra("SearchType"));
        }
        String[] apks = {"YuYingJiSuanQi394", "ShouJiShouDianTong001"};
        for (int i = 0; i < 2; i++) {
            // Buttons 8 and 9 belong to two helper apps that are not installed here, so each
            // starts DownloadService and stores the apk link under DownloadApkUrl in the data
            // preferences.
            press(menu, i == 0 ? R.id.Button08 : R.id.Button09);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            assertTrue(menu.getSharedPreferences("data", 0).getString("DownloadApkUrl", "")
                    .endsWith("/" + apks[i] + "/" + apks[i] + ".apk"));
        }
        // The download buttons start no screen.
        assertNull(nextStarted());
    }

    @Test
    public void installedHelperAppIsOpenedNotDownloaded() {
        Type2 menu = start(Type2.class);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.YuYingJiSuanQi394";
        // With the helper package installed, Button08 opens its MainActivity and starts no
        // download.
        shadowOf(menu.getPackageManager()).installPackage(installed);
        drain();
        press(menu, R.id.Button08);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("com.example.YuYingJiSuanQi394.MainActivity", nextStarted().getComponent().getClassName());
    }
}
