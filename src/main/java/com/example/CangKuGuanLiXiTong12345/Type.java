/*
 * Runs the warehouse app's main menu screen. onCreate wires a grid of buttons to inventory lists,
 * searches, batch screens, statistics and web pages, and decides once per creation whether the
 * unregistered trial has run out. That decision lives in trialExpired, which most button handlers
 * check before launching anything; when it is set they show trialExpiredMessage instead. A
 * preference counter, BrowseFrequency, is raised in both onCreate and onCreateOptionsMenu and
 * gates the ad strip and the options menu. onResume checks for updates, requires
 * BaseListActivity.tryAutoLogin to succeed, and wipes the temporary batch storage and withdraw
 * preferences.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.DateUtils;
import android.Wei.DownloadService;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.NetworkUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Batch.Storage.BatchStorageList;
import com.example.CangKuGuanLiXiTong12345.Batch.Withdraw.BatchWithdrawList;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

/**
 * Extends DialogUtil; its static showMessageDialog is what this screen uses for both the trial
 * notice and the tip text.
 */
public class Type extends DialogUtil {

    private Button addClassButton;
    private Button storageButton;
    private Button withdrawButton;
    private Button exitButton;
    private Button sortButton;
    private Button passwordButton;
    private Button serviceButton;
    private Button authorizationButton;
    private Button searchStorageButton;
    private Button searchWithdrawButton;
    private Button downloadHintButton;
    private Button statisticsButton;
    private Button searchDoodsButton;
    private Button backupButton;
    private Button type2Button;
    private Button tipButton;
    private Button storageBatchButton;
    private Button withdrawBatchListButton;
    private Button adButton1;
    private Button adButton2;
    private Button adButton3;
    private Button adButton4;
    private Button adButton5;
    private Button adButton6;
    private Button adButton7;
    private Button adButton8;
    private Button adButton9;
    private Button adButton10;
    private RelativeLayout adLayout;
    int downloadUrlIndex = 0;
    /**
     * Set only inside onCreate's registration branch and never reset afterwards, so it holds for
     * the life of this activity instance; the check runs again only when the activity is created
     * again.
     */
    private boolean trialExpired = false;
    /**
     * Fixed notice shown at startup when the trial has ended and again by every guarded handler,
     * so editing it changes all of those dialogs at once.
     */
    private String trialExpiredMessage = "您的试用期已结束,请联系客服微信:\n1000000000(QQ也是这个号码)\n购买本机永久使用权。\n\n您的支持将鼓励我继续完善本软件,\n打赏请加微信 1000000000 ，感谢！";

    /**
     * 显示排序对话框
     */
    private void showSortDialog() {
        // The dialog is shown before its window content is replaced because AlertDialog installs
        // its own layout when shown; calling setContentView earlier would have that layout
        // overwrite it.
        AlertDialog ad = new AlertDialog.Builder(Type.this).create();
        ad.show();
        Window win = ad.getWindow();
        win.setContentView(R.layout.alert_dialog5b);
        // Each of the eight buttons passes DoodsList an "Order" extra holding a column name and a
        // direction. Button01 to Button08 cycle through Stock, PurchasePrice, SellingPrice and
        // Shelflife, ascending then descending; for example Button04 yields "PurchasePrice desc".
        Button button1 = (Button) win.findViewById(R.id.Button01);
        button1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "Stock asc", "", "", "Task");
            }
        });
        Button button2 = (Button) win.findViewById(R.id.Button02);
        button2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "Stock desc", "", "", "Task");
            }
        });
        Button button3 = (Button) win.findViewById(R.id.Button03);
        button3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "PurchasePrice asc", "", "", "Task");
            }
        });
        Button button4 = (Button) win.findViewById(R.id.Button04);
        button4.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "PurchasePrice desc", "", "", "Task");
            }
        });
        Button button5 = (Button) win.findViewById(R.id.Button05);
        button5.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "SellingPrice asc", "", "", "Task");
            }
        });
        Button button6 = (Button) win.findViewById(R.id.Button06);
        button6.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "SellingPrice desc", "", "", "Task");
            }
        });
        Button button7 = (Button) win.findViewById(R.id.Button07);
        button7.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "Shelflife asc", "", "", "Task");
            }
        });
        Button button8 = (Button) win.findViewById(R.id.Button08);
        button8.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, DoodsList.class, "Order", "Shelflife desc", "", "", "Task");
            }
        });
    }

    /**
     * 打开指定的Activity
     *
     * @param classActivity 打开指定的Activity
     */
    public void openActivity(Class<?> classActivity) {
        // Every screen opened this way receives ClassId "1". With FLAG_ACTIVITY_CLEAR_TOP, if the
        // target is already in the task, the activities above it are closed and that instance is
        // brought forward instead of a new one being stacked.
        Intent intent = new Intent();
        intent.setClass(this, classActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ClassId", "1");
        startActivity(intent);
    }

    /**
     * 寻找视图控件
     */
    public void findViews() {
        // Must run after setContentView(R.layout.type), otherwise these lookups return null and
        // the later setVisibility and setOnClickListener calls fail. The view ids do not follow
        // the field order: button1 is the add-class button, while Button01 opens storage.
        addClassButton = (Button) findViewById(R.id.button1);
        storageButton = (Button) findViewById(R.id.Button01);
        withdrawButton = (Button) findViewById(R.id.Button02);
        exitButton = (Button) findViewById(R.id.Button03);
        sortButton = (Button) findViewById(R.id.Button04);
        passwordButton = (Button) findViewById(R.id.Button05);
        serviceButton = (Button) findViewById(R.id.Button06);
        authorizationButton = (Button) findViewById(R.id.Button07);
        searchStorageButton = (Button) findViewById(R.id.Button08);
        searchWithdrawButton = (Button) findViewById(R.id.Button09);
        downloadHintButton = (Button) findViewById(R.id.Button10);
        statisticsButton = (Button) findViewById(R.id.Button11);
        searchDoodsButton = (Button) findViewById(R.id.Button12);
        backupButton = (Button) findViewById(R.id.Button13);
        type2Button = (Button) findViewById(R.id.Button14);
        tipButton = (Button) findViewById(R.id.Button15);
        storageBatchButton = (Button) findViewById(R.id.Button16);
        withdrawBatchListButton = (Button) findViewById(R.id.Button17);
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
        adLayout = (RelativeLayout) findViewById(R.id.adView);
    }

    /**
     * 打开网址大全应用，未安装时复制安装包并打开安装
     */
    public void openOrInstallPartnerApp() {
        String packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
        // When the partner package is installed, its MainActivity is launched directly by
        // component name. The request code -1 is negative, so the platform treats this like
        // startActivity and delivers no result.
        if (FileUtils.isAppInstalled(this, packageName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName,
                    "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
            startActivityForResult(intent, -1);
        } else {
            // Otherwise the bundled raw APK is copied into a db folder under external storage and
            // handed to FileUtils.openFile. Any earlier copy is deleted first, so a stale or
            // partial file is never the one opened.
            String storageFolder = FileHelper.getExternalStoragePath() + "db";
            String apkFileName = storageFolder + "/yesllwzdq.apk";
            File apkFile = new File(apkFileName);
            new FileHelper().deleteRecursive(apkFile);
            FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
            FileUtils.openFile(this, FileHelper.getExternalStoragePath() + "db/",
                    "yesllwzdq.apk");
        }
    }

    /**
     * 打开推荐页面
     */
    public void openRecommendPage() {
        // Opens the in-app browser screen UrlShow with the page address in its "Url" extra; the
        // service and download-hint helpers below follow the same pattern.
        ActivityStarter.startActivity(this, UrlShow.class, "Url",
                "http://www.vendor.example/cktuijian.html", "", "", "Task");
    }

    /**
     * 打开服务页面
     */
    public void openServicePage() {
        // Reached from serviceButton; this page stays available after the trial ends.
        ActivityStarter.startActivity(this, UrlShow.class, "Url",
                "http://www.vendor.example/2345/qt/kf.html", "", "", "Task");
    }

    /**
     * 打开下载页面
     */
    public void openDownloadHintPage() {
        // Reached from downloadHintButton, which is also not guarded by trialExpired.
        ActivityStarter.startActivity(this, UrlShow.class, "Url",
                "http://www.vendor.example/CangKuGuanLiXiTong12345/Download/Hint.html", "", "",
                "Task");
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen: it stores "Close" under the action preference and
        // then calls ActivityCollector.exitApp.
        PrefsUtils.putPref(this, "action", "Close");
        ActivityCollector.exitApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // configured before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // All setup up to the last button listener sits in one try block with an empty catch. An
        // exception at any step silently skips the rest of the block, including the listeners that
        // follow it.
        try {
            setContentView(R.layout.type);

            findViews();

            // Runs before the trial check below, which reads tb_Doods, tb_Withdraw and tb_Storage
            // through a separate DatabaseHelper.
            BaseListActivity.upgradeDatabase(this);
            // 先隐藏授权按钮
            authorizationButton.setVisibility(8);
            // Registration counts as valid when either stored code equals the token that makeToken
            // builds from this device's id. Both stored codes default to "0".
            String tmp1 = PrefsUtils.getPref(this, "RegistrationCode", "0");
            String tmp2 = PrefsUtils.getPref(this, "RegistrationCode2", "0");
            String deviceCode = BaseListActivity.getDeviceId2(this);
            String myCode = BaseListActivity.makeToken(this, deviceCode);
            // 未注册时检查试用期限
            if (!ValueUtils.equalsSafe(tmp1, myCode) && !ValueUtils.equalsSafe(tmp2, myCode)) {
                DatabaseHelper barcodeDB = new DatabaseHelper(this,
                        "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
                // Sorting UpdateTime ascending makes the first row the earliest update among goods
                // with id above 0. If no such row exists, moveToNext returns false and neither the
                // date limit nor the row limit is applied.
                Cursor doodsCursor = barcodeDB.query("UpdateTime", "tb_Doods",
                        "where id>0", "order by UpdateTime asc");
                if (doodsCursor.moveToNext()) {
                    // 最早的更新时间
                    String lastUrlCode = doodsCursor.getString(doodsCursor.getColumnIndex("UpdateTime"));
                    // 今天时间
                    String todayUrlCode = DateUtils.getCurrentDate();
                    // The trial ends when the first element of the dateDiff result, between that
                    // earliest update and today, is 15 or more in either direction: 15 or -20
                    // expire it, while 14 does not. This date test is skipped when
                    // DateUtils.getBuildDate() returns the exact constant compared here.
                    if ((DateUtils.dateDiff(lastUrlCode, todayUrlCode)[0] >= 15 || DateUtils.dateDiff(lastUrlCode, todayUrlCode)[0] <= -15) && DateUtils.getBuildDate() != 20181010) {
                        trialExpired = true;
                    }
                    // Separately from the dates, more than 489 rows in either the withdraw or the
                    // storage table also ends the trial. For example, 489 rows passes, but 490
                    // rows in tb_Withdraw alone expires it. Both counts are taken only when
                    // tb_Doods returned a row.
                    long number1 = barcodeDB.countRows("tb_Withdraw", "id");
                    long number2 = barcodeDB.countRows("tb_Storage", "id");
                    if (number1 > 489 || number2 > 489) {
                        trialExpired = true;
                    }
                    // The notice and the authorization button appear here once at startup; after
                    // that, each guarded click shows the same notice again.
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                        authorizationButton.setVisibility(0);
                    }
                }
                barcodeDB.close();
                // Hidden for every unregistered install, whether or not the trial has expired.
                backupButton.setVisibility(8);
            }
            setTitle("仓库管理系统");

            // Adds this activity to ActivityCollector, the same collector that exitApp later works
            // through.
            ActivityCollector.addActivity(this);

            // 是否显示广告视图
            int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
                    "BrowseFrequency", "0")) + 1;
            PrefsUtils.putPref(this, "BrowseFrequency", browseFrequency + "");
            if (browseFrequency < 25) {
                adLayout.setVisibility(View.GONE);
            }

            addClassButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // With trialExpired set, this handler only shows the notice and launches
                    // nothing. The same guard protects storage, withdraw, sort, the three
                    // searches, Type2 and both batch lists.
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        // Before ClassList opens, the five class-level ids, their names, ParentID
                        // and ParentGrade are all reset to "0", so no earlier selection is carried
                        // into ClassList.
                        PrefsUtils.putPref(Type.this, "AddClassID", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID2", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID3", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID4", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID5", "0");
                        PrefsUtils.putPref(Type.this, "AddClassIDName", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID2Name", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID3Name", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID4Name", "0");
                        PrefsUtils.putPref(Type.this, "AddClassID5Name", "0");
                        PrefsUtils.putPref(Type.this, "ParentID", "0");
                        PrefsUtils.putPref(Type.this, "ParentGrade", "0");
                        openActivity(ClassList.class);
                    }
                }
            });
            storageButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        openActivity(StorageList.class);
                    }
                }
            });
            withdrawButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        openActivity(WithdrawList.class);
                    }
                }
            });
            exitButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    // Clears the stored PasswordET value, then finishes this screen and calls
                    // System.exit(0), which ends the whole process rather than just this screen.
                    PrefsUtils.putPref(Type.this, "PasswordET", "");
                    Type.this.finish();
                    System.exit(0);
                }
            });
            sortButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        showSortDialog();
                    }
                }
            });
            passwordButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    // The password, service, authorization, download hint, statistics, backup and
                    // tip handlers are not guarded by trialExpired, so they keep working after the
                    // trial ends.
                    openActivity(PasswordEdit.class);
                }
            });
            serviceButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    openServicePage();
                }
            });
            authorizationButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    openActivity(Authorization.class);
                }
            });
            searchStorageButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        // The SearchType extra tells Search what to look through: "Storage" here,
                        // and "Withdraw" or "Doods" in the handlers below.
                        ActivityStarter.startActivity(Type.this, Search.class, "SearchType", "Storage", "", "", "Task");
                    }
                }
            });
            searchWithdrawButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        ActivityStarter.startActivity(Type.this, Search.class, "SearchType", "Withdraw", "", "", "Task");
                    }
                }
            });
            downloadHintButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    openDownloadHintPage();
                }
            });
            statisticsButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    ActivityStarter.startActivity(Type.this, Statistics.class, "", "", "", "", "Task");
                }
            });
            searchDoodsButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        ActivityStarter.startActivity(Type.this, Search.class, "SearchType", "Doods", "", "", "Task");
                    }
                }
            });
            backupButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    // Opens a bundled backup page. In the same click it stores the download URL,
                    // the target folder and an automatic-install flag of "false" in preferences,
                    // then starts DownloadService; the values are written first, so they are in
                    // place when the service starts.
                    ActivityStarter.startActivity(Type.this, UrlShow.class, "Url", "file:///android_asset/backups.html", "", "", "Task");
                    PrefsUtils.putPref(Type.this, "DownloadApkUrl", UpdateChecker.downloadUrl);
                    PrefsUtils.putPref(Type.this, "ApkStorageFolder", "CangKuGuanLiXiTong12345");
                    PrefsUtils.putPref(Type.this, "IfAutomaticInstallation", "false");
                    Intent intentUpdate = new Intent();
                    intentUpdate.setClass(Type.this, DownloadService.class);
                    Type.this.startService(intentUpdate);
                }
            });
            type2Button.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        ActivityStarter.startActivity(Type.this, Type2.class, "", "", "", "", "Task");
                    }
                }
            });
            tipButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    DialogUtil.showMessageDialog(Type.this, "如果您需要很多人、很多手机一起使用、或让电脑也能用的仓库管理系统。请联系客服微信:1000000000(QQ也是这个号码)");
                }
            });
            storageBatchButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        ActivityStarter.startActivity(Type.this, BatchStorageList.class, "", "", "", "", "Task");
                    }
                }
            });
            withdrawBatchListButton.setOnClickListener(new Button.OnClickListener() {

                public void onClick(View v) {
                    if (trialExpired) {
                        DialogUtil.showMessageDialog(Type.this, trialExpiredMessage);
                    } else {
                        ActivityStarter.startActivity(Type.this, BatchWithdrawList.class, "", "", "", "", "Task");
                    }
                }
            });
        } catch (Exception e3) {
        }
        // Runs outside the try block, so the ad buttons are filled even if a later step in that
        // block threw. indices is final because each listener reads it when clicked. The same nine
        // values pick each button's label through getCategory and its click target through
        // getCategoryCode, so text and target stay in step.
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
        adButton1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[0]));
            }
        });
        adButton2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[1]));
            }
        });
        adButton3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[2]));
            }
        });
        adButton4.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[3]));
            }
        });
        adButton5.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[4]));
            }
        });
        adButton6.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[5]));
            }
        });
        adButton7.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[6]));
            }
        });
        adButton8.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[7]));
            }
        });
        adButton9.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                BaseListActivity.openFeed(Type.this, BaseListActivity.getCategoryCode(indices[8]));
            }
        });
        // The tenth ad button gets no random label and always opens a fixed recommendation page in
        // UrlShow.
        adButton10.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ActivityStarter.startActivity(Type.this, UrlShow.class, "Url", "http://www.vendor.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Raises the same BrowseFrequency counter that onCreate uses. The menu is inflated only
        // once the stored value reaches 25; below that, returning true leaves an empty menu.
        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
        PrefsUtils.putPref(this, "BrowseFrequency", browseFrequency + "");
        if (browseFrequency >= 25) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options1 and Options2 exist only after the menu has been inflated past the 25 threshold.
        // Any other id falls through, and the method still returns true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.Options1:
                openOrInstallPartnerApp();
                break;
            case R.id.Options2:
                openRecommendPage();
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
        // Runs on every resume, so the hourly and per-minute throttles inside checkVersionUpdate
        // are what stop it from reaching the network each time the screen returns.
        checkVersionUpdate();
        // If auto-login fails, the app is exited through ActivityCollector, but the preference
        // reset below still runs in this call.
        if (!BaseListActivity.tryAutoLogin(this)) {
            ActivityCollector.exitApp(this);
        }

        // 清除临时批量入库、出库的来源、去向、备注、产品ID
        PrefsUtils.putPref(this, "InterimBatchStorageSource", "");
        PrefsUtils.putPref(this, "InterimBatchStorageDescribe", "");
        PrefsUtils.putPref(this, "InterimBatchStorageID", "0");
        PrefsUtils.putPref(this, "InterimBatchWithdrawPlace", "");
        PrefsUtils.putPref(this, "InterimBatchWithdrawDescribe", "");
        PrefsUtils.putPref(this, "InterimBatchWithdrawID", "0");
    }

    /**
     * 有网络时每小时获取一次版本号，有新版本时每分钟最多提示一次
     */
    protected void checkVersionUpdate() {
        try {
            // A network type of 0 skips everything. Any exception inside is swallowed, so a failed
            // read or check simply leaves no prompt.
            if (NetworkUtils.getNetworkType(this) != 0) {
                Time t = new Time();
                t.setToNow(); // 取得系统时间。
                int hour = t.hour; // 0-23
                int minute = t.minute;
                String hour2 = hour + "";
                String minute2 = minute + "";
                // The default "9999" never equals an hour from 0 to 23, so the first run always
                // fetches. After that only the hour number is compared: last fetch at hour 14 and
                // now 14 skips, now 15 fetches. The same hour on a later day also skips.
                String lastDownloadHour = PrefsUtils.getPref(this, "CangKuGuanLiXiTong12345LastDownloadTime",
                        "9999");
                UpdateChecker versionUpdate = new UpdateChecker(this);
                if (ValueUtils.parseInt(lastDownloadHour) != ValueUtils.parseInt(hour2)) {
                    versionUpdate.fetchVersionCode();
                    PrefsUtils.putPref(this,
                            "CangKuGuanLiXiTong12345LastDownloadTime", hour2);
                }

                // The newest known version code comes from the first line of a text file on
                // external storage. A value of 0 counts as none, and the prompt runs only when the
                // value is greater than UpdateChecker.versionNumber.
                double phoneVersionNumber = ValueUtils.parseDouble(FileHelper.readFirstLine(Environment
                        .getExternalStorageDirectory().getPath()
                        + "/CangKuGuanLiXiTong12345/versionCode.txt"));
                if (phoneVersionNumber != 0
                        && phoneVersionNumber > UpdateChecker.versionNumber) {
                    String lastPromptMinute = PrefsUtils.getPref(this,
                            "CangKuGuanLiXiTong12345LastPromptTime", "0");
                    // Only the minute number is compared: with the last prompt at minute 5, a
                    // check at minute 5 is skipped and minute 6 prompts. This allows at most one
                    // prompt per distinct minute value while a newer version is pending.
                    if (ValueUtils.parseInt(lastPromptMinute) != ValueUtils
                            .parseInt(minute2)) {
                        versionUpdate.checkUpdate();
                        PrefsUtils.putPref(this, "CangKuGuanLiXiTong12345LastPromptTime",
                                minute2);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
