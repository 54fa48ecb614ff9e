/*
 * A screen for adding one warehouse item. onCreate binds the form, stamps the current date and
 * time as the production date, and attaches help pop-ups to the field labels. onResume checks the
 * login and picks up a scanned bar code from BarCode.txt. On submit, saveProduct writes a tb_Doods
 * row and, when stock is positive, a matching tb_Storage intake row carrying an expiry date
 * computed from the shelf life. Counters kept in shared preferences decide whether the recommend
 * button, the options menu and the first-visit hint appear.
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
import android.os.Environment;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.Calendar;

/**
 * Relies on DialogUtil for showMessageDialog, which every label-tap hint and the duplicate bar
 * code notice use.
 */
public class DoodsAdd extends DialogUtil {
	private EditText productNameField/* 物品名称 */, sequenceField/* 排序 */,
			unitField/* 物品单位 */, stockField/* 物品库存 */,
			storageLocationField/* 存放位置 */,
			purchasePriceField/* 买入单价 */, sellingPriceField/* 卖出单价 */,
			describeField/* 相关描述 */, shelfLifeField/* 保质/保修 */,
			barCodeField/* 条形码 */;

	private TextView productionDateView2;
	private TextView shelfLifeView, sequenceView, nameView, unitView,
			stockView, storageLocationView;
	private TextView describeView, purchasePriceView, sellingPriceView,
			productionDateView, barCodeView;
	private Button submitButton, hiddenButton, recommendButton,scannerButton;

	/**
	 * The production date parts are kept with a 1-based month. Both picker callbacks overwrite
	 * them, and saveProduct reads them to build the production and expiry timestamps; second is
	 * only ever set in onCreate.
	 */
	int spareCounter = 0;
	int year = 0;
	int month = 0;
	int day = 0;
	int hour = 0;
	int minute = 0;
	int second = 0;

	private Calendar pickerCalendar = null;

	/**
	 * The user id comes from preferences with a default of "0". It is stored in the UserID column
	 * of both inserts and filters the lookup of the new item id.
	 */
	private String userId;

	private int classId;

	/**
	 * Shared between onResume and saveProduct: onResume fills it from the scan file, and
	 * saveProduct overwrites it with whatever the bar code field holds at submit time.
	 */
	private String barCode;

	/**
	 * Every later method touches these widgets, so this must run right after setContentView and
	 * before any listener is attached.
	 */
	public void bindViews() {
		// 自动链接布局里面的控件
		recommendButton = (Button) findViewById(R.id.SWGJButton);
		submitButton = (Button) findViewById(R.id.CountButton);
		hiddenButton = (Button) findViewById(R.id.Button01);
		scannerButton = (Button) findViewById(R.id.Button12);

		productNameField = (EditText) findViewById(R.id.NameET);
		sequenceField = (EditText) findViewById(R.id.SequenceET);
		unitField = (EditText) findViewById(R.id.UnitET);
		stockField = (EditText) findViewById(R.id.StockET);
		
		storageLocationField = (EditText) findViewById(R.id.StorageLocationET);
		purchasePriceField = (EditText) findViewById(R.id.PurchasePriceET);
		sellingPriceField = (EditText) findViewById(R.id.SellingPriceET);
		describeField = (EditText) findViewById(R.id.DescribeET);
		shelfLifeField = (EditText) findViewById(R.id.ShelflifeET);
		barCodeField = (EditText) findViewById(R.id.BarCodeET);

		productionDateView = (TextView) findViewById(R.id.ProductionDateTV);
		barCodeView = (TextView) findViewById(R.id.BarCodeTV);
		nameView = (TextView) findViewById(R.id.NameTV);
		unitView = (TextView) findViewById(R.id.UnitTV);
		stockView = (TextView) findViewById(R.id.StockTV);

		storageLocationView = (TextView) findViewById(R.id.StorageLocationTV);
		purchasePriceView = (TextView) findViewById(R.id.PurchasePriceTV);
		sellingPriceView = (TextView) findViewById(R.id.SellingPriceTV);

		sequenceView = (TextView) findViewById(R.id.SequenceTV);
		describeView = (TextView) findViewById(R.id.DescribeTV);
		productionDateView2 = (TextView) findViewById(R.id.ProductionDateTV2);
		shelfLifeView = (TextView) findViewById(R.id.ShelflifeTV);
	}

	/**
	 * Back does not return to the previous screen; it ends the whole app through
	 * ActivityCollector.
	 */
	public void onBackPressed() {
		ActivityCollector.exitApp(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView so the window is
		// created without a status bar.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doods_add1);

		bindViews();

		BaseListActivity.upgradeDatabase(this);

		// onResume always runs after onCreate and reads this file. Deleting it here means only a
		// scan made while this screen is open can fill the bar code field, never a leftover from
		// an earlier visit.
		FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt"); //删除条形码扫码文件
		
		ActivityCollector.addActivity(this);
		this.setTitle("添加物品");
		userId = PrefsUtils.getPref(this, "UserID", "0");

		// 获取 传递过来的分类ID
		classId = ValueUtils.getIntExtraSafe(this, "ClassID", 0);

		// BrowseFrequency is raised here and again in onCreateOptionsMenu, so one visit usually
		// adds 2. The recommend button stays hidden until the stored count reaches 20000.
		int browseFreq = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", browseFreq + "");
		if (browseFreq < 20000) {
			recommendButton.setVisibility(View.GONE); // 推荐按钮
		}
		hiddenButton.setVisibility(View.INVISIBLE);

		Time t = new Time();
		t.setToNow(); // 取得当前时间

		year = t.year;
		// Time.month is 0-based, so January (0) is stored as 1 to match the date picker callback
		// below.
		month = t.month + 1;
		day = t.monthDay;

		hour = t.hour;
		minute = t.minute;
		second = t.second;
		productionDateView.setText(year + "-" + month + "-" + day);

		productionDateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Id 0 reaches onCreateDialog case 0. Managed dialogs are built once and reused,
				// so later taps reopen the same picker.
				DoodsAdd.this.showDialog(0);
			}

		});

		recommendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openRecommendations();
			}

		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in a fixed order: name, then unit, then stock. Only the first empty
				// field gets a toast, and nothing is saved until all three hold text.
				if (productNameField.getText().toString().length() < 1) {
					ToastUtils.showToast(DoodsAdd.this, "\n\n请输入物品名称！\n\n", 0,
							200, 1);
				} else if (unitField.getText().toString().length() < 1) {
					ToastUtils.showToast(DoodsAdd.this, "\n\n请输入物品单位！\n\n", 0,
							200, 1);
				} else if (stockField.getText().toString().length() < 1) {
					ToastUtils.showToast(DoodsAdd.this, "\n\n请输入库存数量！\n\n", 0,
							200, 1);
				} else {
					saveProduct();

					finish(); // 结束当前应用程序
					// After the row is saved, the activity finishes and the process ends, so the
					// user does not land on any earlier screen.
					System.exit(0);
				}
			}
		});
		
		scannerButton
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes FileUtils.launchApp a download address plus the scanner's package and
				// activity names. The scanned code is expected back in BarCode.txt, which onResume
				// reads.
				FileUtils.launchApp(DoodsAdd.this,"https://www.warehouse-app.example/CangKuGuanLiXiTong12345/TiaoXingMaSaoMaQi.apk","gkqou.jilwbu.TiaoXingMaSaoMaQi","MainActivity");
			}
		});

		// Tapping this label, like each label below, opens a fixed help text; none of them change
		// any state.
		barCodeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(
						DoodsAdd.this,
						"请点击扫码按钮安装扫描器、以后再点扫码按钮就能够使用扫码功能为物品绑定一个条形码、绑定了条形码后、在批量出库或批量入库中就可以像超市一样扫码出库或者入库了。");

			}
		});

		nameView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(
						DoodsAdd.this,
						"为方便搜索、物品名称请填重要信息\n例如：\n铝框拉杆箱 26寸 红色\n三文鱼切块切片500g\n歌德利职员办公椅\n雷朋太阳镜RB 3025 金墨绿 飞行员式");

			}
		});// end of setOnClickListener

		unitView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(
						DoodsAdd.this,
						"物品单位例如：眼镜的单位是 (副)、苹果的单位是（斤或箱）、鞋子的单位是（霜）、兔子肉的单位是（斤或只）");

			}
		});// end of setOnClickListener

		stockView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(DoodsAdd.this,
						"库存数量可以是整数或者小数\n例如：3   6.2   11.79");

			}
		});// end of setOnClickListener

		storageLocationView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(DoodsAdd.this, "准确填写物品存放位置有助于日后寻找");

			}
		});// end of setOnClickListener

		purchasePriceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(
						DoodsAdd.this,
						"只有填写买入单价才能计算出、购入成本、库存总额、利润、应收金额、找零金额等。。。");

			}
		});// end of setOnClickListener

		sellingPriceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(DoodsAdd.this,
						"只有填写卖出单价才能计算出、卖出总价、利润、应收金额、找零金额等。。。");

			}
		});// end of setOnClickListener

		sequenceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(
						DoodsAdd.this,
						"排序请输入数字、数字越大排序越靠前\n例如:一共有30个物品排序数字输入30的排第一、29排第二、28排第三以此类推。。。");

			}
		});// end of setOnClickListener

		describeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(DoodsAdd.this, "相关描述中可以填写更多补充说明\n方便日后搜索查找。");

			}
		});// end of setOnClickListener

		productionDateView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(DoodsAdd.this,
						"选择一个准确的生产日期、有助于计算出准确的商品保质或保修过期时间。");

			}
		});// end of setOnClickListener

		shelfLifeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMessageDialog(DoodsAdd.this,
						"请输入保质或保修的时长、计算结果将显示在更多功能--过期提示中。。。");

			}
		});// end of setOnClickListener

		int doodsAddNumber = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"DoodsAddNumber", "0")) + 1;
		PrefsUtils.putPref(this, "DoodsAddNumber", doodsAddNumber + "");
		// The stored count is 1 only on the first visit ever, so this usage hint appears once per
		// install unless the preference is cleared.
		if (doodsAddNumber < 2) {
			showMessageDialog(this, "请点击左边的标题将给您相关提示、\n例如点击（条形码）三个字\n将提示您如何绑定条形码。");
		}
	}

	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 0:
			// The picker opens at today's date from a fresh Calendar, not at the stored year,
			// month and day. A date picked earlier is therefore not preselected.
			pickerCalendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker dp, int year,
								int month, int day) {
							productionDateView.setText(year + "-"
									+ (month + 1) + "-" + day);

							DoodsAdd.this.year = year;
							// The picker reports a 0-based month; adding 1 keeps the field
							// consistent with onCreate, so picking March stores 3.
							DoodsAdd.this.month = (month + 1);
							DoodsAdd.this.day = day;

						}

					}, pickerCalendar.get(Calendar.YEAR),
					pickerCalendar.get(Calendar.MONTH),
					pickerCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			pickerCalendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hour,
								int minute) {
							// 设置时间
							DoodsAdd.this.hour = hour;
							DoodsAdd.this.minute = minute;

						}

					}, pickerCalendar.get(Calendar.HOUR_OF_DAY),
					pickerCalendar.get(Calendar.MINUTE), false);

			break;
		}

		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		int browseFreq = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", browseFreq + "");
		// The menu is inflated only once the count reaches 25, which counts both this method's and
		// onCreate's increments.
		if (browseFreq >= 25)
			getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	public void openOrInstallPartnerApp() { //打开或安装网址大全

		if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();

			intent.setComponent(new ComponentName(
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));

			// A negative request code makes this behave like a plain startActivity, so no result
			// comes back to this activity.
			startActivityForResult(intent, -1);
		} else {

			String dbUserPath = FileHelper.getExternalStoragePath() + "db";

			String filePath = dbUserPath + "/yesllwzdq.apk";

			File destFile = new File(filePath);

			// Any old copy is removed before the APK is copied out of the raw resource into the
			// external db folder and then opened.
			new FileHelper().deleteRecursive(destFile); // 如果有此文件则删除

			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);

			FileUtils.openFile(this,FileHelper.getExternalStoragePath() + "db/","yesllwzdq.apk");

	}

	}

	public void openRecommendations() { // 打开推荐页面
		ActivityStarter.startActivity(DoodsAdd.this,
				UrlShow.class,
				"Url",
				"http://www.warehouse-app.example/cktuijian.html",
				"",
				"",
				"Task");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Every recognised id is consumed, and true is returned even for ids not matched below.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case R.id.Options1:
			openOrInstallPartnerApp();
			break;
		case R.id.Options2:
			openRecommendations();
			break;
		}
		return true;
	}

	public void saveProduct() {

		String nowString = DateUtils.getNowString();// 获取当前时间

		int dateInt = DateUtils.getDateInt();

		// An empty sequence field is parsed through ValueUtils.parseInt. Sequence, stock and
		// prices are stored in the SQL as numbers turned to text.
		int sequence = ValueUtils.parseInt(sequenceField.getText().toString());
		// 单引号转义、以免破坏SQL语句
		String unit = unitField.getText().toString().replace("'", "''");
		double stock = ValueUtils.parseDouble(stockField.getText().toString());
		String storageLocation = storageLocationField.getText().toString().replace("'", "''");
		double purchasePrice = ValueUtils.parseDouble(purchasePriceField.getText().toString());
		double sellingPrice = ValueUtils.parseDouble(sellingPriceField.getText().toString());
		String describe = describeField.getText().toString().replace("'", "''");
		barCode = barCodeField.getText().toString().replace("'", "''");
		// The intake row's total cost is stock times buy price. For example, 10 units at 2.5 gives
		// 25.0.
		double totalPrice = (stock * purchasePrice);
		// Re-parsing normalises the shelf life text, so "6" is stored as "6.0" in both tables.
		String shelfLife = ValueUtils.parseDouble(shelfLifeField.getText().toString()) + "";
		String productionDate = year + "-" + DateUtils.pad(month) + "-"
				+ DateUtils.pad(day) + " " + DateUtils.pad(hour) + ":"
				+ DateUtils.pad(minute) + ":" + DateUtils.pad(second);

		// Each shelf-life unit counts as 30.4 days. Tracing an input of 6: 6 × 30.4 = 182.4, which
		// roundDouble with "#.0" turns into "182.4". Replacing the dot with a marker and splitting
		// on it keeps the integer part, so over becomes 182 days.
		double shelfLifeTime = ValueUtils.parseDouble(shelfLife) * 30.4;

		int over = ValueUtils.parseInt((MathUtils.roundDouble(shelfLifeTime + "", "#.0") + "")
				.replace(".", "rhdh").split("rhdh")[0]);
		// 通过这以上一系列计算、得出过期的天数 此时变量over内已经有（多少天）的数字

		String[] newDateStr = DateUtils.addDays(year, month, day, over);

		// The expiry is the production day plus over days, with the production time of day
		// attached. expireInt joins the three date parts with no separators for numeric
		// comparison.
		String expire = newDateStr[0] + "-"
				+ DateUtils.padTwoDigits(newDateStr[1]) + "-"
				+ DateUtils.padTwoDigits(newDateStr[2]) + " "
				+ DateUtils.pad(hour) + ":" + DateUtils.pad(minute) + ":"
				+ DateUtils.pad(second);

		String expireInt = newDateStr[0] + DateUtils.padTwoDigits(newDateStr[1])
				+ DateUtils.padTwoDigits(newDateStr[2]);

		// The five category ids and names come from preferences saved elsewhere, not from the
		// classId intent extra. A missing entry is stored as "0".
		String classA1 = PrefsUtils.getPref(this, "AddClassID", "0");
		String classB1 = PrefsUtils.getPref(this, "AddClassID2", "0");
		String classC1 = PrefsUtils.getPref(this, "AddClassID3", "0");
		String classD1 = PrefsUtils.getPref(this, "AddClassID4", "0");
		String classE1 = PrefsUtils.getPref(this, "AddClassID5", "0");

		String classA2 = PrefsUtils.getPref(this, "AddClassIDName", "0");
		String classB2 = PrefsUtils.getPref(this, "AddClassID2Name", "0");
		String classC2 = PrefsUtils.getPref(this, "AddClassID3Name", "0");
		String classD2 = PrefsUtils.getPref(this, "AddClassID4Name", "0");
		String classE2 = PrefsUtils.getPref(this, "AddClassID5Name", "0");

		// The searchable Name column is the typed name followed by a fixed marker and the five
		// category names joined with dashes. Quotes are doubled once, over the whole joined
		// string.
		String productName = (productNameField.getText().toString() + "-3j4s9f-"
				+ classA2 + "-" + classB2 + "-" + classC2 + "-" + classD2
				+ "-" + classE2).replace("'", "''");

		// 打开数据库
		DatabaseHelper dbHelper = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
				R.raw.cangkuguanlixitong12345);

		// 执行插入操作
		dbHelper.insertRow(
				"tb_Doods",
				"BarCode,Shelflife,Describe,SellingPrice,PurchasePrice,StorageLocation,Stock,Unit,ClassID,ClassID2,ClassID3,ClassID4,ClassID5,Name,UpdateTime,Sequence,UserID",
				"'" + barCode + "','" + shelfLife + "','" + describe + "','"
						+ sellingPrice + "','" + purchasePrice + "','"
						+ storageLocation + "','" + stock + "','" + unit + "','"
						+ classA1 + "','" + classB1 + "','" + classC1 + "','"
						+ classD1 + "','" + classE1 + "','" + productName
						+ "','" + nowString + "','" + sequence + "','" + userId
						+ "'");

		// 物品添加上以后、获取物品ID就插入入库
		if (stock > 0) {
			// The new item's id is taken as the highest id for this first category and user. Only
			// the first row of the descending query is used, because of the break below.
			Cursor crs = dbHelper
					.query("id,Name,UpdateTime,Stock",
							"tb_Doods",
							"where ClassID=" + classA1 + " and UserID="
									+ userId, "order by id desc");
			while (crs.moveToNext()) {
				String goodsID = crs.getString(crs.getColumnIndex("id")); // 获取刚插入的物品ID

				// 再插入到入库表中
				dbHelper.insertRow(
						"tb_Storage",
						"ExpireInt,Expire,ProductionDate,Shelflife,DateInt,TotalPrice,Unit,GoodsID,Describe,Source,Quantity,Name,UpdateTime,Price,UserID",
						"'" + expireInt + "','" + expire + "','"
								+ productionDate + "','" + shelfLife + "','"
								+ dateInt + "','" + totalPrice + "','" + unit
								+ "','" + goodsID + "','" + describe + "','"
								+ "" + "','" + stock + "','" + productName
								+ "','" + nowString + "','" + purchasePrice
								+ "','" + userId + "'");
				break;

			}
		}

		// 释放数据库引用
		dbHelper.close();

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Without a working auto-login, the whole app closes before the scan file is read.
		if (!BaseListActivity.tryAutoLogin(this)) { // 先登录才能
			ActivityCollector.exitApp(this);
		}
		
		barCode =FileHelper.readFirstLine(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CangKuGuanLiXiTong12345/BarCode.txt");
		
		// Codes of five characters or fewer, including an empty first line, are ignored.
		if (barCode.length() > 5) {
			// 打开数据库
			DatabaseHelper dbHelper = new DatabaseHelper(this,
					"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
					R.raw.cangkuguanlixitong12345);

			// A code already stored on any item only triggers a notice and is not copied into the
			// field. An unknown code fills the field, ready for saveProduct to store.
			Cursor crs1 = dbHelper.query("id", "tb_Doods",
					"where BarCode='" + barCode.replace("'", "''") + "'", "order by id desc");

			if (crs1.moveToNext()) {
				DialogUtil.showMessageDialog(this,
						"这个物品条形码上次已经被录入。。。");
			} else {
				barCodeField.setText(barCode);
			}
			crs1.close();
			dbHelper.close();
		}

	}
}
