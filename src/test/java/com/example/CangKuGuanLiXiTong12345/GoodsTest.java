/*
 * Robolectric tests drive the category, goods and shelf-life screens the way a user would, then
 * check both the rendered lists and the rows in the SQLite file on the device. Each test logs in,
 * seeds rows directly through exec and insert where the setup is not under test, and moves between
 * screens by taking the next started intent and building that activity with open or follow. Lists
 * are read through column. There, position 0 is a header or title row, so the first real item is
 * clicked at position 1. exitsOnYes detects screens that end the app on confirmation.
 */
package com.example.CangKuGuanLiXiTong12345;

import static com.example.CangKuGuanLiXiTong12345.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Wei.DateUtils;
import android.Wei.PrefsUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.RadioButton;

import com.example.CangKuGuanLiXiTong12345.Shelflife.ShelflifeEdit;
import com.example.CangKuGuanLiXiTong12345.Shelflife.ShelflifeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Before
    public void logIn() {
        registerAndLogIn("zhang", "abc");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component name, so the intent must name
        // an explicit component. setup() takes the activity through create, start and resume
        // before it is returned.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static <T extends Activity> T follow() throws Exception {
        return open(nextStarted());
    }

    /**
     * The view is looked up inside the latest dialog's window, so the id must belong to that
     * dialog's own layout. idle() then lets any resulting start or finish run.
     */
    private static void pressInDialog(int id) {
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id).performClick();
        idle();
    }

    /**
     * Returns true when pressing the latest dialog's positive button calls System.exit. A
     * temporary SecurityManager turns that exit into a SecurityException and allows every other
     * permission check. The previous manager is restored in finally, on both outcomes.
     */
    private static boolean exitsOnYes() {
        SecurityManager old = System.getSecurityManager();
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
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    /**
     * Collects one field from every adapter item, each item being a Map. String.valueOf turns a
     * missing key into "null" instead of failing. Title and footer rows are included, so results
     * start with the list's title.
     */
    private static List<String> column(ListActivity list, String key) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            values.add(String.valueOf(((Map<?, ?>) list.getListAdapter().getItem(i)).get(key)));
        }
        return values;
    }

    private static void click(ListActivity list, int position) {
        // The same value is passed as both position and id, with no row view.
        list.getListView().performItemClick(null, position, position);
        idle();
    }

    private static SQLiteDatabase db() {
        // Opens the app's database file under external storage, read-write, on every call. Each
        // caller closes it after one statement, so no handle stays open between steps.
        return SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()
                + "/CangKuGuanLiXiTong12345/cangkuguanlixitong12345.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static String one(String sql, Object... args) {
        SQLiteDatabase db = db();
        // Args are bound as strings through String.valueOf. Only the first column of the first row
        // is returned, or null when the query yields no rows.
        Cursor cursor = db.rawQuery(sql, Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
        String value = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    private static void exec(String sql, Object... args) {
        SQLiteDatabase db = db();
        // The @user placeholder is replaced as text with the UserID preference before execution,
        // or with 0 when it is unset. The remaining ? placeholders are bound from args.
        db.execSQL(sql.replace("@user", PrefsUtils.getPref(RuntimeEnvironment.getApplication(), "UserID", "0")), args);
        db.close();
    }

    private static long insert(String sql, Object... args) {
        exec(sql, args);
        // The table name is the third token when splitting on spaces and '('. For "insert into
        // tb_Class(Name,..." the tokens are insert, into, tb_Class. The new id is read back as
        // max(id), which holds only while nothing else inserts in between.
        return Long.parseLong(one("select max(id) from " + sql.split("[ (]")[2]));
    }

    private static long addClass(String name, int ifSubclass, long parent, int grade) {
        return insert("insert into tb_Class(Name,Sequence,UserID,IfSubclass,Parent,Grade) values(?,0,@user,?,?,?)",
                name, ifSubclass, parent, grade);
    }

    private static long addGoods(String name, long classId, double stock, double purchasePrice) {
        // The stored name appends a fixed marker and a category path after the visible name. The
        // lists show only the part before the marker, as the later assertions on displayed names
        // show. Unit is always 斤 and Sequence is 0.
        return insert("insert into tb_Doods(Name,UpdateTime,UserID,ClassID,Unit,Stock,PurchasePrice,Sequence) values(?,?,@user,?,'斤',?,?,0)",
                name + "-3j4s9f-水果-0-0-0-0", DateUtils.getNowString(), classId, stock, purchasePrice);
    }

    private static <T extends Activity> T classListFromMenu() throws Exception {
        // Opens the main menu, presses its first button and follows into the category list it
        // starts.
        press(start(Type.class), R.id.button1);
        return follow();
    }

    @Test
    public void categoryAddedAndItsSubcategoryOpened() throws Exception {
        ClassList top = classListFromMenu();
        press(top, R.id.button1);
        ClassAdd add = follow();
        type(add, R.id.NameET, "服装");
        ((RadioButton) add.findViewById(R.id.OpenSubclass)).setChecked(true);
        // pressUntilExit is true when saving closes the screen. The top list is then rebuilt from
        // the menu so it shows the new row.
        assertTrue(pressUntilExit(add, R.id.CountButton));
        top = classListFromMenu();
        assertEquals(asList("分类名称", "服装"), column(top, "TextView02"));

        // Position 1 is the new category below the header row, and the item dialog's Button01
        // opens its subcategory list.
        click(top, 1);
        pressInDialog(R.id.Button01);
        // The intent is kept so the subcategory list can be rebuilt after the add and show the
        // rows saved since.
        Intent subIntent = nextStarted();
        ClassList sub = open(subIntent);
        assertEquals(asList("服装子类清单"), column(sub, "TextView02"));
        press(sub, R.id.button1);
        ClassAdd subAdd = follow();
        type(subAdd, R.id.NameET, "女装");
        assertTrue(pressUntilExit(subAdd, R.id.CountButton));
        String parent = one("select id from tb_Class where Name='服装'");
        // The child records its parent's id and grade 2, one above the parent's grade 1.
        assertEquals(parent + ",2", one("select Parent||','||Grade from tb_Class where Name='女装'"));
        sub = open(subIntent);
        assertEquals(asList("服装子类清单", "女装"), column(sub, "TextView02"));
    }

    @Test
    public void categoryEditedThenDeleted() throws Exception {
        // IfSubclass 0 and grade 1 make a top-level category that has no subcategories.
        long id = addClass("鞋子", 0, 0, 1);
        click(classListFromMenu(), 1);
        press(follow(), R.id.button2);
        ClassEdit edit = follow();
        assertEquals("鞋子", text(edit, R.id.NameET));
        type(edit, R.id.NameET, "鞋帽");
        type(edit, R.id.SequenceET, "7");
        press(edit, R.id.CountButton);
        assertEquals(asList("分类名称", "鞋帽"), column(follow(), "TextView02"));
        // The sequence typed into the form is saved together with the new name.
        assertEquals("鞋帽,7", one("select Name||','||Sequence from tb_Class where id=?", id));

        // Button03 on the still-open edit screen deletes the category, and confirming the dialog
        // ends the app.
        press(edit, R.id.Button03);
        assertTrue(exitsOnYes());
        // Deletion only sets IfHide to 1 and keeps the row, yet the rebuilt list no longer shows
        // it.
        assertEquals("1", one("select IfHide from tb_Class where id=?", id));
        assertEquals(asList("分类名称"), column(follow(), "TextView02"));
    }

    @Test
    public void categoryChosenForGoods() throws Exception {
        // 水果 allows subcategories (IfSubclass 1), and 苹果 is its grade 2 child.
        long fruit = addClass("水果", 1, 0, 1);
        long apple = addClass("苹果", 0, fruit, 2);
        // The goods row is inserted with no category, so the stored name and ClassID come only
        // from the choice made below.
        long goods = insert("insert into tb_Doods(Name,UserID,Unit,Stock) values('红富士',@user,'斤',3)");
        ActivityController<DoodsEdit> controller = Robolectric.buildActivity(DoodsEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), DoodsEdit.class).putExtra("id", "" + goods)).setup();
        press(controller.get(), R.id.Button13);
        ClassMenuList menu = follow();
        click(menu, 1);
        pressInDialog(R.id.Button01);
        ClassMenuList subMenu = follow();
        assertEquals(asList("分类名称", "苹果"), column(subMenu, "TextView02"));
        click(subMenu, 1);
        // Choosing an item in the submenu finishes it rather than starting another screen.
        assertTrue(subMenu.isFinishing());
        // The choice appears on the edit screen only after it passes through pause and resume, as
        // it would when returning from the menu.
        controller.pause().resume();
        assertEquals("水果--苹果--0--0--0", text(controller.get(), R.id.ClassNameTV));
        assertTrue(pressUntilExit(controller.get(), R.id.CountButton));
        // Saving writes the category path into the stored name after the marker. The top-level id
        // goes into ClassID and the child's id into ClassID2.
        assertEquals("红富士-3j4s9f-水果-苹果-0-0-0," + fruit + "," + apple,
                one("select Name||','||ClassID||','||ClassID2 from tb_Doods where id=?", goods));
    }

    @Test
    public void classAddRefusesEmptyNameAndSubclassesBelowLevelFive() {
        // A parent grade of 4 makes the new category grade 5, the deepest level allowed.
        ClassAdd add = start(ClassAdd.class, "ParentID", "9", "ParentGrade", "4");
        press(add, R.id.CountButton);
        assertTrue(toast().contains("请输入分类名称"));
        type(add, R.id.NameET, "五级");
        ((RadioButton) add.findViewById(R.id.OpenSubclass)).setChecked(true);
        // Checking the open-subclass option at grade 5 shows a refusal dialog and flips the choice
        // back. The row is therefore saved with IfSubclass 0, Parent 9 and Grade 5.
        assertTrue(dialogMessage().contains("只能支持五级分类"));
        assertTrue(((RadioButton) add.findViewById(R.id.CloseSubclass)).isChecked());
        assertTrue(pressUntilExit(add, R.id.CountButton));
        assertEquals("0,9,5", one("select IfSubclass||','||Parent||','||Grade from tb_Class where Name='五级'"));
    }

    @Test
    public void goodsAddedWithInitialStock() throws Exception {
        long fruit = addClass("水果", 0, 0, 1);
        // With IfSubclass 0, clicking the category leads straight to its goods list.
        click(classListFromMenu(), 1);
        Intent listIntent = nextStarted();
        press(open(listIntent), R.id.button1);
        DoodsAdd add = follow();
        type(add, R.id.NameET, "苹果");
        type(add, R.id.UnitET, "斤");
        type(add, R.id.StockET, "10");
        type(add, R.id.PurchasePriceET, "2.5");
        type(add, R.id.BarCodeET, "0690000000017");
        assertTrue(pressUntilExit(add, R.id.CountButton));
        String goods = one("select id from tb_Doods where Name='苹果-3j4s9f-水果-0-0-0-0' and ClassID=? and Stock=10"
                + " and BarCode='0690000000017'", fruit);
        // An initial stock of 10 also writes a stock-in row: quantity 10 and total 10 × 2.5 = 25.
        assertEquals("10,25", one("select Quantity||','||TotalPrice from tb_Storage where GoodsID=?", goods));
        DoodsList list = open(listIntent);
        // The goods list is titled after its category.
        assertEquals(asList("水果物品清单", "苹果"), column(list, "TextView02"));
    }

    @Test
    public void goodsAddRefusesMissingFieldsAndZeroStockMakesNoStockRow() {
        DoodsAdd add = start(DoodsAdd.class);
        // The checks run in the order name, unit, stock. Each press shows the toast for the first
        // empty field.
        press(add, R.id.CountButton);
        assertTrue(toast().contains("请输入物品名称"));
        type(add, R.id.NameET, "梨");
        press(add, R.id.CountButton);
        assertTrue(toast().contains("请输入物品单位"));
        type(add, R.id.UnitET, "斤");
        press(add, R.id.CountButton);
        assertTrue(toast().contains("请输入库存数量"));
        type(add, R.id.StockET, "0");
        assertTrue(pressUntilExit(add, R.id.CountButton));
        assertEquals("1", one("select count(*) from tb_Doods where Name like '梨-3j4s9f-%'"));
        // A stock of 0 still saves the goods but writes no stock-in row.
        assertEquals("0", one("select count(*) from tb_Storage"));
    }

    @Test
    public void goodsEditedThenDeletedWithItsStockRows() throws Exception {
        long fruit = addClass("水果", 0, 0, 1);
        long goods = addGoods("苹果", fruit, 10, 2);
        // ClassID2 is set directly. This update has no WHERE clause, but only one goods row exists
        // at this point.
        exec("update tb_Doods set ClassID2=8");
        exec("insert into tb_Storage(GoodsID,Quantity) values(?,10)", goods);
        exec("insert into tb_Withdraw(GoodsID,Quantity) values(?,3)", goods);
        click(classListFromMenu(), 1);
        DoodsList list = follow();
        click(list, 1);
        pressInDialog(R.id.Button01);
        DoodsEdit edit = follow();
        assertEquals("苹果", text(edit, R.id.NameET));
        type(edit, R.id.NameET, "青苹果");
        type(edit, R.id.StockET, "7");
        assertTrue(pressUntilExit(edit, R.id.CountButton));
        // The edit saves the new name and stock, and keeps ClassID2 at 8 even though the form does
        // not show it.
        assertEquals("青苹果-3j4s9f-水果-0-0-0-0,7," + fruit + ",8",
                one("select Name||','||Stock||','||ClassID||','||ClassID2 from tb_Doods where id=?", goods));

        press(edit, R.id.Button01);
        assertTrue(exitsOnYes());
        // Deleting the goods also removes its stock-in and stock-out rows, leaving all three
        // tables empty.
        assertEquals("0", one("select (select count(*) from tb_Doods)+(select count(*) from tb_Storage)"
                + "+(select count(*) from tb_Withdraw)"));
    }

    @Test
    public void sortDialogListsGoodsByPurchasePrice() throws Exception {
        // Purchase prices 3, 1 and 2 are given out of order, and classId 0 puts the goods outside
        // any category.
        addGoods("乙", 0, 4, 3);
        addGoods("甲", 0, 2, 1);
        addGoods("丙", 0, 1, 2);
        press(start(Type.class), R.id.Button04);
        pressInDialog(R.id.Button03);
        DoodsList list = follow();
        // Ascending price gives 甲, 丙, 乙. The footer sums stock 4 + 2 + 1 = 7 and purchase value
        // 4×3 + 2×1 + 1×2 = 16, and its TextView03 is empty.
        assertEquals(asList("物品清单", "甲", "丙", "乙", "库存总数：7.0\n\n买入总额：16.0元"), column(list, "TextView02"));
        assertEquals(asList("买入价", "1", "2", "3", ""), column(list, "TextView03"));
    }

    @Test
    public void shelfLifeListsUnprocessedRowsByExpiryAndMarksOneOutOfStock() throws Exception {
        // Rows go straight into tb_Storage with a shelf life, the expiry text and its yyyymmdd
        // integer.
        String row = "insert into tb_Storage(Name,Unit,Quantity,Shelflife,Expire,ExpireInt,IfWithdraw,UserID) values(?,'盒',?,?,?,?,?,@user)";
        insert(row, "酸奶-3j4s9f-x", 5, 1, "2030-03-01 08:00:00", 20300301, 0);
        long milk = insert(row, "牛奶", 2, 1, "2030-01-15 08:00:00", 20300115, 0);
        // 饼干 is already processed (IfWithdraw 1) and 钉子 has shelf life 0, so neither is listed.
        insert(row, "饼干", 1, 6, "2029-01-01 08:00:00", 20290101, 1);
        insert(row, "钉子", 9, 0, "2028-01-01 08:00:00", 20280101, 0);
        press(start(Type2.class), R.id.Button07);
        Intent listIntent = nextStarted();
        ShelflifeList list = open(listIntent);
        // Rows sort by expiry, so 牛奶 (20300115) comes before 酸奶 (20300301). The marker and
        // everything after it are cut from 酸奶's name.
        assertEquals(asList("2030-01-15  2盒牛奶过期", "2030-03-01  5盒酸奶过期"), column(list, "TextView01"));

        // This list has no header row, so position 0 is the first entry.
        click(list, 0);
        ShelflifeEdit edit = follow();
        assertEquals("牛奶", text(edit, R.id.NameET));
        assertEquals("2030-01-15", text(edit, R.id.ExpireTV));
        press(edit, R.id.CountButton);
        assertTrue(exitsOnYes());
        // Processing marks the row with IfWithdraw 1, and the rebuilt list drops it.
        assertEquals("1", one("select IfWithdraw from tb_Storage where id=?", milk));
        list = open(listIntent);
        assertEquals(asList("2030-03-01  5盒酸奶过期"), column(list, "TextView01"));
    }

    @Test
    public void goodsAddSetsExpiryFromShelfLifeAndGoodsWithoutOneAreNotListed() throws Exception {
        // Each pair is a name and a shelf-life entry; the second goods has an empty entry.
        String[][] goods = {{"罐头", "1"}, {"锤子", ""}};
        for (String[] item : goods) {
            DoodsAdd add = start(DoodsAdd.class);
            type(add, R.id.NameET, item[0]);
            type(add, R.id.UnitET, "个");
            type(add, R.id.StockET, "1");
            type(add, R.id.ShelflifeET, item[1]);
            press(add, R.id.ProductionDateTV);
            DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
            // DatePicker months are zero-based, so this sets the production date to 2030-01-10.
            picker.updateDate(2030, 0, 10);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(pressUntilExit(add, R.id.CountButton));
        }
        // A shelf life of 1 counted from 2030-01-10 gives expiry 20300209, thirty days later.
        assertEquals("20300209", one("select ExpireInt from tb_Storage where Name like '罐头%'"));
        ShelflifeList list = start(ShelflifeList.class);
        // 锤子 was saved without a shelf life, so it does not appear.
        assertEquals(asList("2030-02-09  1个罐头过期"), column(list, "TextView01"));
    }
}
