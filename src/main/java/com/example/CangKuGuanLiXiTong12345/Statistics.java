/*
 * Computes and shows a sales and stock summary for the stored user over a date range. onCreate
 * inflates one of two layouts at random, puts default start and end labels in place, runs
 * queryStatistics once and wires the buttons. Tapping a date label opens a shared date-picker
 * dialog whose callback writes into whichever label pickTarget names. queryStatistics turns both
 * labels into yyyymmdd strings and totals withdrawal, storage and stock rows into three text
 * views. A preference counter, raised on each create and each options-menu build, decides whether
 * the promotion controls and the options menu appear.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.DateUtils;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.Calendar;

public class Statistics extends DialogUtil {
    private Button installButton;
    private Button countButton;
    private Button recommendButton;
    private TextView startDateView;
    private TextView endDateView;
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
    private TextView profitView;
    private TextView inStockView;
    private TextView stockView;
    private RelativeLayout adContainer;
    /**
     * Read from preferences in onCreate, defaulting to "0", and concatenated into the UserID
     * filter of every query in queryStatistics.
     */
    private String userId;

    int spareCounter = 0;

    /**
     * Left-pads a month or day to two characters so dates compare correctly as yyyymmdd strings:
     * "7" becomes "07" and "12" is unchanged. An empty string becomes "0". The "" + prefix turns
     * null into "null", which is already four characters and is returned as is.
     */
    private String padTwoDigits(String val) {
        return ("" + val).length() < 2 ? "0" + val : "" + val;
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * Both layout variants must define every one of these ids.
     */
    public void initViews() {
        installButton = (Button) findViewById(R.id.SWGJButton);
        countButton = (Button) findViewById(R.id.CountButton);
        recommendButton = (Button) findViewById(R.id.Button10);
        startDateView = (TextView) findViewById(R.id.StartDateTV);
        endDateView = (TextView) findViewById(R.id.EndDateTV);
        profitView = (TextView) findViewById(R.id.TextView04);
        inStockView = (TextView) findViewById(R.id.TextView05);
        stockView = (TextView) findViewById(R.id.TextView06);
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
        adContainer = (RelativeLayout) findViewById(R.id.adView);
    }

    @Override
    public void onBackPressed() {
        ActivityCollector.exitApp(this);
    }

    @Override
    protected void onCreate(    Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so the screen is
        // full-screen from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Math.random() is in [0, 1), so 1 + r * 2 lies in [1, 3) and truncates to 1 or 2 with
        // roughly equal odds. Only 1 selects the first layout.
        int useAd1 = (int)(1 + Math.random() * 2);
        if(useAd1 == 1) setContentView(R.layout.statistics1);
        else setContentView(R.layout.statistics1b);

        initViews();

        // Runs before queryStatistics below opens the database.
        BaseListActivity.upgradeDatabase(this);

        ActivityCollector.addActivity(this);

        userId = PrefsUtils.getPref(Statistics.this, "UserID",
                "0");
        setTitle("财务统计" + " - " + "仓库管理系统");

        // The three result views start hidden. Each becomes visible only after queryStatistics has
        // written its text.
        profitView.setVisibility(View.GONE);
        inStockView.setVisibility(View.GONE);
        stockView.setVisibility(View.GONE);

        ToastUtils.showToast(Statistics.this,
                "\n请选择开始日期和结束日期\n\n然后点击执行统计。。。\n",
                0, 300, 1);
        // android.text.format.Time counts months from 0, hence the + 1. The start label shows the
        // date 31 days before today, as computed by DateUtils. The start fields are set to the
        // first of the current month, and the end label and fields both hold today.
        Time mTime = new Time();
        mTime.setToNow();
        int year = mTime.year;
        int month = mTime.month + 1;
        int day = mTime.monthDay;
        String[] starttime = DateUtils.dateMinusDays(year, month, day, 31);
        startDateView.setText("" + starttime[0] + "年" + starttime[1] + "月" + starttime[2] + "日");
        startYear = year;
        startMonth = month;
        startDay = 1;
        endDateView.setText("" + year + "年" + month + "月" + day + "日");
        endYear = year;
        endMonth = month;
        endDay = day;

        // queryStatistics reads the label texts, not the start and end fields, so this first run
        // uses the range the labels show.
        queryStatistics();

        // The same "BrowseFrequency" preference is also incremented in onCreateOptionsMenu, so one
        // visit can raise it by two. A missing value counts as "0", giving 1 on the first visit.
        int sWGJFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency",
                "0"))
                + 1;
        PrefsUtils.putPref(Statistics.this, "BrowseFrequency", "" + sWGJFrequency);
        // Promotion controls stay hidden until the counter reaches the threshold
        if (sWGJFrequency < 20000) {
            recommendButton.setVisibility(View.INVISIBLE);
            installButton.setVisibility(View.INVISIBLE);
            adContainer.setVisibility(View.GONE);
        }
        installButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                installApp();
            }
        });
        recommendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openRecommendPage();
            }
        });
        // showDialog returns before the user picks a date, so setting pickTarget right after it
        // still happens before the date-set callback reads it.
        startDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(0);
                pickTarget = 1;
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(0);
                pickTarget = 2;
            }
        });
        countButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns early with a toast if either label still holds the literal text compared
                // here, so the query only runs once both labels contain dates.
                if (ValueUtils.equalsSafe(
                        startDateView.getText().toString(),
                        "点我选择")) {
                    ToastUtils.showToast(Statistics.this,
                            "\n\n请选择开始日期！\n\n", 0,
                            200, 1);
                    return;
                }
                if (ValueUtils.equalsSafe(
                        endDateView.getText().toString(),
                        "点我选择")) {
                    ToastUtils.showToast(Statistics.this,
                            "\n\n请选择结束日期！\n\n", 0,
                            200, 1);
                    return;
                }

                queryStatistics();
            }
        });

        // Only the first nine indices are used, one for each of the first nine buttons. Each
        // listener captures the same array, so a button's label and its category code come from
        // the same index.
        int[] indices = MathUtils.randomIndices(0, 30, 9);

        adButton1.setText(BaseListActivity.getCategory(indices[0]));
        adButton2.setText(BaseListActivity.getCategory(indices[1]));
        adButton3.setText(BaseListActivity.getCategory(indices[2]));
        adButton4.setText(BaseListActivity.getCategory(indices[3]));
        adButton5.setText(BaseListActivity.getCategory(indices[4]));
        adButton6.setText(BaseListActivity.getCategory(indices[5]));
        adButton7.setText(BaseListActivity.getCategory(indices[6]));
        adButton8.setText(BaseListActivity.getCategory(indices[7]));
        adButton9.setText(BaseListActivity.getCategory(indices[8]));

        adButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[0]));
            }
        });
        adButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[1]));
            }
        });
        adButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[2]));
            }
        });
        adButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[3]));
            }
        });
        adButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[4]));
            }
        });
        adButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[5]));
            }
        });
        adButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[6]));
            }
        });
        adButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[7]));
            }
        });
        adButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListActivity.openFeed(Statistics.this,
                        BaseListActivity.getCategoryCode(indices[8]));
            }
        });
        // The tenth button gets no category. It opens a fixed page in UrlShow instead.
        adButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStarter.startActivity(
                        Statistics.this,
                        UrlShow.class,
                        "Url",
                        "http://www.developer.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });

    }

    /**
     * With the showDialog API the framework calls this once per id and then reuses the dialog. A
     * reused date picker therefore opens on the date from when it was first created, not on the
     * current date. Id 0 is the date picker used by both labels.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(Statistics.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int day) {
                                // DatePicker months are 0-based, so both the label and the stored
                                // month use month + 1. pickTarget 1 updates the start label and
                                // any other value updates the end label.
                                if (pickTarget == 1) {
                                    startDateView.setText(""
                                            + year
                                            + "年"
                                            + (month + 1)
                                            + "月"
                                            + day
                                            + "日");
                                    startYear = year;
                                    startMonth = month + 1;
                                    startDay = day;
                                } else {
                                    endDateView.setText(""
                                            + year
                                            + "年"
                                            + (month + 1)
                                            + "月"
                                            + day
                                            + "日");
                                    endYear = year;
                                    endMonth = month + 1;
                                    endDay = day;
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                break;
            // Id 1 builds a time picker on the current hour and minute with 12-hour display, and
            // its listener ignores the chosen time.
            case 1:
                calendar = Calendar.getInstance();
                dialog = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker tp, int hourOfDay,
                                                  int minute) {
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar
                        .get(Calendar.MINUTE), false);
        }
        return dialog;
    }

    /**
     * Increments the shared counter on each call and inflates the menu only once the new value is
     * 25 or more. Returning true lets the menu show even when it is empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        int sWGJFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency",
                "0"))
                + 1;
        PrefsUtils.putPref(Statistics.this, "BrowseFrequency", "" + sWGJFrequency);
        if (sWGJFrequency >= 25) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both menu entries call the same methods as the on-screen promotion buttons. Every item,
     * handled or not, is reported as consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.Options1:
                installApp();
                break;
            case R.id.Options2:
                openRecommendPage();
                break;
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // If automatic login fails, the whole app is closed on each resume, not just this screen.
        if (!BaseListActivity.tryAutoLogin(this)) {
            ActivityCollector.exitApp(this);
            return;
        }
    }

    /**
     * If the target package is installed, its main activity is started through an explicit
     * component. Otherwise any old copy of the bundled APK under the external "db" folder is
     * deleted, the raw resource is copied there again, and the file is opened.
     */
    public void installApp() {
        if (FileUtils.isAppInstalled(this,
                "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(
                    "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
                    "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
            intent.setComponent(cn);
            // A negative request code means no result is delivered to onActivityResult, so this
            // behaves like startActivity.
            startActivityForResult(intent, -1);
        } else {
            FileHelper fileHelper = new FileHelper();
            String fullPathTo = FileHelper.getExternalStoragePath() + "db";
            String filePath = fullPathTo + "/" + "yesllwzdq.apk";
            File toFile = new File(filePath);
            fileHelper.deleteRecursive(toFile);
            FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
                    R.raw.yesllwzdq);
            FileUtils.openFile(Statistics.this,
                    FileHelper.getExternalStoragePath() + "db/",
                    "yesllwzdq.apk");
        }
    }

    public void openRecommendPage() {
        ActivityStarter.startActivity(
                Statistics.this,
                UrlShow.class,
                "Url",
                "http://www.developer.example/cktuijian.html", "", "", "Task");
    }

    /**
     * Reads both date labels, runs three queries on the bundled database and fills the three
     * result views. All cursors and the helper are closed only after the third view is set.
     */
    public void queryStatistics() {
        String startDate = startDateView.getText().toString()
                .replace("年", "-").replace("月", "-").replace("日", "");
        String[] startDateStr = startDate.split("-");
        String endDate = endDateView.getText().toString().replace("年",
                "-").replace("月", "-").replace("日", "");
        String[] endDateStr = endDate.split("-");
        // The year markers become dashes and the day marker is removed before splitting. For
        // example, year, 3 and 12 split into three parts, padding gives "03" and "12", and the
        // range key is the year followed by "0312". A label without three parts would throw here.
        String startDateInt = startDateStr[0] + padTwoDigits(startDateStr[1])
                + padTwoDigits(startDateStr[2]);
        String endDateInt = endDateStr[0] + padTwoDigits(endDateStr[1])
                + padTwoDigits(endDateStr[2]);


        int count = 0;
        double outQuantity = 0;
        double countProfit = 0;
        double countInCost = 0;
        double countPrice = 0;
        DatabaseHelper dbHelper = new DatabaseHelper(Statistics.this,
                "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
                R.raw.cangkuguanlixitong12345);
        // DateInt is compared inclusively at both ends, so records on the start and end days are
        // both counted.
        Cursor cu1 = dbHelper.query("Quantity,Price,TotalPrice,Profit,PurchasePrice",
                "tb_Withdraw", "where UserID=" + userId
                + " and DateInt>=" + startDateInt
                + " and DateInt<=" + endDateInt,
                "order by id desc");
        while (cu1.moveToNext()) {
            count += 1;
            outQuantity += ValueUtils.parseDouble(cu1.getString(cu1
                    .getColumnIndex("Quantity")));
            countProfit += ValueUtils.parseDouble(cu1.getString(cu1
                    .getColumnIndex("Profit")));
            countPrice += ValueUtils.parseDouble(cu1.getString(cu1
                    .getColumnIndex("TotalPrice")));
            // Recomputed on every row, so after the loop it equals total sale price minus total
            // profit. With no rows it stays 0.
            countInCost = countPrice - countProfit;
        }
        // Each total goes through a string and the "#.00" pattern before display.
        double countProfit_1 = MathUtils.roundDouble("" + countProfit, "#.00");
        double countPrice_1 = MathUtils.roundDouble("" + countPrice, "#.00");
        double countInCost_1 = MathUtils.roundDouble("" + countInCost, "#.00");
        double outQuantity_1 = MathUtils.roundDouble("" + outQuantity, "#.00");
        profitView.setText("利润总额: " + countProfit_1 + "元  "
                + "\n卖出总价: " + countPrice_1 + "元"
                + "\n购入成本: " + countInCost_1 + "元" + "\n出库数量："
                + outQuantity_1 + "    " + count + "条出库记录");
        profitView.setVisibility(View.VISIBLE);

        double inCount = 0;
        double inPrice = 0;
        int inTimes = 0;
        // The same user and date filter as the withdrawal query, applied to storage records. It
        // totals the received quantity and the purchase spend.
        Cursor cu2 = dbHelper.query("Quantity,Price,TotalPrice",
                "tb_Storage", "where UserID=" + userId
                + " and DateInt>=" + startDateInt
                + " and DateInt<=" + endDateInt, "order by id desc");
        while (cu2.moveToNext()) {
            inTimes += 1;
            inCount += ValueUtils.parseDouble(cu2.getString(cu2
                    .getColumnIndex("Quantity")));
            inPrice += ValueUtils.parseDouble(cu2.getString(cu2
                    .getColumnIndex("TotalPrice")));
        }
        double inCount_1 = MathUtils.roundDouble("" + inCount, "#.00");
        double inPrice_1 = MathUtils.roundDouble("" + inPrice, "#.00");
        inStockView.setText("入库数量: " + inCount_1
                + "    " + inTimes + "条入库记录     " + "\n买入总价: "
                + inPrice_1 + "元");
        inStockView.setVisibility(View.VISIBLE);

        double stock = 0;
        double countDoods = 0;
        double countStock = 0;
        // Not limited by date: it totals current stock over all of the user's items and values
        // each item at stock times purchase price. For example, 4 units at 2.5 add 10 to the
        // value.
        Cursor cu3 = dbHelper.query("Stock,PurchasePrice", "tb_Doods",
                "where UserID=" + userId, "order by id desc");
        while (cu3.moveToNext()) {
            stock = ValueUtils.parseDouble(cu3.getString(cu3.getColumnIndex("Stock")));
            countDoods += stock;
            countStock += stock * ValueUtils.parseDouble(cu3.getString(cu3.getColumnIndex("PurchasePrice")));
        }
        double countDoods_1 = MathUtils.roundDouble("" + countDoods, "#.00");
        double countStock_1 = MathUtils.roundDouble("" + countStock, "#.00");
        stockView.setText("库存总数:" + countDoods_1 + "   库存总额: " + countStock_1 + "元\n请在物品分类管理中设置买入单价"
                + "和卖出单价，方可准确计算结果。");
        stockView.setVisibility(View.VISIBLE);
        // Cursors are closed only after all three are read, and the helper is closed last.
        cu1.close();
        cu2.close();
        cu3.close();
        dbHelper.close();
    }

    /**
     * 1 routes the next date-picker result to the start label and 2 to the end label. Each label's
     * click listener sets it.
     */
    private int pickTarget = 1;
    /**
     * Refreshed from Calendar.getInstance() only when onCreateDialog builds a dialog, to supply
     * the picker's initial values.
     */
    private Calendar calendar = null;

    /**
     * Written in onCreate and by the date-picker callback. In this class nothing reads them,
     * because the query parses the label texts.
     */
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;

    int endYear = 0;
    int endMonth = 0;
    int endDay = 0;
}
