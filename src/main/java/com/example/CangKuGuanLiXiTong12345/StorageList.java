/*
 * Lists stock-in records from tb_Storage for the logged-in user or for one goods item, limited to
 * a date range and an optional search key, and shows their count with summed quantity and total
 * price. onCreate reads the user, goods id and key, fills both date views with defaults, then
 * calls updateTotals and loadRecords. Each of those builds the same WHERE clause from these fields
 * and from the date view texts. loadRecords stores each row's id in rowIds by list position so
 * that onItemClick can open that record or handle the two extra trailing rows. The date dialog
 * writes into whichever view pickerTarget names, and the count button reruns both queries.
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
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.TimePicker;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageList extends BaseListActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView = null;
	private Button countButton;
	private TextView startDateView;
	private TextView endDateView;
	private TextView totalView;
	private Button searchButton;
	private int goodsId = 0;
	private String userId;
	private String searchKey;
	
	/**
	 * Maps list position to record id. loadRecords stops after 498 rows, so the extra entries AD1
	 * and AD2 can still fit at indexes 498 and 499.
	 */
	private String[] rowIds = new String[500];
	int reservedValue = 0;
	int startYear = 0;
	int startMonth = 0;
	int startDay = 0;
	int endYear = 0;
	int endMonth = 0;
	int endDay = 0;
	/**
	 * 1 means the date dialog sets the start date and 2 the end date; the click listeners on the
	 * two date views set it.
	 */
	private int pickerTarget = 1;
	private Calendar c = null;

    @Override
    public void onBackPressed() {
        // A back press goes through ActivityCollector, so this activity is also dropped from its
        // tracked list instead of only being finished by the default behavior.
        ActivityCollector.finishActivity(this);
    }

	public void launchOrInstallApp() {
        // 已安装则直接打开，否则从资源中释放安装包并打开
		if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			// On Android a negative request code acts like startActivity, so no result comes back
			// to onActivityResult.
			startActivityForResult(intent, -1);
		} else {
			String dirPath = FileHelper.getExternalStoragePath() + "db";
			String filePath = dirPath + "/" + "yesllwzdq.apk";
			File fl = new File(filePath);
			// Any earlier copy is deleted before the raw resource is written again, so a stale
			// file is not reused.
			new FileHelper().deleteRecursive(fl);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath() + "db/", "yesllwzdq.apk");
		}
	}
	
	public void openActivityWithIds(Class<?> cls, String goodsId, String id) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of cls to the front and clears
		// activities above it instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, cls);
		intent.putExtra("GoodsID", goodsId);
		intent.putExtra("StorageID", id);
		startActivity(intent);
	}
	
	public void openRecommendPage() {
		ActivityStarter.startActivity(this, UrlShow.class, "Url", "http://www.appmaker.example/cktuijian.html", "", "", "Task");
	}
	
	public void bindViews() {
		countButton = (Button) findViewById(R.id.CountButton);
		startDateView = (TextView) findViewById(R.id.StartDateTV);
		endDateView = (TextView) findViewById(R.id.EndDateTV);
		totalView = (TextView) findViewById(R.id.TextView02);
		searchButton = (Button) findViewById(R.id.SearchButton);
	}

	/**
	 * 更新统计数据
	 */
	public void updateTotals() {
		double quantity = 0;
		double allPrice = 0;
		int i = 0;

		// A text like Y年M月D日 becomes the parts Y, M, D. Padding turns a month of 3 into 03, so the
		// result is an eight-digit YYYYMMDD value that can be compared with DateInt as a number.
		String[] dvStartDate = startDateView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").split("-");
		String[] dvEndDate = endDateView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").split("-");
		String startDate = dvStartDate[0] + DateUtils.padTwoDigits(dvStartDate[1]) + DateUtils.padTwoDigits(dvStartDate[2]);
		String endDate = dvEndDate[0] + DateUtils.padTwoDigits(dvEndDate[1]) + DateUtils.padTwoDigits(dvEndDate[2]);
		
		DatabaseHelper helper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345); // 从原始文件提取和打开数据库
		// The default filter is the current user. A positive goodsId replaces it with a goods
		// filter, and the search key applies only when there is no goodsId.
		String sqlWhere = "where UserID=" + userId;
		if (goodsId > 0)
			sqlWhere = "where GoodsID=" + goodsId;
		else if (!ValueUtils.equalsSafe(searchKey, "")) {
			String key = searchKey == null ? null : searchKey.replace("'", "''"); // 转义单引号
			// The key is matched as a substring in any of seven columns. The parentheses keep the
			// later and conditions applying to every one of them.
			sqlWhere += " and (UpdateTime like '%" + key + "%' or Name like '%" + key + "%' or Quantity like '%" + key + "%' or Source like '%" + key + "%' or Price like '%" + key + "%' or Describe like '%" + key + "%' or Unit like '%" + key + "%')";
		}
		// Both date bounds are inclusive.
		sqlWhere += " and DateInt>=" + startDate + " and DateInt<=" + endDate;
		Cursor cursor = helper.query("Quantity,Price,TotalPrice", "tb_Storage", sqlWhere, "order by id desc"); // 执行查询操作，获取数据游标
		
		while (cursor.moveToNext()) {
			++i;
			// Only Quantity and TotalPrice are summed, each parsed to a double; i counts the
			// matched rows.
			quantity += ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("Quantity")));
			allPrice += ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("TotalPrice")));
		}
		// Rounding goes through the string form with the pattern #.00, which gives two decimal
		// places.
		quantity = MathUtils.roundDouble(quantity + "", "#.00");
		allPrice = MathUtils.roundDouble(allPrice + "", "#.00");
		totalView.setText("入库数量: " + quantity + "    " + i + "条入库记录     \n买入总价: " + allPrice + "元");
		totalView.setVisibility(View.VISIBLE);
		
		cursor.close();
		helper.close();
	}
	
	public void loadRecords() {
		// Builds the same filter as updateTotals, so the list and the totals line describe the
		// same rows.
		String sqlWhere = "where UserID=" + userId;
		if (goodsId > 0)
			sqlWhere = "where GoodsID=" + goodsId;
		else if (!ValueUtils.equalsSafe(searchKey, "")) {
			String key = searchKey == null ? null : searchKey.replace("'", "''"); // 转义单引号
			sqlWhere += " and (UpdateTime like '%" + key + "%' or Name like '%" + key + "%' or Quantity like '%" + key + "%' or Source like '%" + key + "%' or Price like '%" + key + "%' or Describe like '%" + key + "%' or Unit like '%" + key + "%')";
		}

		String[] dvStartDate = startDateView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").split("-");
		String[] dvEndDate = endDateView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "").split("-");
		String startDate = dvStartDate[0] + DateUtils.padTwoDigits(dvStartDate[1]) + DateUtils.padTwoDigits(dvStartDate[2]);
		String endDate = dvEndDate[0] + DateUtils.padTwoDigits(dvEndDate[1]) + DateUtils.padTwoDigits(dvEndDate[2]);
		sqlWhere += " and DateInt>=" + startDate + " and DateInt<=" + endDate;

		DatabaseHelper helper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345); // 从原始文件提取和打开数据库
		Cursor cursor = helper.query("id,Name,UpdateTime,Quantity,Unit,GoodsID", "tb_Storage", sqlWhere, "order by id desc"); // 执行查询操作，获取数据游标
		
		List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		int i = 0;
		
		while (cursor.moveToNext()) {
			rowIds[i] = cursor.getString(cursor.getColumnIndex("id")); // id
			
			map = new HashMap<String, String>();
			// The row shows the date part of UpdateTime (the text before the first space), the
			// name up to the -3j4s9f- marker, then the quantity and unit.
			map.put("TextView01", cursor.getString(cursor.getColumnIndex("UpdateTime")).split(" ")[0] + "  " + cursor.getString(cursor.getColumnIndex("Name")).split("-3j4s9f-")[0] + "入库" + cursor.getString(cursor.getColumnIndex("Quantity")) + cursor.getString(cursor.getColumnIndex("Unit"))); // 日期和商品名称
			listItems.add(map); // 把map里面的数据添加到listItems里面
			++i;
			// The loop breaks once i reaches 498, which leaves two slots in rowIds for the extra
			// rows.
			if (i > rowIds.length - 3)
				break;
		}
		
		// Counts list loads in preferences. When the count reaches 20000 and at least one record
		// was listed, two extra rows are appended whose rowIds entries AD1 and AD2 route clicks in
		// onItemClick.
		int frequencyVisit = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", frequencyVisit + ""); // 记录打开的次数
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
		
		SimpleAdapter mAdapter = new SimpleAdapter(this, listItems, R.layout.list_row2, new String[] { "TextView01" }, new int[] { R.id.TextView01 });
		setListAdapter(mAdapter);
		listView = this.getListView();
		listView.setOnItemClickListener(this);
		
		cursor.close();
		helper.close();
		// An empty result still sets an empty adapter before the message dialog appears.
		if (i == 0)
			DialogUtil.showMessageDialog(this, "暂无相关入库记录!\n请在物品分类管理中添加入库。。。");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去除状态栏
		super.onCreate(savedInstanceState);

		userId = PrefsUtils.getPref(this, "UserID", "0");
		// A goodsId of 0 means no goods filter, and the list falls back to the user filter.
		goodsId = ValueUtils.getIntExtra(this, "GoodsID", 0);
		searchKey = ValueUtils.getStringExtra(this, "Key", "");
		setContentView(R.layout.storage_list);
		bindViews(); // 绑定视图，获取控件
		upgradeDatabase(this);
		ActivityCollector.addActivity(this);
		
		Time t = new Time();
		t.setToNow();
		int iYear = t.year;
		int iMonth = t.month + 1;
		int iDay = t.monthDay;
		// The queries read only the view texts, not the startYear and endYear fields set below.
		String[] dvStartDate = DateUtils.dateMinusDays(iYear, iMonth, iDay, 356); // 开始日期默认为356天前
		startDateView.setText(dvStartDate[0] + "年" + dvStartDate[1] + "月" + dvStartDate[2] + "日");
		startYear = iYear;
		startMonth = iMonth;
		startDay = 1;
		endDateView.setText(iYear + "年" + iMonth + "月" + iDay + "日");
		endYear = iYear;
		endMonth = iMonth;
		endDay = iDay;
		// Totals are computed before the list is filled; both read the date views set just above.
		updateTotals();
		loadRecords();

		countButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Querying stops while a date view still shows the placeholder text, because the
				// date parsing in updateTotals and loadRecords needs three parts.
				if (ValueUtils.equalsSafe(startDateView.getText().toString(), "点我选择")) {
					ToastUtils.showToast(StorageList.this, "\n\n请选择开始日期！\n\n", 0, 200, 1);
					return;
				}
				if (ValueUtils.equalsSafe(endDateView.getText().toString(), "点我选择")) {
					ToastUtils.showToast(StorageList.this, "\n\n请选择结束日期！\n\n", 0, 200, 1);
					return;
				}
				updateTotals();
				loadRecords();
			}
		});
		startDateView.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// A managed dialog is built once per id and reused. pickerTarget is read only when
				// a date is confirmed, so setting it after showDialog still takes effect.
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
				ActivityStarter.startActivityWithExtras(StorageList.this, Search.class, "SearchType", "Storage", "", "", "", "", "", "", "Top");
				// The search screen is started before this one finishes, so it replaces this
				// screen.
				ActivityCollector.finishActivity(StorageList.this);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 0:
				// c is read only when the dialog is first built, so the picker opens on that day's
				// date from then on.
				c = Calendar.getInstance();
				dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						if (pickerTarget == 1) { // 开始日期
							// The picker's month is zero-based, so 1 is added for both the text
							// and the fields.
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
			case 1:
				c = Calendar.getInstance();
				dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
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
		// The rowIds entry decides the action: AD1 and AD2 handle the extra rows, and any other id
		// except title opens StorageEdit with the current goodsId.
		if (ValueUtils.equalsSafe(rowIds[position], "AD1")) {
			openRecommendPage();
		} else if (ValueUtils.equalsSafe(rowIds[position], "AD2")) {
			launchOrInstallApp();
		} else if (!ValueUtils.equalsSafe(rowIds[position], "title")) {
			openActivityWithIds(StorageEdit.class, goodsId + "", rowIds[position]);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen without a valid login closes it.
		if (!tryAutoLogin(this)) { // 没有自动登录，应该退出该页面
            ActivityCollector.finishActivity(this);
		}
	}

}
