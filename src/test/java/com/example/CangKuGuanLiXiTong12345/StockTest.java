/*
 * Robolectric tests cover the stock-in, stock-out and statistics screens. Each test seeds goods
 * rows with a fixed purchase price of 2 and selling price of 3, drives the screens, and checks
 * stock, totals and profit both in the SQLite file and in the summary text. Setup drains the
 * intents started during login, after which follow takes each next started intent and asserts
 * which screen it targets. value reads single results, and goods writes rows directly. The default
 * locale is saved per instance and restored after each test, because one test changes it.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Wei.DateUtils;
import android.Wei.PrefsUtils;
import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StockTest {
    /**
     * Captured when JUnit creates the test instance, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void logIn() {
        // Starts the emulated clock at the real time, so dates the screens write match dates
        // computed here with Calendar, such as tomorrow().
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TestSupport.registerAndLogIn("zhang", "abc");
        // Drains the intents queued by registering and logging in, so a test's first follow gets
        // the intent the test itself caused.
        while (nextStarted() != null) {
        }
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()
                + "/CangKuGuanLiXiTong12345/cangkuguanlixitong12345.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static String value(String sql, Object... args) {
        SQLiteDatabase db = db();
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each argument becomes a string by concatenation, so a long id binds as its decimal
            // text.
            strings[i] = "" + args[i];
        }
        Cursor cursor = db.rawQuery(sql, strings);
        String result = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Counts down from 100 on each call, so every seeded goods row gets its own Sequence. In the
     * filter test, the first row created is the first goods item in the list.
     */
    private int sequence = 100;

    private long goods(String name, int stock) {
        ContentValues row = new ContentValues();
        row.put("Sequence", sequence--);
        row.put("Name", name);
        row.put("Unit", "个");
        row.put("Stock", stock);
        // These fixed prices produce the expected figures: stock-in totals use 2 per unit and
        // stock-out uses 3, leaving a profit of 1 per unit.
        row.put("PurchasePrice", 2);
        row.put("SellingPrice", 3);
        row.put("UpdateTime", DateUtils.getNowString());
        // Tags the row with the logged-in UserID preference, or 0 when it is unset.
        row.put("UserID", PrefsUtils.getPref(RuntimeEnvironment.getApplication(), "UserID", "0"));
        SQLiteDatabase db = db();
        long id = db.insert("tb_Doods", null, row);
        db.close();
        return id;
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        // Fails at once when the started screen is not the expected one, before trying to build
        // it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the first goods item's dialog on the goods list and presses one of its buttons. */
    private static void goodsDialog(int button) {
        DoodsList list = start(DoodsList.class);
        // Position 0 holds the list title, so position 1 is the first goods row. The button is
        // then looked up in that item's dialog layout.
        list.getListView().performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(button).performClick();
    }

    private static <T extends ListActivity> T fromMenu(int button, Class<T> screen) {
        press(start(Type.class), button);
        return follow(screen);
    }

    private static String row(ListActivity list, int position) {
        // TextView01 holds the row's description, for example 苹果入库5个.
        return ((Map<?, ?>) list.getListAdapter().getItem(position)).get("TextView01").toString();
    }

    private static String tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Builds a date such as 2030年1月5日, without zero padding, in the form typed into the
        // StartDateTV fields. Calendar months are zero-based, hence the +1.
        return day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
    }

    @Test
    public void stockInAddListAndEdit() {
        long id = goods("苹果", 10);
        goodsDialog(R.id.Button02);
        StorageAdd add = follow(StorageAdd.class);
        assertEquals("苹果", text(add, R.id.NameET));
        assertEquals("2", text(add, R.id.PriceET));
        type(add, R.id.QuantityET, "5");
        type(add, R.id.SourceET, "老王's店");
        type(add, R.id.ShelflifeET, "6");
        assertTrue(pressUntilExit(add, R.id.CountButton));
        // 10 in stock plus 5 received gives 15. The record's total is 5 × 2 = 10, and its DateInt
        // is today's.
        assertEquals("15", value("select Stock from tb_Doods where id=?", id));
        assertEquals("10|老王's店|" + DateUtils.getDateInt(), value(
                "select TotalPrice||'|'||Source||'|'||DateInt from tb_Storage where GoodsID=?", id));
        Calendar expire = Calendar.getInstance();
        // A shelf life of 6 sets the expiry 182 days from today, compared as yyyyMMdd.
        expire.add(Calendar.DAY_OF_MONTH, 182);
        assertEquals(String.format("%tY%<tm%<td", expire), value("select ExpireInt from tb_Storage"));

        StorageList list = fromMenu(R.id.Button01, StorageList.class);
        assertEquals("入库数量: 5.0    1条入库记录     \n买入总价: 10.0元", text(list, R.id.TextView02));
        assertTrue(row(list, 0).contains("苹果入库5个"));
        list.getListView().performItemClick(null, 0, 0);
        StorageEdit edit = follow(StorageEdit.class);
        assertEquals("5", text(edit, R.id.QuantityET));
        // The edit replaces the quantity 5 with 8, so stock becomes 10 + 8 = 18 and the total 8 ×
        // 2 = 16.
        type(edit, R.id.QuantityET, "8");
        assertTrue(pressUntilExit(edit, R.id.CountButton));
        assertEquals("18", value("select Stock from tb_Doods where id=?", id));
        assertEquals("16", value("select TotalPrice from tb_Storage where GoodsID=?", id));
    }

    @Test
    public void stockOutAddListAndEditWithProfit() {
        long id = goods("苹果", 10);
        goodsDialog(R.id.Button03);
        WithdrawAdd add = follow(WithdrawAdd.class);
        assertEquals("3", text(add, R.id.PriceET));
        // A quantity of 0 is refused with a toast and writes no row.
        type(add, R.id.QuantityET, "0");
        assertFalse(pressUntilExit(add, R.id.CountButton));
        assertTrue(toast().contains("请输入物品出库数量"));
        assertEquals("0", value("select count(*) from tb_Withdraw"));
        type(add, R.id.QuantityET, "3");
        assertTrue(pressUntilExit(add, R.id.CountButton));
        assertEquals("7", value("select Stock from tb_Doods where id=?", id));
        // Selling 3 at price 3 gives a total of 9. Purchase price 2 is copied into the record, and
        // profit is 3 × (3 − 2) = 3.
        assertEquals("9|2|3", value("select TotalPrice||'|'||PurchasePrice||'|'||Profit from tb_Withdraw where GoodsID=?", id));

        WithdrawList list = fromMenu(R.id.Button02, WithdrawList.class);
        assertEquals("出库数量: 3.0    1条出库记录     \n卖出总价: 9.0元\n利润总额: 3.0元", text(list, R.id.TextView02));
        assertTrue(row(list, 0).contains("苹果出库3个"));
        list.getListView().performItemClick(null, 0, 0);
        WithdrawEdit edit = follow(WithdrawEdit.class);
        // Changing the quantity from 3 to 5 leaves stock at 10 − 5 = 5, with total 15 and profit
        // 5.
        type(edit, R.id.QuantityET, "5");
        assertTrue(pressUntilExit(edit, R.id.CountButton));
        assertEquals("5", value("select Stock from tb_Doods where id=?", id));
        assertEquals("15|5", value("select TotalPrice||'|'||Profit from tb_Withdraw where GoodsID=?", id));
    }

    @Test
    public void statisticsOverDateRange() {
        // The German locale uses a decimal comma, yet the expected summaries below still use dots.
        Locale.setDefault(Locale.GERMANY);
        long id = goods("苹果", 10);
        StorageAdd in = start(StorageAdd.class, "id", "" + id);
        type(in, R.id.QuantityET, "4");
        assertTrue(pressUntilExit(in, R.id.CountButton));
        WithdrawAdd out = start(WithdrawAdd.class, "id", "" + id);
        type(out, R.id.QuantityET, "3");
        assertTrue(pressUntilExit(out, R.id.CountButton));

        press(start(Type.class), R.id.Button11);
        Statistics statistics = follow(Statistics.class);
        press(statistics, R.id.CountButton);
        // 4 received at 2 costs 8. 3 sold at 3 brings 9, with cost 6 and profit 3. Stock ends at
        // 10 + 4 − 3 = 11, worth 11 × 2 = 22.
        assertEquals("利润总额: 3.0元  \n卖出总价: 9.0元\n购入成本: 6.0元\n出库数量：3.0    1条出库记录",
                text(statistics, R.id.TextView04));
        assertEquals("入库数量: 4.0    1条入库记录     \n买入总价: 8.0元", text(statistics, R.id.TextView05));
        assertTrue(text(statistics, R.id.TextView06).startsWith("库存总数:11.0   库存总额: 22.0元"));

        // A start date of tomorrow excludes every record made today.
        type(statistics, R.id.StartDateTV, tomorrow());
        press(statistics, R.id.CountButton);
        assertTrue(text(statistics, R.id.TextView04).contains("0条出库记录"));
        assertTrue(text(statistics, R.id.TextView05).contains("0条入库记录"));
        // The placeholder text counts as no start date chosen.
        type(statistics, R.id.StartDateTV, "点我选择");
        press(statistics, R.id.CountButton);
        assertTrue(toast().contains("请选择开始日期"));
    }

    @Test
    public void listsFilterByGoodsAndDateAndEditTakesZeroNotNegative() {
        long apple = goods("苹果", 10);
        long pear = goods("梨", 10);
        for (long id : new long[]{apple, pear}) {
            StorageAdd add = start(StorageAdd.class, "id", "" + id);
            type(add, R.id.QuantityET, "0");
            // A zero quantity is refused for each goods before 4 is accepted, so each stock ends
            // at 14.
            assertFalse(pressUntilExit(add, R.id.CountButton));
            type(add, R.id.QuantityET, "4");
            assertTrue(pressUntilExit(add, R.id.CountButton));
        }
        assertTrue(toast().contains("请输入物品入库数量"));
        // Button05 of the first goods item's dialog opens stock-in records filtered to that goods,
        // 苹果.
        goodsDialog(R.id.Button05);
        StorageList list = follow(StorageList.class);
        assertEquals(1, list.getListAdapter().getCount());
        assertTrue(row(list, 0).contains("苹果"));
        assertTrue(text(list, R.id.TextView02).contains("1条入库记录"));

        assertTrue(row(start(StorageList.class, "Key", "梨"), 0).contains("梨入库4个"));
        // Clears earlier dialogs so dialogMessage reads only the one shown by the next list.
        ShadowAlertDialog.reset();
        // A key with a trailing quote matches no record and brings up the empty-result dialog.
        assertEquals(0, start(StorageList.class, "Key", "梨'").getListAdapter().getCount());
        assertTrue(dialogMessage().contains("暂无相关入库记录"));

        ShadowAlertDialog.reset();
        // Filtering the already-open list from tomorrow leaves it empty and shows the same dialog.
        type(list, R.id.StartDateTV, tomorrow());
        press(list, R.id.CountButton);
        assertEquals(0, list.getListAdapter().getCount());
        assertTrue(dialogMessage().contains("暂无相关入库记录"));

        StorageEdit edit = start(StorageEdit.class, "StorageID",
                value("select id from tb_Storage where GoodsID=?", pear));
        // −1 is refused but 0 is accepted. Replacing the 4 received with 0 returns 梨 to 10, while
        // 苹果 keeps 14.
        type(edit, R.id.QuantityET, "-1");
        assertFalse(pressUntilExit(edit, R.id.CountButton));
        type(edit, R.id.QuantityET, "0");
        assertTrue(pressUntilExit(edit, R.id.CountButton));
        assertEquals("10", value("select Stock from tb_Doods where id=?", pear));
        assertEquals("14", value("select Stock from tb_Doods where id=?", apple));
    }
}
