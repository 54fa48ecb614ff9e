/*
 * Registers a new user. The register button checks the fields in order, then registerUser
 * lowercases and quote-escapes the name and password, looks the name up in tb_User and inserts a
 * row only if none exists. The screen shares the "BrowseFrequency" counter, ad buttons and options
 * menu wiring with the password screen, and its exit button ends the whole process. onResume
 * stores "false" under the "PhoneSoundRecordingService" preference each time the screen comes
 * back.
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
 * below.
 */
public class Register extends DialogUtil {
    private Button registerButton; //注册
    private Button exitButton; //退出按钮
    private Button downloadButton; //安装软件按钮
    private Button recommendButton; //广点推荐按钮
    private EditText nameField; //用户姓名
    private EditText passwordField; //用户密码
    private EditText confirmPasswordField; //确认密码

    // Ad buttons (10 total)
    private Button adButton1, adButton2, adButton3, adButton4, adButton5;
    private Button adButton6, adButton7, adButton8, adButton9, adButton10;
    private RelativeLayout adLayout;

    int counter = 0;

    /**
     * Must run after setContentView(R.layout.register); every id looked up here has to exist in
     * that layout, or the calls on these fields in onCreate would hit null.
     */
    public void initViews() {
        registerButton = (Button) this.findViewById(R.id.button1);
        exitButton = (Button) this.findViewById(R.id.Button01);
        downloadButton = (Button) this.findViewById(R.id.Button02);
        recommendButton = (Button) this.findViewById(R.id.Button03);
        nameField = (EditText) this.findViewById(R.id.NameET);
        passwordField = (EditText) this.findViewById(R.id.PasswordET);
        confirmPasswordField = (EditText) this.findViewById(R.id.ConfirmPasswordET);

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
     * If the target package is installed, its main activity is opened (a negative request code
     * means no result comes back); otherwise any old apk copy under the external "db" folder is
     * deleted, rewritten from the raw resource and passed to FileUtils.openFile to install.
     */
    public void downloadApp () {
        boolean appInstalled = FileUtils.isAppInstalled (this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan");
        if (appInstalled) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
            startActivityForResult(intent, -1);
        }else {
            // Delete the file if it exists
            String fileDirectory = FileHelper.getExternalStoragePath () + "db";
            String yesllwzdqPath = fileDirectory + "/yesllwzdq.apk";
            File yesllwzdqFile = new File(yesllwzdqPath);
            new FileHelper().deleteRecursive(yesllwzdqFile);

            FileHelper.copyRawToFile (this, "db", "yesllwzdq.apk", R.raw.yesllwzdq); //把Raw资源文件保存到指定目录的文件中
            FileUtils.openFile(this, FileHelper.getExternalStoragePath () + "db/", "yesllwzdq.apk"); //安装软件
        }
    }

    // Open the recommendation page
    public void openRecommendPage() {
        ActivityStarter.startActivity (Register.this, UrlShow.class, "Url", "http://www.apphost.example/cktuijian.html", "", "", "Task");
    }

    //注册新的用户
    public void registerUser(){
        // Lowercasing makes names that differ only in case collide: "Bob" and "bob" both become
        // "bob", so the second registration is refused. Doubling quotes keeps the value inside the
        // SQL literal, so O'Neil becomes o''neil in the statement.
        String name = nameField.getText().toString().toLowerCase().replace("'", "''");
        String password = passwordField.getText().toString().toLowerCase().replace("'", "''");

        DatabaseHelper hdb = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
        // Any row with the same lowercased name counts as taken; the sort order does not affect
        // the check, which only tests whether a row exists.
        Cursor cursor = hdb.query("id", "tb_User","where Name='"+name+"'","order by id desc");
        if(cursor.moveToNext()){
            ToastUtils.showToast (this, "\n\n这个用户名已经被注册，请更换用户名！\n\n", 0, 200, 1);
        }else{
            // The column list and the value list must stay in the same order, Name then Password,
            // each value already wrapped in quotes.
            hdb.insertRow("tb_User", "Name,Password", "'"+name+"','"+password+"'");
            ToastUtils.showToast (this, "\n\n用户注册成功！\n\n", 0, 200, 1);
        }
        // The cursor and helper are closed on both paths, after the toast is shown.
        cursor.close();
        hdb.close();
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
        setContentView(R.layout.register);

        initViews();

        BaseListActivity.upgradeDatabase (this);

        this.setTitle("注册用户");

        // 初始化生命周期
        ActivityCollector.addActivity (Register.this);
        // 浏览页面频率，每打开一个窗体，增加1次
        int bf = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
        PrefsUtils.putPref (this, "BrowseFrequency", "" + bf);
        // Below 20000 only the ad area is hidden, and INVISIBLE keeps its space in the layout; the
        // download and recommendation buttons stay visible.
        if (bf < 20000) {
            adLayout.setVisibility (View.INVISIBLE);
        }

        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the first failing check is shown: empty name, empty password, empty
                // confirmation, then confirmation differing from the password.
                if (nameField.getText().toString().length() < 1) { //提示输入用户姓名
                    ToastUtils.showToast (Register.this, "\n\n请输入用户名！\n\n", 0, 200, 1);
                }else if (passwordField.getText().toString().length() < 1) { //提示输入密码
                    ToastUtils.showToast (Register.this, "\n\n请输入密码！\n\n", 0, 200, 1);
                }else if (confirmPasswordField.getText().toString().length() < 1) { //提示确认密码
                    ToastUtils.showToast (Register.this, "\n\n请输入确认密码！\n\n", 0, 200, 1);
                }else if (!ValueUtils.equalsSafe (passwordField.getText().toString(), confirmPasswordField.getText().toString())) { //提示确认密码输入错误！
                    ToastUtils.showToast (Register.this, "\n\n确认密码输入错误！\n\n", 0, 200, 1);
                }else {
                    registerUser();
                }
            }
        });
        //退出App按钮
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() closes this screen, and System.exit(0) then ends the process at once,
                // so any other open screens go too.
                finish(); //关闭当前界面
                System.exit(0); //强制退出程序
            }
        });
        //安装软件
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                downloadApp (); //推广本软件广告
            }
        });

        //广点推荐
        recommendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openRecommendPage (); //广点推荐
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
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[0]));
            }
        });

        adButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[1]));
            }
        });

        adButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[2]));
            }
        });

        adButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[3]));
            }
        });

        adButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[4]));
            }
        });

        adButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[5]));
            }
        });

        adButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[6]));
            }
        });

        adButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[7]));
            }
        });

        adButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed (Register.this, BaseListActivity.getCategoryCode (indices[8]));
            }
        });

        // Set OnClickListener for the last ad button
        adButton10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity (Register.this, UrlShow.class, "Url", "http://www.apphost.example/tuijian.html?package=GengDuo", "", "", "Task");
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
        // The result of super is ignored; true is returned for every item, whether or not it
        // matched Options1 or Options2.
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
    @Override protected void onPause() { super.onPause(); }
    @Override protected void onResume() {
        super.onResume();

        // This is written on every resume; unlike the password screen, no auto-login check runs
        // here, so the screen stays usable without a signed-in user.
        PrefsUtils.putPref (this, "PhoneSoundRecordingService", "false");
    }
}
