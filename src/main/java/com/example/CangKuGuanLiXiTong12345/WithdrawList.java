/*
 * Shows stock-out records from tb_Withdraw as a list with totals above it, filtered by a date
 * range and either the logged-in user's id plus an optional search key, or one goods id taken from
 * the intent. onCreate reads the UserID pref and the GoodsID and Key extras, fills both date views
 * with a default range, then calls updateTotals and loadRecords. Both build the same WHERE clause
 * and argument list through recordFilter. The count button reruns both after dates are picked in
 * the shared date dialog, and pickerTarget decides which view that dialog writes to. A row tap
 * maps its position through rowIds to a record id and opens WithdrawEdit.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.DateUtils;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the stock-out records for the current user, or for one goods when GoodsID is passed in. The
 * list is filtered by the date range and search key, and totals are shown above it.
 */
public class WithdrawList extends BaseListActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Taken from ListActivity only after loadRecords has set the adapter, so it is null before the
	 * first load.
	 */
	private ListView listView = null;
	private Button countButton;
	private TextView startDateView;
	private TextView endDateView;
	private TextView totalView;
	private Button searchButton;
	/**
	 * Zero means no goods filter; a positive value from the GoodsID extra replaces the user filter
	 * and the search key in recordFilter.
	 */
	private int goodsId = 0;
	private String userId;
	/**
	 * Read from the Key extra, empty by default; when not empty it is matched as a substring
	 * against seven columns.
	 */
	private String searchKey;
	
	/**
	 * Record id per list position, filled in the same order as the adapter rows so onItemClick can
	 * index it by position; loadRecords stops at 498 records so slots 498 and 499 stay free for
	 * the two extra rows.
	 */
	private String[] rowIds = new String[500];
	/**
	 * These six mirror the numbers shown in the start and end date views and are set both in
	 * onCreate and by the date picker.
	 */
	int startYear = 0;
	int startMonth = 0;
	int startDay = 0;
	int endYear = 0;
	int endMonth = 0;
	int endDay = 0;
	/**
	 * 1 sends the next picked date to the start view; any other value, 2 here, sends it to the end
	 * view.
	 */
	private int pickerTarget = 1;
	/**
	 * Calendar read when the date dialog is built, supplying its initial year, month and day.
	 */
	private Calendar c = null;

    /**
     * Back finishes this screen through ActivityCollector instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        ActivityCollector.finishActivity(this);
    }

	/**
	 * Reached from the second extra list row. Any old copy of the package file is deleted before
	 * the raw resource is copied, so the file that is opened is always the freshly copied one; the
	 * db folder and file name must match across the delete, copy and open calls.
	 */
	public void launchOrInstallApp() {
        // 已安装则直接打开，否则从资源中释放安装包并打开
		if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			// A negative request code means no result is delivered back, so this acts like a plain
			// startActivity.
			startActivityForResult(intent, -1);
		} else {
			String dirPath = FileHelper.getExternalStoragePath() + "db";
			String filePath = dirPath + "/" + "yesllwzdq.apk";
			File fl = new File(filePath);
			new FileHelper().deleteRecursive(fl);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath() + "db/", "yesllwzdq.apk");
		}
	}
	
	/**
	 * Passes both ids as string extras; CLEAR_TOP brings an existing instance of the target
	 * forward and drops activities above it.
	 */
	public void openActivityWithIds(Class<?> cls, String goodsId, String id) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, cls);
		intent.putExtra("GoodsID", goodsId);
		intent.putExtra("WithdrawID", id);
		startActivity(intent);
	}
	
	/**
	 * Reached from the first extra list row; opens the fixed page in the in-app UrlShow browser
	 * screen.
	 */
	public void openRecommendPage() {
		ActivityStarter.startActivity(this, UrlShow.class, "Url", "http://www.appmaker.example/cktuijian.html", "", "", "Task");
	}
	
	/**
	 * Must run after setContentView, because the ids are looked up in the withdraw_list layout.
	 */
	public void bindViews() {
		countButton = (Button) findViewById(R.id.CountButton);
		startDateView = (TextView) findViewById(R.id.StartDateTV);
		endDateView = (TextView) findViewById(R.id.EndDateTV);
		totalView = (TextView) findViewById(R.id.TextView02);
		searchButton = (Button) findViewById(R.id.SearchButton);
	}

	/**
	 * 按用户或物品、关键词和日期范围筛选出库记录，参数依次放入 args
	 */
	private String recordFilter(List<String> args) {
		// Date text in the form Y年M月D日 becomes Y-M-D and is split into three parts; the view must
		// hold all three parts for the index access below.
		String[] dvStartDate = startDateView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").split("-");
		String[] dvEndDate = endDateView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").split("-");
		// Month and day go through padTwoDigits so the joined value compares in order with
		// DateInt; for example month 3 and day 5 end the value in 0305.
		String startDate = dvStartDate[0] + DateUtils.padTwoDigits(dvStartDate[1]) + DateUtils.padTwoDigits(dvStartDate[2]);
		String endDate = dvEndDate[0] + DateUtils.padTwoDigits(dvEndDate[1]) + DateUtils.padTwoDigits(dvEndDate[2]);
		// Placeholder order must match the order values go into args: owner id, then seven search
		// patterns if any, then start and end dates.
		String sqlWhere = "where UserID=?";
		args.add(userId);
		// A goods filter replaces the user clause outright: args is cleared so the user id added
		// above is dropped, and the search key is not applied.
		if (goodsId > 0) {
			sqlWhere = "where GoodsID=?";
			args.clear();
			args.add(goodsId + "");
		} else if (!ValueUtils.equalsSafe(searchKey, "")) {
			// Each like term gets its own %key% argument, so the loop count of seven must equal
			// the number of terms.
			sqlWhere += " and (UpdateTime like ? or Name like ? or Quantity like ? or Place like ? or Price like ? or Describe like ? or Unit like ?)";
			for (int k = 0; k < 7; k++)
				args.add("%" + searchKey + "%");
		}
		// Both date bounds are inclusive.
		sqlWhere += " and DateInt>=? and DateInt<=?";
		args.add(startDate);
		args.add(endDate);
		return sqlWhere;
	}

	/**
	 * 更新统计数据
	 */
	public void updateTotals() {
		// Sums Quantity, TotalPrice and Profit over every matching row, with no row cap unlike
		// loadRecords, while i counts the rows; values are read as strings and parsed through
		// ValueUtils.parseDouble.
		double quantity = 0;
		double allPrice = 0;
		double profit = 0;
		int i = 0;

		List<String> args = new ArrayList<String>();
		String sqlWhere = recordFilter(args);
		DatabaseHelper helper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345); // 从原始文件提取和打开数据库
		SQLiteDatabase db = helper.openDatabase();
		Cursor cursor = db.rawQuery("select Quantity,Price,TotalPrice,Profit from [tb_Withdraw] " + sqlWhere + " order by id desc", args.toArray(new String[0])); // 执行查询操作，获取数据游标
		
		while (cursor.moveToNext()) {
			++i;
			quantity += ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("Quantity")));
			allPrice += ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("TotalPrice")));
			profit += ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("Profit")));
		}
		// Each sum is rounded with the #.00 pattern before display, hiding the floating error that
		// builds up over many additions.
		quantity = MathUtils.roundDouble(quantity + "", "#.00");
		allPrice = MathUtils.roundDouble(allPrice + "", "#.00");
		profit = MathUtils.roundDouble(profit + "", "#.00");
		totalView.setText("出库数量: " + quantity + "    " + i + "条出库记录     \n卖出总价: " + allPrice + "元\n利润总额: " + profit + "元");
		totalView.setVisibility(View.VISIBLE);
		
		// Cursor, database and helper are closed in that order once the totals have been shown.
		cursor.close();
		db.close();
		helper.close();
	}
	
	/**
	 * Runs the same filter as updateTotals, newest id first, and builds one text row per record.
	 * Each call also bumps the BrowseFrequency pref; once it reaches 20000 and at least one record
	 * was listed, two extra rows are appended. A message dialog appears when nothing was listed.
	 */
	public void loadRecords() {
		List<String> args = new ArrayList<String>();
		String sqlWhere = recordFilter(args);

		DatabaseHelper helper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345); // 从原始文件提取和打开数据库
		SQLiteDatabase db = helper.openDatabase();
		Cursor cursor = db.rawQuery("select id,Name,UpdateTime,Quantity,Unit,GoodsID from [tb_Withdraw] " + sqlWhere + " order by id desc", args.toArray(new String[0])); // 执行查询操作，获取数据游标
		
		List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		int i = 0;
		
		while (cursor.moveToNext()) {
			rowIds[i] = cursor.getString(cursor.getColumnIndex("id")); // id
			
			map = new HashMap<String, String>();
			// Row text is the part of UpdateTime before the first space, the part of Name before
			// the -3j4s9f- separator, then quantity and unit.
			map.put("TextView01", cursor.getString(cursor.getColumnIndex("UpdateTime")).split(" ")[0] + "  " + cursor.getString(cursor.getColumnIndex("Name")).split("-3j4s9f-")[0] + "出库" + cursor.getString(cursor.getColumnIndex("Quantity")) + cursor.getString(cursor.getColumnIndex("Unit"))); // 日期和商品名称
			listItems.add(map); // 把map里面的数据添加到listItems里面
			++i;
			// With 500 slots this breaks once i reaches 498, leaving indices 498 and 499 for the
			// extra rows below.
			if (i > rowIds.length - 3)
				break;
		}
		
		int frequencyVisit = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", frequencyVisit + ""); // 记录打开的次数
		// The extra rows get the ids AD1 and AD2 so onItemClick can tell them apart from record
		// ids.
		if (frequencyVisit >= 20000 && i > 0) { // 判断次数
			rowIds[i] = "AD1";
			map = new HashMap<String, String>();
			map.put("TextView01", "                  其他功能");
			listItems.add(map); // 把map里面的数据添加到listItems里面
			++i;
			rowIds[i] = "AD2";
			map = new HashMap<String, String>();
			map.put("TextView01", "                  我的浏览器");
			listItems.add(map); // 把map里面的数据添加到listItems里面
			++i;
		}
		
		// Only the TextView01 key is bound, into the TextView01 view of list_row2.
		SimpleAdapter mAdapter = new SimpleAdapter(this, listItems, R.layout.list_row2, new String[] { "TextView01" }, new int[] { R.id.TextView01 });
		setListAdapter(mAdapter);
		listView = this.getListView();
		listView.setOnItemClickListener(this);
		
		cursor.close();
		db.close();
		helper.close();
		// i also counts the extra rows, but those are only added when at least one record was
		// listed, so zero still means no records.
		if (i == 0)
			DialogUtil.showMessageDialog(this, "暂无相关出库记录!\n请在物品分类管理中添加出库。。。");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this runs
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除状态栏
		super.onCreate(savedInstanceState);

		userId = PrefsUtils.getPref(this, "UserID", "0");
		goodsId = ValueUtils.getIntExtra(this, "GoodsID", 0);
		searchKey = ValueUtils.getStringExtra(this, "Key", "");
		setContentView(R.layout.withdraw_list);
		bindViews(); // 绑定视图，获取控件
		// Runs before the first queries in updateTotals and loadRecords below.
		upgradeDatabase(this);
		ActivityCollector.addActivity(this);
		
		Time t = new Time();
		t.setToNow();
		int iYear = t.year;
		// Time.month is zero-based, hence the +1.
		int iMonth = t.month + 1;
		int iDay = t.monthDay;
		String[] dvStartDate = DateUtils.dateMinusDays(iYear, iMonth, iDay, 356); // 开始日期默认为356天前
		startDateView.setText(dvStartDate[0] + "年" + dvStartDate[1] + "月" + dvStartDate[2] + "日");
		startYear = ValueUtils.parseInt(dvStartDate[0]);
		startMonth = ValueUtils.parseInt(dvStartDate[1]);
		startDay = ValueUtils.parseInt(dvStartDate[2]);
		// The default end is today, written in the same Y年M月D日 form that recordFilter parses.
		endDateView.setText(iYear + "年" + iMonth + "月" + iDay + "日");
		endYear = iYear;
		endMonth = iMonth;
		endDay = iDay;
		updateTotals();
		loadRecords();

		countButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Both views must show a picked date rather than the 点我选择 prompt before totals and
				// list are rebuilt.
				if (ValueUtils.equalsSafe(startDateView.getText().toString(), "点我选择")) {
					ToastUtils.showToast(WithdrawList.this, "\n\n请选择开始日期！\n\n", 0, 200, 1);
					return;
				}
				if (ValueUtils.equalsSafe(endDateView.getText().toString(), "点我选择")) {
					ToastUtils.showToast(WithdrawList.this, "\n\n请选择结束日期！\n\n", 0, 200, 1);
					return;
				}
				updateTotals();
				loadRecords();
			}
		});
		startDateView.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// showDialog returns before any date is picked, so setting pickerTarget afterwards
				// still takes effect before onDateSet runs.
				showDialog(0);
				pickerTarget = 1;
			}
		});
		endDateView.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				showDialog(0);
				pickerTarget = 2;
			}
		});
		searchButton.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// Hands off to Search with SearchType Withdraw and closes this screen.
				ActivityStarter.startActivityWithExtras(WithdrawList.this, Search.class, "SearchType", "Withdraw", "", "", "", "", "", "", "Top");
				ActivityCollector.finishActivity(WithdrawList.this);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 0:
				// The activity keeps managed dialogs per id, so this runs only on the first
				// showDialog(0); later openings reuse the same picker and the last date chosen in
				// it.
				c = Calendar.getInstance();
				dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (pickerTarget == 1) { // 开始日期
							// DatePicker months are zero-based, so month + 1 is both shown and
							// stored.
							startDateView.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
							startYear = year;
							startMonth = month + 1;
							startDay = dayOfMonth;
						} else { // 结束日期
							endDateView.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
							endYear = year;
							endMonth = month + 1;
							endDay = dayOfMonth;
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes rowIds directly because loadRecords added rows and ids in the same
		// order.
		if (ValueUtils.equalsSafe(rowIds[position], "AD1")) {
			openRecommendPage();
		} else if (ValueUtils.equalsSafe(rowIds[position], "AD2")) {
			launchOrInstallApp();
		} else if (!ValueUtils.equalsSafe(rowIds[position], "title")) {
			openActivityWithIds(WithdrawEdit.class, goodsId + "", rowIds[position]);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the one right after onCreate, so the queries in onCreate
		// have already run by the time this check fails.
		if (!tryAutoLogin(this)) { // 没有自动登录，应该退出该页面
            ActivityCollector.finishActivity(this);
		}
	}

}
