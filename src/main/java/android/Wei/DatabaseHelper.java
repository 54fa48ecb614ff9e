/*
 * Opens one SQLite file on external storage, copying it from a raw resource the first time, and
 * runs SQL joined from caller fragments. The constructor opens the file once, and every other
 * method shares that handle until close. Callers pass whole clauses such as "where id=1", since
 * the methods only join the pieces with spaces.
 */
package android.Wei;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHelper {

    private final SQLiteDatabase database;
    private final Activity activity;
    private final String dbName;
    private final int dbResId;
    private String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public DatabaseHelper(Context Target, String ResPath, String DatabaseName, int DatabaseRes) {
        // The field initializer has already set dirPath to the storage root. openDatabase joins
        // dirPath and dbName with no separator, so ResPath needs both a leading and a trailing
        // slash.
        dirPath = dirPath + ResPath;
        dbName = DatabaseName;
        activity = (Activity) Target;
        dbResId = DatabaseRes;
        // This must run last, since openDatabase reads all the fields set above.
        database = openDatabase();
    }

    public Cursor query(String Columns, String Table, String Where, String SortBy) {
        // Where and SortBy may be empty strings. For example ("*", "t", "where a=1", "order by b")
        // gives select * from [t] where a=1 order by b.
        String sql = "select " + Columns + " from [" + Table + "] " + Where + " " + SortBy;
        return database.rawQuery(sql, null);
    }

    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            String filePath = dirPath + dbName;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File db_file = new File(filePath);
            // The resource is copied only when no file exists, so an existing database is never
            // overwritten.
            if (!db_file.exists()) {
                InputStream inputSteam = activity.getResources().openRawResource(dbResId);
                FileOutputStream fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = inputSteam.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                inputSteam.close();
            }
            db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
        } catch (Exception e) {
            // Any failure surfaces as an SQLiteException naming the path, so the constructor
            // throws.
            throw new SQLiteException(dirPath + dbName, e);
        }
        return db;
    }

    public boolean execSql(String Sql) {
        try {
            database.execSQL(Sql);
        } catch (Exception e) {
            // Only this method reports SQL errors as false; deleteRows, updateRows and insertRow
            // let them propagate and otherwise return true.
            return false;
        }
        return true;
    }

    public boolean deleteRows(String Table, String Where) {
        String sql = "delete from [" + Table + "] " + Where;
        database.execSQL(sql);
        return true;
    }

    public boolean updateRows(String Table, String SetValue, String Where) {
        String sql = "update [" + Table + "] " + SetValue + " " + Where;
        database.execSQL(sql);
        return true;
    }

    public long countRows(String Table, String Column) {
        String sql = "select count(" + Column + ") from " + Table;
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    public void close() {
        database.close();
    }

    public boolean insertRow(String Table, String Column, String KeyValue) {
        String sql = "insert into [" + Table + "](" + Column + ") values(" + KeyValue + ")";
        database.execSQL(sql);
        return true;
    }
}
