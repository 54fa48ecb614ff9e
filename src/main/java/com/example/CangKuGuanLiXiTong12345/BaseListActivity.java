/*
 * Static helpers shared by the warehouse screens: creating missing tables, checking a user against
 * tb_User, keeping the login in preferences, mapping feed categories to page codes, and building
 * device ids and tokens. login stores the name, password and user id; tryAutoLogin later reads
 * them back to re-check the user, and the screens call it on resume. Every database step opens a
 * fresh helper and closes it before returning.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.PrefsUtils;
import android.app.Activity;
import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.example.CangKuGuanLiXiTong12345.Browser.FeedsShow;

import java.security.MessageDigest;
import java.util.UUID;

public class BaseListActivity extends ListActivity {

    /**
     * Every statement is CREATE TABLE IF NOT EXISTS, so running the whole list again leaves
     * existing tables and rows untouched and adds only the tables that are absent.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS tb_User (id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Password TEXT)",
            "CREATE TABLE IF NOT EXISTS tb_Class (id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, UpdateTime TEXT, Sequence INTEGER DEFAULT 0, UserID INTEGER DEFAULT 0, IfSubclass INTEGER DEFAULT 0, Parent INTEGER DEFAULT 0, Grade INTEGER DEFAULT 1, Describe TEXT, IfHide INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tb_Doods (id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, UpdateTime TEXT, Sequence INTEGER DEFAULT 0, UserID INTEGER DEFAULT 0, ClassID INTEGER DEFAULT 0, ClassID2 INTEGER DEFAULT 0, ClassID3 INTEGER DEFAULT 0, ClassID4 INTEGER DEFAULT 0, ClassID5 INTEGER DEFAULT 0, Unit TEXT, Stock NUMERIC DEFAULT 0, StorageLocation TEXT, PurchasePrice NUMERIC DEFAULT 0, SellingPrice NUMERIC DEFAULT 0, Describe TEXT, Shelflife INTEGER DEFAULT 0, BarCode TEXT DEFAULT '0')",
            "CREATE TABLE IF NOT EXISTS tb_Storage (id INTEGER PRIMARY KEY AUTOINCREMENT, GoodsID INTEGER DEFAULT 0, UserID INTEGER DEFAULT 0, BatchStorageID INTEGER DEFAULT 0, Name TEXT, Unit TEXT, Quantity NUMERIC DEFAULT 0, Price NUMERIC DEFAULT 0, TotalPrice NUMERIC DEFAULT 0, Source TEXT, Describe TEXT, UpdateTime TEXT, DateInt INTEGER DEFAULT 0, Shelflife NUMERIC DEFAULT 0, ProductionDate TEXT, Expire TEXT DEFAULT '', ExpireInt INTEGER DEFAULT 0, IfWithdraw INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tb_Withdraw (id INTEGER PRIMARY KEY AUTOINCREMENT, GoodsID INTEGER DEFAULT 0, UserID INTEGER DEFAULT 0, BatchWithdrawID INTEGER DEFAULT 0, Name TEXT, Unit TEXT, Quantity NUMERIC DEFAULT 0, Price NUMERIC DEFAULT 0, PurchasePrice NUMERIC DEFAULT 0, TotalPrice NUMERIC DEFAULT 0, Profit NUMERIC DEFAULT 0, Place TEXT, Describe TEXT, UpdateTime TEXT, DateInt INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tb_BatchStorage (id INTEGER PRIMARY KEY AUTOINCREMENT, Source TEXT, BatchStorageTime TEXT, Describe TEXT, UserID INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tb_BatchWithdraw (id INTEGER PRIMARY KEY AUTOINCREMENT, Place TEXT, BatchWithdrawTime TEXT, Describe TEXT, UserID INTEGER DEFAULT 0, Cashier NUMERIC DEFAULT 0, GiveChange NUMERIC DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tb_SupplierClass (id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, UpdateTime TEXT, Sequence INTEGER DEFAULT 0, UserID INTEGER DEFAULT 0, IfHide INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS tb_Supplier (id INTEGER PRIMARY KEY AUTOINCREMENT, ClassID INTEGER DEFAULT 0, UserID INTEGER DEFAULT 0, Company TEXT, Name TEXT, Address TEXT, Telephone TEXT, Website TEXT, Describe TEXT, UpdateTime TEXT, Sequence INTEGER DEFAULT 0)"
    };

    /**
     * This array and CATEGORY_CODES are parallel, with 31 entries each. The name at index i labels
     * a button and the code at the same index picks its page, so both arrays must change together.
     */
    private static final String[] CATEGORIES = {"推荐", "新闻", "娱乐", "体育", "财经", "科技", "军事", "汽车", "房产", "教育", "健康", "旅游", "美食", "时尚", "游戏", "动漫", "历史", "育儿", "星座", "笑话", "国际", "社会", "数码", "手机", "电影", "音乐", "文化", "彩票", "家居", "宠物", "农业"};

    private static final String[] CATEGORY_CODES = {"tj", "xw", "yl", "ty", "cj", "kj", "js", "qc", "fc", "jy", "jk", "ly", "ms", "ss", "yx", "dm", "ls", "ye", "xz", "xh", "gj", "sh", "sm", "sj", "dy", "yy", "wh", "cp", "jj", "cw", "ny"};

    /**
     * Passes the same folder, database file and raw resource that the withdraw screens pass to
     * DatabaseHelper, so all of them work on one database.
     */
    private static DatabaseHelper openWarehouse(Activity activity) {
        return new DatabaseHelper(activity, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
    }

    public static void upgradeDatabase(Activity activity) {
        DatabaseHelper db = openWarehouse(activity);
        // Runs each time a screen opens; because the statements are idempotent, this changes
        // nothing once the tables exist.
        for (String sql : TABLES) {
            db.execSql(sql);
        }
        db.close();
    }

    /**
     * 用户名和密码都按小写保存（见 Register），返回匹配用户的 id，没有匹配时返回 null
     */
    private static String findUser(Activity activity, String name, String password) {
        DatabaseHelper helper = openWarehouse(activity);
        SQLiteDatabase db = helper.openDatabase();
        // Both values are lowercased before matching, so "Admin" and "admin" find the same row;
        // only the first match's id is used.
        Cursor cursor = db.rawQuery("select id from tb_User where Name=? and Password=?",
                new String[]{name.toLowerCase(), password.toLowerCase()});
        String userId = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        helper.close();
        return userId;
    }

    public static boolean login(Activity activity, String name, String password) {
        String userId = findUser(activity, name, password);
        if (userId == null) {
            return false;
        }
        // The name and password are kept as entered, so tryAutoLogin can repeat this check later
        // without the user typing them again.
        PrefsUtils.putPref(activity, "UserID", userId);
        PrefsUtils.putPref(activity, "NameET", name);
        PrefsUtils.putPref(activity, "PasswordET", password);
        return true;
    }

    public static boolean tryAutoLogin(Activity activity) {
        String name = PrefsUtils.getPref(activity, "NameET", "");
        String password = PrefsUtils.getPref(activity, "PasswordET", "");
        // With either value missing there is nothing to check, so the database is not opened at
        // all.
        if (name.length() < 1 || password.length() < 1) {
            return false;
        }
        String userId = findUser(activity, name, password);
        if (userId == null) {
            return false;
        }
        // Rewrites UserID from the row just found, so screens reading it get the id of the user
        // matched now.
        PrefsUtils.putPref(activity, "UserID", userId);
        return true;
    }

    public static String getCategory(int index) {
        // No bounds check here: an index outside 0..30 throws ArrayIndexOutOfBoundsException.
        return CATEGORIES[index];
    }

    public static String getCategoryCode(int index) {
        return CATEGORY_CODES[index];
    }

    public static void openFeed(Activity activity, String code) {
        // The code becomes the last path part of a fixed feed page, which is opened in FeedsShow
        // through the Url extra.
        ActivityStarter.startActivity(activity, FeedsShow.class, "Url",
                "http://www.appvendor.example/2345/Feeds/" + code + ".html", "", "", "Task");
    }

    public static String getDeviceId2(Activity activity) {
        // Falls back in order: the system ANDROID_ID, then an id saved earlier under DeviceId2,
        // then a new random UUID with its dashes removed (32 hex characters). The new id is saved,
        // so later calls return the same value.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.length() < 1) {
            deviceId = PrefsUtils.getPref(activity, "DeviceId2", "");
            if (deviceId.length() < 1) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                PrefsUtils.putPref(activity, "DeviceId2", deviceId);
            }
        }
        return deviceId;
    }

    public static String makeToken(Activity activity, String text) {
        StringBuilder token = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the package name followed by text as UTF-8 bytes; each byte becomes two
            // lowercase hex digits, giving 32 characters, and b & 0xff turns a byte such as -1
            // into ff rather than a sign-extended value.
            for (byte b : digest.digest((activity.getPackageName() + text).getBytes("UTF-8"))) {
                token.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {

        }
        // If getting the digest or encoding the text throws, nothing has been appended and an
        // empty token is returned.
        return token.toString();
    }
}
