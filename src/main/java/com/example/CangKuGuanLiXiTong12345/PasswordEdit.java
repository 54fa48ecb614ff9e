/*
 * Lets the signed-in user change their password. onCreate picks one of two layouts at random,
 * binds the views through initViews, reads the user id from preferences and wires the save button.
 * The save handler checks the fields in order, compares the lowercased old password with the
 * stored one from loadPassword, and then writes the new one with updatePassword. Both database
 * methods open and close their own DatabaseHelper and read userId, so they only work after
 * onCreate has set it. A "BrowseFrequency" counter kept in preferences is raised in onCreate and
 * onCreateOptionsMenu and decides whether ads and the options menu appear. onResume closes the app
 * when auto-login fails.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

/**
 * Extends DialogUtil, whose onCreate and onOptionsItemSelected are called first by the overrides
 * below and whose static showMessageDialog reports success.
 */
public class PasswordEdit extends DialogUtil {
    private Button saveButton; //保存修改
    private Button swgjButton; //推广软件按钮
    private EditText oldPasswordField; //旧密码
    private EditText newPasswordField; //新密码
    private EditText confirmPasswordField; //确认新密码
    /**
     * Row id of the current user, read from the "UserID" preference with "0" as fallback and
     * spliced as-is after "where id=" in both database methods.
     */
    private String userId;

    // Ad buttons (10 total)
    private Button adButton1, adButton2, adButton3, adButton4, adButton5;
    private Button adButton6, adButton7, adButton8, adButton9, adButton10;
    private RelativeLayout adLayout;

    int counter = 0;

    /**
     * Must run after setContentView, because the ids are looked up in whichever layout was set;
     * both layout variants must supply every id, or the later setText and listener calls in
     * onCreate would hit null fields.
     */
    public void initViews() {
        swgjButton = (Button) this.findViewById(R.id.SWGJButton);
        saveButton = (Button) this.findViewById(R.id.CountButton);
        oldPasswordField = (EditText) this.findViewById(R.id.PasswordET);
        newPasswordField = (EditText) this.findViewById(R.id.NewPasswordET);
        confirmPasswordField = (EditText) this.findViewById(R.id.PasswordConfirmationET);

        // Initialize ad buttons
        adButton1 = (Button) this.findViewById(R.id.ButtonAD1);
        adButton2 = (Button) this.findViewById(R.id.ButtonAD2);
        adButton3 = (Button) this.findViewById(R.id.ButtonAD3);
        adButton4 = (Button) this.findViewById(R.id.ButtonAD4);
        adButton5 = (Button) this.findViewById(R.id.ButtonAD5);
        adButton6 = (Button) this.findViewById(R.id.ButtonAD6);
        adButton7 = (Button) this.findViewById(R.id.ButtonAD7);
        adButton8 = (Button) this.findViewById(R.id.ButtonAD8);
        adButton9 = (Button) this.findViewById(R.id.ButtonAD9);
        adButton10 = (Button) this.findViewById(R.id.ButtonAD10);

        // Initialize ad layout
        adLayout = (RelativeLayout) this.findViewById(R.id.adView);
    }

    /**
     * If the target package is installed, its main activity is launched directly; otherwise the
     * bundled apk is written afresh under the external "db" folder and passed to
     * FileUtils.openFile to install.
     */
    public void downloadApp () {
        boolean appInstalled = FileUtils.isAppInstalled (this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan");
        if (appInstalled) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
            // In Android a negative request code means no result is delivered back, so this works
            // like a plain startActivity.
            startActivityForResult(intent, -1);
        }else {
            // Delete the file if it exists
            String fileDirectory = FileHelper.getExternalStoragePath () + "db";
            String yesllwzdqPath = fileDirectory + "/yesllwzdq.apk";
            File yesllwzdqFile = new File(yesllwzdqPath);
            // Removing the old file first means the copy below writes to an empty path rather than
            // over an earlier copy.
            new FileHelper().deleteRecursive(yesllwzdqFile);

            FileHelper.copyRawToFile (this, "db", "yesllwzdq.apk", R.raw.yesllwzdq); //把Raw资源文件保存到指定目录的文件中
            // The directory and file name here must match the "db" folder and "yesllwzdq.apk" name
            // passed to copyRawToFile above; the trailing slash joins them into the same path.
            FileUtils.openFile(this, FileHelper.getExternalStoragePath () + "db/", "yesllwzdq.apk"); //安装软件
        }
    }

    // Open the recommendation page
    public void openRecommendPage() {
        ActivityStarter.startActivity (PasswordEdit.this, UrlShow.class, "Url", "http://www.apphost.example/cktuijian.html", "", "", "Task");
    }

    //更新用户密码
    public void updatePassword(){
        DatabaseHelper hdb = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
        // The new password is lowercased and each single quote doubled, so it stays inside the SQL
        // string literal; for example, typing Ab'c puts ab''c in the statement, which the database
        // stores as ab'c. Lowercasing here matches the save handler, which lowercases the typed
        // old password before comparing.
        hdb.updateRows("tb_User", " set Password = '" + newPasswordField.getText().toString().toLowerCase().replace("'", "''")+"'", "where id=" + userId);
        hdb.close();
    }
    //加载用户密码
    public String loadPassword(){
        DatabaseHelper hdb = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
        // Reads only the Password column for userId; if several rows share the id, the descending
        // order makes the highest one come first.
        Cursor cursor = hdb.query("Password", "tb_User","where id="+userId,"order by id desc");
        String passwordStr = "";
        // On a fresh cursor moveToNext moves to the first row; when no row has that id the method
        // returns an empty string.
        if (cursor.moveToNext()) {
            passwordStr = cursor.getString(cursor.getColumnIndex("Password"));
        }
        cursor.close();
        hdb.close();

        return passwordStr;
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole app through ActivityCollector instead of returning to an earlier
        // screen.
        ActivityCollector.exitApp(this);
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the window is
        // created without a status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Math.random() is in [0,1), so the expression lies in [1,3) and the cast gives 1 or 2
        // with equal chance; for example 0.7 gives 2.4, then 2, which selects password_edit1b.
        int p = (int) (Math.random() * 2 + 1); //生成 1~2 以内的随机整数
        if (p == 1) {
            setContentView(R.layout.password_edit1);
        }else {
            setContentView(R.layout.password_edit1b);
        }

        initViews();

        BaseListActivity.upgradeDatabase (this);

        this.setTitle("修改密码");
        userId = PrefsUtils.getPref(this,"UserID","0");

        // 初始化生命周期
        ActivityCollector.addActivity (PasswordEdit.this);
        // 浏览页面频率，每打开一个窗体，增加1次
        int bf = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
        PrefsUtils.putPref (this, "BrowseFrequency", "" + bf);

        // Below 20000, the ad area is removed from the layout (GONE frees its space), while the
        // promotion button is only hidden (INVISIBLE keeps its space).
        if (bf < 20000) {
            adLayout.setVisibility (View.GONE);
            swgjButton.setVisibility (View.INVISIBLE);
        }

        saveButton.setText ("保存修改");
        swgjButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                downloadApp (); //推广本软件广告
            }
        });
        //保存密码修改按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in a fixed order and only the first failure is shown: empty old
                // password, old password not matching the stored one, empty new password, empty
                // confirmation, then confirmation differing from the new password.
                if (oldPasswordField.getText().toString().length() < 1) { //提示输入原始密码
                    ToastUtils.showToast (PasswordEdit.this, "\n\n请输入原始密码（旧密码）！\n\n", 0, 200, 1);
                }else if (!ValueUtils.equalsSafe (oldPasswordField.getText().toString().toLowerCase(), loadPassword())){ //提示原始密码输入错误，重新输入
                    ToastUtils.showToast (PasswordEdit.this, "\n\n原始密码输入错误！\n\n", 0, 200, 1);
                }else if (newPasswordField.getText().toString().length() < 1) { //提示输入新的密码
                    ToastUtils.showToast (PasswordEdit.this, "\n\n请输入新的密码！\n\n", 0, 200, 1);
                }else if (confirmPasswordField.getText().toString().length() < 1) { //提示密码确认
                    ToastUtils.showToast (PasswordEdit.this, "\n\n请输入新密码确认！\n\n", 0, 200, 1);
                }else if (!ValueUtils.equalsSafe (newPasswordField.getText().toString(), confirmPasswordField.getText().toString())) { //提示新密码确认，输入错误！
                    ToastUtils.showToast (PasswordEdit.this, "\n\n新密码确认   输入错误！\n\n", 0, 200, 1);
                }else {
                    // The database write comes before the dialog, so the success message appears
                    // only after updatePassword has returned without throwing.
                    updatePassword();
                    DialogUtil.showMessageDialog(PasswordEdit.this, "\n\n密码修改成功！\n\n请记住您的新密码！\n\n");
                }
            }
        });

        // 随机生成9个索引
        final int[] indices = MathUtils.randomIndices(0, 30, 9);

        // Set random category names to ad buttons
        adButton1.setText (BaseListActivity.getCategory (indices[0]));
        adButton2.setText (BaseListActivity.getCategory (indices[1]));
        adButton3.setText (BaseListActivity.getCategory (indices[2]));
        adButton4.setText (BaseListActivity.getCategory (indices[3]));
        adButton5.setText (BaseListActivity.getCategory (indices[4]));
        adButton6.setText (BaseListActivity.getCategory (indices[5]));
        adButton7.setText (BaseListActivity.getCategory (indices[6]));
        adButton8.setText (BaseListActivity.getCategory (indices[7]));
        adButton9.setText (BaseListActivity.getCategory (indices[8]));

        // Set OnClickListener for each ad button
        adButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[0]));
            }
        });

        adButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[1]));
            }
        });

        adButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[2]));
            }
        });

        adButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[3]));
            }
        });

        adButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[4]));
            }
        });

        adButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[5]));
            }
        });

        adButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[6]));
            }
        });

        adButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[7]));
            }
        });

        adButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (PasswordEdit.this, BaseListActivity.getCategoryCode (indices[8]));
            }
        });

        // Set OnClickListener for the last ad button
        adButton10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity (PasswordEdit.this, UrlShow.class, "Url", "http://www.apphost.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });
    }

    // Initializing the options menu (this method is called before the first item of the options menu is shown)
    @Override public boolean onCreateOptionsMenu(Menu menu) { //创建选项（Options）菜单
        // 浏览页面频率，每打开一个窗体，增加1次
        int bf = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
        PrefsUtils.putPref (this, "BrowseFrequency", "" + bf);
        if (bf >= 25) {
            this.getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override protected void onDestroy() { super.onDestroy(); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //这是对创建的Menu菜单的点击事件做处理
        // The result of super is ignored; true is returned for every item, handled or not.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) { //判断是哪个Menu
            case R.id.Options1:
                downloadApp (); //推广本软件广告
                break;
            case R.id.Options2:
                openRecommendPage (); //广点推荐
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When tryAutoLogin reports failure on any return to this screen, the app is closed rather
        // than left on the password form.
        if (!BaseListActivity.tryAutoLogin(this)) {
            ActivityCollector.exitApp(this);
        }
    }
}
