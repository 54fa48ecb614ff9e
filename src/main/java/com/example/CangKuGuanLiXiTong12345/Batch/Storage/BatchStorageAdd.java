/*
 * Screen for starting a new batch-storage record: it collects a source and a description, saves
 * them with a local timestamp, and hands the new record's id on to the batch goods list screen.
 * onCreate fixes the order of setup: window flags, layout, view lookup, database upgrade,
 * registration with ActivityCollector, then reading the stored UserID. A usage counter kept in
 * preferences is raised on each onCreate and each onCreateOptionsMenu; it decides whether the ad
 * area, the tool button and the options menu appear. The tool button and menu item Options1 share
 * one install-or-launch path. onResume sends the user out whenever auto-login fails.
 */
package com.example.CangKuGuanLiXiTong12345.Batch.Storage;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.DatabaseHelper;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.R;

import java.io.File;

public class BatchStorageAdd extends DialogUtil {
    //Definition of Views
    private Button toolButton, countButton;
    private EditText sourceEditText, describeEditText;
    /**
     * Buttons 1 to 9 get random category labels and open the matching feed; button 10 always opens
     * a fixed page.
     */
    private Button adButton1, adButton2, adButton3, adButton4, adButton5,
            adButton6, adButton7, adButton8, adButton9, adButton10;
    private RelativeLayout adLayout;

    //Definition of global parameters
    private String userId;
    int flag = 0;

    /*
   监控返回键按钮的响应
 */
    @Override
    public void onBackPressed(){
        // Back presses close through ActivityCollector, the same route used after a save and after
        // a failed login check.
        ActivityCollector.finishActivity(this);
    }

    /*
    Views初始化
     */
    public void initViews()
    {
        // Must run after setContentView, because findViewById searches only the inflated layout;
        // called earlier, every field would be null.
        toolButton = (Button) findViewById(R.id.SWGJButton);
        countButton = (Button) findViewById(R.id.CountButton);
        sourceEditText = (EditText) findViewById(R.id.SourceET);
        describeEditText = (EditText) findViewById(R.id.DescribeET);

        adButton1 = (Button) findViewById(R.id.ButtonAD1);
        adButton2 = (Button) findViewById(R.id.ButtonAD2);
        adButton3 = (Button) findViewById(R.id.ButtonAD3);
        adButton4 = (Button) findViewById(R.id.ButtonAD4);
        adButton5 = (Button) findViewById(R.id.ButtonAD5);
        adButton6 = (Button) findViewById(R.id.ButtonAD6);
        adButton7 = (Button) findViewById(R.id.ButtonAD7);
        adButton8 = (Button) findViewById(R.id.ButtonAD8);
        adButton9 = (Button) findViewById(R.id.ButtonAD9);
        adButton10 = (Button) findViewById(R.id.ButtonAD10);

        // Container for the ad buttons; onCreate hides it while the usage counter is below its
        // threshold.
        adLayout = (RelativeLayout) findViewById(R.id.adView);
    }

    /*
    监控工具按钮的响应
     */
    public void installOrLaunchApp(){
        //已安装则直接打开，否则从资源中取出安装包并安装
        if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
            // An explicit component targets the installed app's main activity directly. A negative
            // request code means no result comes back, so this acts like a plain start.
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
            intent.setComponent(cn);
            startActivityForResult(intent, -1);
        }else {
            // Deleting any old copy first means the file opened below is always the one just
            // copied from the raw resource.
            String path = FileHelper.getExternalStoragePath() + "db";
            String fileUrl = path + "/yesllwzdq.apk";
            File file = new File(fileUrl);
            FileHelper fileHelper = new FileHelper();
            fileHelper.deleteRecursive(file);

            FileHelper.copyRawToFile(BatchStorageAdd.this,
                    "db",
                    "yesllwzdq.apk",
                    R.raw.yesllwzdq);

            FileUtils.openFile(BatchStorageAdd.this,
                    FileHelper.getExternalStoragePath() + "db/",
                    "yesllwzdq.apk");
        }
    }
    /*
    打开推荐页面
 */
    public void openRecommendations(){
        // Reached from menu item Options2; opens the UrlShow screen with a fixed page.
        ActivityStarter.startActivity(
                BatchStorageAdd.this,
                UrlShow.class,
                "Url",
                "http://www.vendor.example/cktuijian.html",
                "",
                "",
                "Task");
    }

    /**
     * Run by the submit button. Inserts the batch row, reads back its id and, only if a row is
     * found, stores the values and moves on.
     */
    public void saveBatchStorage(){
        //本地获取当前时间
        Time time = new Time();
        time.setToNow();
        // Time.month counts from 0, hence the +1. Fields are not zero-padded, so month index 2,
        // day 4, 9:05:07 gives "-3-4 9:5:7".
        String currentTime =
                time.year + "-" +
                (time.month + 1) +  "-" +
                time.monthDay + " " +
                time.hour + ":" +
                time.minute + ":" +
                time.second;

        //打开数据库，并且插入相应的信息
        DatabaseHelper databaseHelper = new DatabaseHelper(
                BatchStorageAdd.this,
                "/CangKuGuanLiXiTong12345/",
                "cangkuguanlixitong12345.db",
                R.raw.cangkuguanlixitong12345);
        //单引号转义，防止SQL注入
        databaseHelper.insertRow("tb_BatchStorage",
                "Source,BatchStorageTime,Describe,UserID",
                "'" +
                        sourceEditText.getText().toString().replace("'", "''") +
                        "','" +
                        currentTime +
                        "','" +
                        describeEditText.getText().toString().replace("'", "''") +
                        "','" +
                        userId + "'");

        //查询其批量入库ID
        Cursor cursor1 = databaseHelper.query(
                "id",
                "tb_BatchStorage",
                "where UserID=" + userId,
                "order by id desc");
        // With no row, nothing is stored and the screen stays open; the cursor and database are
        // still closed below.
        if (cursor1.moveToNext()){
            // Source, describe and id are kept in preferences, so they outlive this activity once
            // it is closed.
            PrefsUtils.putPref(BatchStorageAdd.this,
                    "BatchStorageSource",
                    sourceEditText.getText().toString());
            PrefsUtils.putPref(BatchStorageAdd.this,
                    "BatchStorageDescribe",
                    describeEditText.getText().toString());
            PrefsUtils.putPref(BatchStorageAdd.this,
                    "BatchStorageID",
                    cursor1.getString(cursor1.getColumnIndex("id")));

            //关闭本窗体并打开批量入库商品列表
            ActivityCollector.finishActivity(BatchStorageAdd.this);
            ActivityStarter.startActivity(
                    BatchStorageAdd.this,
                    BatchStorageDoodsList.class,
                    "",
                    "",
                    "",
                    "",
                    "Top");
        }

        //关闭数据库
        cursor1.close();
        // The cursor is closed before its database, on both the found and not-found paths.
        databaseHelper.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView so the layout is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_storage_add1);
        initViews();

        // Runs before any screen action can open the database, so saveBatchStorage sees the
        // upgraded schema.
        BaseListActivity.upgradeDatabase(BatchStorageAdd.this);

        ActivityCollector.addActivity(BatchStorageAdd.this);

        //设定标题
        this.setTitle("添加批量入库");

        //读取相关数据
        userId = PrefsUtils.getPref(BatchStorageAdd.this, "UserID","0");

        //更新使用次数，判断后决定展示不展示广告状态
        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(BatchStorageAdd.this, "BrowseFrequency", "0")) + 1;
        PrefsUtils.putPref(BatchStorageAdd.this, "BrowseFrequency", "" + browseFrequency);
        if (browseFrequency < 20000){
            adLayout.setVisibility(View.GONE);
            toolButton.setVisibility(View.INVISIBLE);
        }

        //监控工具按钮的响应
        toolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installOrLaunchApp();
            }
        });

        //监控提交按钮的响应
        countButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBatchStorage();
            }
        });

        //取得九个广告栏目
        final int[] indices = MathUtils.randomIndices(0, 30, 9);
        adButton1.setText(BaseListActivity.getCategory(indices[0]));
        adButton2.setText(BaseListActivity.getCategory(indices[1]));
        adButton3.setText(BaseListActivity.getCategory(indices[2]));
        adButton4.setText(BaseListActivity.getCategory(indices[3]));
        adButton5.setText(BaseListActivity.getCategory(indices[4]));
        adButton6.setText(BaseListActivity.getCategory(indices[5]));
        adButton7.setText(BaseListActivity.getCategory(indices[6]));
        adButton8.setText(BaseListActivity.getCategory(indices[7]));
        adButton9.setText(BaseListActivity.getCategory(indices[8]));

        //广告栏目的点击响应
        adButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feed code and label come from indices[0], so the button opens the category it
                // shows.
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[0]));
            }
        });
        adButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[1]));
            }
        });
        adButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[2]));
            }
        });
        adButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[3]));
            }
        });
        adButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[4]));
            }
        });
        adButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[5]));
            }
        });
        adButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[6]));
            }
        });
        adButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[7]));
            }
        });
        adButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseListActivity.openFeed(BatchStorageAdd.this, BaseListActivity.getCategoryCode(indices[8]));
            }
        });

        //点击更多按钮进行跳转操作
        adButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStarter.startActivity(
                        BatchStorageAdd.this,
                        UrlShow.class,
                        "Url",
                        "http://www.vendor.example/tuijian.html?package=GengDuo",
                        "",
                        "",
                        "Task");
            }
        });
    }

    /*
   菜单按钮的显示
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //更新使用次数，判断后决定展示不展示广告状态
        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(BatchStorageAdd.this, "BrowseFrequency", "0")) + 1;
        PrefsUtils.putPref(BatchStorageAdd.this, "BrowseFrequency", "" + browseFrequency);
        if (browseFrequency >= 25){
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    /*
    销毁程序
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
    菜单按钮的响应
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever the superclass returns is dropped; every item, known or not, reports as
        // handled.
        super.onOptionsItemSelected(item);
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Same action as the tool button.
            case R.id.Options1:
                installOrLaunchApp();
                break;
            case R.id.Options2:
                openRecommendations();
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

        //检查是否登录，如果没有登录则直接回到登录页面
        if (!BaseListActivity.tryAutoLogin(BatchStorageAdd.this))
            ActivityCollector.finishActivity(BatchStorageAdd.this);
    }
}
