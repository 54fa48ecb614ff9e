/*
 * Drives batch stock-in, batch stock-out and the search screen through their real activities. Each
 * test seeds a SQLite file that is copied from a raw resource into external storage, then checks
 * the results by querying that file directly. Screen-to-screen navigation relies on TestSupport's
 * queue of started intents. follow() must therefore be called right after the press that starts
 * the next screen, and drain() empties the queue before asserting that nothing was started.
 * Barcode scans are simulated by writing a file and cycling the screen through pause and resume.
 */
package com.example.CangKuGuanLiXiTong12345;

import static com.example.CangKuGuanLiXiTong12345.TestSupport.dialogMessage;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.press;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.pressUntilExit;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.start;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.text;
import static com.example.CangKuGuanLiXiTong12345.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Wei.DateUtils;
import android.Wei.PrefsUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.Time;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.CangKuGuanLiXiTong12345.Batch.Storage.BatchStorageDoodsList;
import com.example.CangKuGuanLiXiTong12345.Batch.Storage.BatchStorageList;
import com.example.CangKuGuanLiXiTong12345.Batch.Withdraw.BatchWithdrawDoodsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BatchAndSearchTest {

    /**
     * Resolves a name inside the app's folder on external storage.
     */
    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "CangKuGuanLiXiTong12345/" + name);
    }

    private static SQLiteDatabase db(String name, int raw) throws Exception {
        // The raw resource is copied only when the file is missing, so rows seeded earlier in the
        // same test survive later calls. Each call opens a new read-write handle on the same file.
        if (!file(name).exists()) {
            file(name).getParentFile().mkdirs();
            Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(raw), file(name).toPath());
        }
        return SQLiteDatabase.openDatabase(file(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static SQLiteDatabase store() throws Exception {
        return db("cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
    }

    private static String user() {
        // The logged-in user's id is kept in preferences after registerAndLogIn. It falls back to
        // "0" when nobody is logged in.
        return PrefsUtils.getPref(RuntimeEnvironment.getApplication(), "UserID", "0");
    }

    /**
     * pairs alternates column name and value, and every value is stored through String.valueOf.
     * For example ("Stock", 10) puts the text "10", and an odd-length list throws at pairs[i + 1].
     */
    private static long insert(SQLiteDatabase db, String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return db.insert(table, null, values);
    }

    /**
     * Inserts a goods row owned by the current user with a fixed unit and the current time. Each
     * extra column pair is then applied by its own update with a bound value, so 2.5 is bound as a
     * Double rather than converted to text as insert does.
     */
    private static long goods(SQLiteDatabase db, String name, Object... pairs) {
        long id = insert(db, "tb_Doods", "Name", name, "UserID", user(), "Unit", "斤", "UpdateTime", DateUtils.getNowString());
        for (int i = 0; i < pairs.length; i += 2) {
            db.execSQL("update tb_Doods set " + pairs[i] + "=? where id=?", new Object[]{pairs[i + 1], id});
        }
        return id;
    }

    /**
     * stringForQuery only accepts String selection arguments, so each argument is converted first.
     * It returns the first column of the first row.
     */
    private static String one(SQLiteDatabase db, String sql, Object... args) {
        String[] text = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            text[i] = String.valueOf(args[i]);
        }
        return DatabaseUtils.stringForQuery(db, sql, text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow() throws Exception {
        // Takes the intent queued by the last press. If nothing was started it is null, and
        // getComponent throws.
        Intent intent = TestSupport.nextStarted();
        // Builds whichever activity class the intent names, passing the intent along, and runs it
        // through setup so its views and data are loaded.
        return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    private static String rows(ListActivity list) {
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a map. Copying it into a TreeMap orders its values by key, so
            // each row prints the same way every run.
            rows.append(new TreeMap<Object, Object>((Map<?, ?>) adapter.getItem(i)).values()).append('\n');
        }
        return rows.toString();
    }

    private static void drain() {
        // Discards every queued started intent, so a later assertNull sees only what the following
        // steps start.
        while (TestSupport.nextStarted() != null) {
        }
    }

    private static void scan(ActivityController<?> screen, String code) throws Exception {
        // Writes the scanned code into BarCode.txt. Pausing and resuming the screen then lets its
        // resume path read the file, and idle runs whatever work that posts.
        Files.write(file("BarCode.txt").toPath(), code.getBytes("UTF-8"));
        screen.pause().resume();
        TestSupport.idle();
    }

    /** From a batch's item list: search the goods, pick the first hit and save the quantity. */
    private static void addBySearch(Activity items, String key, String quantity) throws Exception {
        // Each follow below picks up, in order, the search screen, the result list and the add
        // screen.
        press(items, R.id.button3);
        Search search = follow();
        type(search, R.id.EditText01, key);
        press(search, R.id.Button01);
        DoodsList found = follow();
        // Position 1 is clicked as the first hit.
        found.getListView().performItemClick(null, 1, 0);
        Activity add = follow();
        type(add, R.id.QuantityET, quantity);
        // The add screen must close once the quantity is saved.
        assertTrue(pressUntilExit(add, R.id.CountButton));
    }

    @Test
    public void batchStockInHoldsSeveralGoods() throws Exception {
        TestSupport.registerAndLogIn("zhang", "abc");
        SQLiteDatabase db = store();
        // Neither goods gets a Stock value, so the stock-in is expected to take apple from nothing
        // to 4 and pear to 1.
        long apple = goods(db, "苹果", "PurchasePrice", 2.5);
        long pear = goods(db, "梨", "PurchasePrice", 1, "BarCode", "6901234567892");

        press(start(Type.class), R.id.Button16);
        ListActivity batches = follow();
        press(batches, R.id.button1);
        Activity batch = follow();
        type(batch, R.id.SourceET, "华联");
        type(batch, R.id.DescribeET, "周一进货");
        // Saving the batch header opens its item list, which addBySearch receives through follow.
        press(batch, R.id.CountButton);
        addBySearch(follow(), "苹果", "4");
        // A fresh item-list screen reads the pear's barcode on resume and opens StorageAdd for it.
        scan(Robolectric.buildActivity(BatchStorageDoodsList.class).setup(), "6901234567892");
        StorageAdd scanned = follow();
        // A scanned item starts with a quantity of 1.
        assertEquals("1", text(scanned, R.id.QuantityET));
        assertTrue(pressUntilExit(scanned, R.id.CountButton));

        ListActivity list = start(BatchStorageList.class);
        assertEquals(2, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 1, 0);
        BatchStorageDoodsList items = follow();
        String rows = rows(items);
        assertTrue(rows, rows.contains("苹果入库4斤") && rows.contains("梨入库1斤"));
        // Total is purchase price times quantity: 2.5 × 4 + 1 × 1 = 11.0.
        assertEquals("总金额:11.0元", text(items, R.id.TextView01));
        String id = one(db, "select id from tb_BatchStorage where Source='华联' and Describe='周一进货' and UserID=?", user());
        // Both items must be stored as stock-in rows linked to this batch and carrying the batch's
        // source.
        assertEquals("2", one(db, "select count(*) from tb_Storage where BatchStorageID=? and Source='华联'", id));
        assertEquals("4", one(db, "select Stock from tb_Doods where id=?", apple));
        assertEquals("1", one(db, "select Stock from tb_Doods where id=?", pear));
    }

    @Test
    public void batchStockOutHoldsSeveralGoodsAndGivesChange() throws Exception {
        TestSupport.registerAndLogIn("zhang", "abc");
        SQLiteDatabase db = store();
        long fruit = insert(db, "tb_Class", "Name", "水果", "UserID", user(), "Grade", 1);
        // The apple is given a class so it can be reached through the class list. The pear has no
        // class and is added through search instead.
        long apple = goods(db, "苹果", "SellingPrice", 4, "PurchasePrice", 2.5, "Stock", 10, "ClassID", fruit);
        long pear = goods(db, "梨", "SellingPrice", 2, "Stock", 5);

        press(start(Type.class), R.id.Button17);
        ListActivity batches = follow();
        press(batches, R.id.button1);
        Activity batch = follow();
        type(batch, R.id.PlaceET, "门店");
        press(batch, R.id.CountButton);
        Activity items = follow();
        press(items, R.id.button1);
        ListActivity classes = follow();
        // Position 1 is used in both lists, first to pick the class and then its goods.
        classes.getListView().performItemClick(null, 1, 0);
        ListActivity inClass = follow();
        inClass.getListView().performItemClick(null, 1, 0);
        WithdrawAdd add = follow();
        // The place typed on the batch header is carried into the add screen.
        assertEquals("门店", text(add, R.id.PlaceET));
        type(add, R.id.QuantityET, "3");
        assertTrue(pressUntilExit(add, R.id.CountButton));
        addBySearch(start(BatchWithdrawDoodsList.class), "梨", "1");

        BatchWithdrawDoodsList list = start(BatchWithdrawDoodsList.class);
        String rows = rows(list);
        assertTrue(rows, rows.contains("苹果出库3斤") && rows.contains("梨出库1斤"));
        // Total uses selling prices: 4 × 3 + 2 × 1 = 14.0.
        assertEquals("总金额:14.0元", text(list, R.id.TextView01));
        type(list, R.id.EditText1, "20");
        press(list, R.id.button4);
        // With a cashier amount of 20, the change is 20 − 14 = 6.0.
        assertEquals("找零:6.0元", text(list, R.id.TextView02));
        String id = one(db, "select id from tb_BatchWithdraw where Place='门店' and UserID=?", user());
        assertEquals("2", one(db, "select count(*) from tb_Withdraw where BatchWithdrawID=? and Place='门店'", id));
        // The cashier amount and the change are saved on the batch row.
        assertEquals("20 6", one(db, "select Cashier||' '||GiveChange from tb_BatchWithdraw where id=?", id));
        // Stock drops by the quantities sold: apple 10 − 3 = 7 and pear 5 − 1 = 4.
        assertEquals("7", one(db, "select Stock from tb_Doods where id=?", apple));
        assertEquals("4", one(db, "select Stock from tb_Doods where id=?", pear));
        // Reopening the list reloads the saved cashier amount into the input field.
        assertEquals("20", text(start(BatchWithdrawDoodsList.class), R.id.EditText1));
    }

    @Test
    public void batchScreensRefuseWhatTheyCannotDo() throws Exception {
        TestSupport.registerAndLogIn("zhang", "abc");
        SQLiteDatabase db = store();
        start(BatchStorageList.class);
        // With no batches at all, opening the list shows a dialog instead.
        assertTrue(dialogMessage().contains("暂无批量入库记录"));

        long full = insert(db, "tb_BatchStorage", "Source", "满", "UserID", user());
        long empty = insert(db, "tb_BatchStorage", "Source", "空", "UserID", user());
        // Only the first batch gets an item, so only it may be refused on delete.
        insert(db, "tb_Storage", "BatchStorageID", full, "UserID", user(), "Name", "苹果");
        ListView list = start(BatchStorageList.class).getListView();
        // Two confirmed long-click deletes on position 1. The asserts below require that only the
        // batch with items is left, and that the last dialog says its item list must be deleted
        // first.
        for (int round = 0; round < 2; round++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
        }
        assertEquals("请先删除这次批量入库的物品清单！", dialogMessage());
        assertEquals(String.valueOf(full), one(db, "select group_concat(id) from tb_BatchStorage"));

        // Makes the empty batch the current one, so scans on the item list apply to it.
        PrefsUtils.putPref(RuntimeEnvironment.getApplication(), "BatchStorageID", String.valueOf(empty));
        drain();
        ActivityController<BatchStorageDoodsList> items = Robolectric.buildActivity(BatchStorageDoodsList.class).setup();
        // An empty code must start nothing. A code that matches no goods must show a failure
        // dialog and also start nothing.
        scan(items, "");
        assertNull(TestSupport.nextStarted());
        scan(items, "1234567");
        assertTrue(dialogMessage().startsWith("扫码入库失败"));
        assertNull(TestSupport.nextStarted());

        PrefsUtils.putPref(RuntimeEnvironment.getApplication(), "BatchWithdrawID",
                String.valueOf(insert(db, "tb_BatchWithdraw", "Place", "门店", "UserID", user())));
        BatchWithdrawDoodsList withdraw = start(BatchWithdrawDoodsList.class);
        // A stock-out batch with no items shows a dialog as soon as its list opens. Asking for
        // change without a cashier amount shows a prompt.
        assertTrue(dialogMessage().startsWith("出库清单中暂无相关物品"));
        press(withdraw, R.id.button4);
        assertEquals("请输入收银金额。。。", dialogMessage());
    }

    private static void assertSearchFinds(String searchType, String key, String other) throws Exception {
        // Starts Search with the SearchType extra, types the key and follows the result list. The
        // result must hold the key and not the other value, and the failure message begins with
        // the search type.
        Search search = start(Search.class, "SearchType", searchType);
        type(search, R.id.EditText01, key);
        press(search, R.id.Button01);
        String rows = rows((ListActivity) follow());
        assertTrue(searchType + rows, rows.contains(key) && !rows.contains(other));
    }

    @Test
    public void searchListsOnlyMatchingRows() throws Exception {
        TestSupport.registerAndLogIn("zhang", "abc");
        SQLiteDatabase db = store();
        Time now = new Time();
        now.setToNow();
        // Each goods row gets matching stock-in and stock-out rows dated today (DateInt as
        // yyyymmdd), so every search type has two candidates to tell apart.
        for (String name : new String[]{"苹果", "香蕉"}) {
            long id = goods(db, name);
            for (String table : new String[]{"tb_Storage", "tb_Withdraw"}) {
                insert(db, table, "GoodsID", id, "Name", name, "UserID", user(), "Quantity", 1, "Unit", "斤",
                        "UpdateTime", DateUtils.getNowString(), "DateInt", now.format("%Y%m%d"));
            }
        }
        insert(db, "tb_Supplier", "Company", "华联超市", "Name", "张三", "UserID", user());
        insert(db, "tb_Supplier", "Company", "物美", "Name", "李四", "UserID", user());
        // Customer rows live in a separate database file, which is seeded from its own raw
        // resource.
        SQLiteDatabase customers = db("kehuguanxiguanli921.db", R.raw.kehuguanxiguanli921);
        insert(customers, "tb_SMS", "Name", "王五", "MobilePhone", "13800000001", "Month", 1, "Day", 2);
        insert(customers, "tb_SMS", "Name", "赵六", "MobilePhone", "13900000002", "Month", 1, "Day", 2);

        assertSearchFinds("Doods", "苹果", "香蕉");
        assertSearchFinds("Storage", "香蕉", "苹果");
        assertSearchFinds("Withdraw", "苹果", "香蕉");
        assertSearchFinds("Supplier", "华联", "物美");
        assertSearchFinds("Customer", "王五", "赵六");

        Search again = start(Search.class, "SearchType", "Doods");
        // The field is prefilled with the last key searched, which here comes from the Customer
        // search even though the type is now Doods.
        assertEquals("王五", text(again, R.id.EditText01));
        drain();
        type(again, R.id.EditText01, "");
        press(again, R.id.Button01);
        // An empty key gives a toast and opens no result list.
        assertTrue(TestSupport.toast().contains("请输入搜索关键词"));
        assertNull(TestSupport.nextStarted());
    }
}
