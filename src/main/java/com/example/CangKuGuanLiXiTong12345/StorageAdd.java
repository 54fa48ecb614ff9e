/*
 * Records one stock-in entry for a single goods item and adds its quantity to that item's stock.
 * onCreate reads the goods id and a default quantity from the launching intent. It also reads
 * one-shot interim batch values from preferences, then clears them, and prefills the form from the
 * matching tb_Doods row. The date and time picker dialogs write the chosen values into the shared
 * current* and production* fields, and pickerTarget decides which date is set. saveStorage reads
 * those fields and the edit texts, derives total price and expiry, inserts a tb_Storage row and
 * raises Stock. A preference counter, BrowseFrequency, decides whether the extra button area and
 * the options menu appear.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DateUtils;
import android.Wei.DatabaseHelper;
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.Calendar;

public class StorageAdd extends DialogUtil {
	
	private TextView unitTextView;
	private EditText nameEditText;
	private EditText quantityEditText;
	private EditText priceEditText;
	private EditText sourceEditText;
	private EditText describeEditText;
	private EditText shelflifeEditText;
	private Button countButton;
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
	private Button swgjButton;
	private int goodsId = 0;   // 接收物品ID
	private String userId;   // 接收用户ID
	
	private TextView storageDateTextView;  // 入库日期
	private TextView storageTimeTextView;   // 入库时间
	private TextView productionDateTextView;  //生产日期
	
	int unusedCounter = 0;  // 未使用
	
	/**
	 * All month fields in this class are 1-based (January = 1), while Calendar, Time and the
	 * picker callbacks are 0-based, which is why every place that fills them adds 1.
	 */
	int currentYear = 0;  // 当前入库日期年
	int currentMonth = 0;  // 当前入库日期月
	int currentDay = 0;  // 当前入库日期日
	int currentHour = 0;  // 当前入库时间时
	int currentMinute = 0;  // 当前入库时间分
	int currentSecond = 0; // 当前入库时间秒

	int pickerTarget = 1;  // 日期选择器当前设置的对象 1-是入库日期，2-是生产日期
	
	int productionYear = 0;  // 生产日期年
	int productionMonth = 0;  // 生产日期月
	int productionDay = 0;  // 生产日期日
	/**
	 * Only seeds the initial values of the picker dialogs; the stored dates come from the int
	 * fields above.
	 */
	private Calendar calendar = null;  // 调用系统时间
	
	private String goodsNameText = "";  // 物品名称非外部录入的内容
	private String goodsUnitText = "";  // 物品单位非外部录入的内容
	private String shelflifeText = "";   // 物品保质期非外部录入的内容
	private String quantityText = "";   // 入库数量默认前置数量
	private String interimStorageSource;  // 入库来源前置维护缓存
	private String interimStorageDescribe;  // 入库描述前置维护缓存
	private int interimStorageId = 0;  // 暂存入库ID
	
	// 初始化界面展示对象
	public void initViews() {   
		
		// Must run after setContentView, as onCreate does; before the layout is set, findViewById
		// finds no views and every field here stays null.
		swgjButton = (Button)findViewById(R.id.SWGJButton);
		countButton = (Button)findViewById(R.id.CountButton);
		unitTextView = (TextView)findViewById(R.id.UnitTV); 
		storageDateTextView = (TextView)findViewById(R.id.StorageDateTV);
		storageTimeTextView = (TextView)findViewById(R.id.StorageTimeTV);
		productionDateTextView  = (TextView)findViewById(R.id.ProductionDateTV);
		nameEditText = (EditText)findViewById(R.id.NameET);
		quantityEditText = (EditText)findViewById(R.id.QuantityET);
		priceEditText = (EditText)findViewById(R.id.PriceET);
		sourceEditText = (EditText)findViewById(R.id.SourceET);
		describeEditText = (EditText)findViewById(R.id.DescribeET);
		shelflifeEditText = (EditText)findViewById(R.id.ShelflifeET);
		 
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
	
	};
	
	// 打开已安装的软件，未安装则释放安装包并打开
	public void openInstalledApp() { 
		// Launches the other app by explicit component when its package is installed; otherwise
		// copies the bundled raw package to the db folder under the external storage path and
		// hands it to FileUtils.openFile. The -1 request code means no result is delivered back to
		// this activity.
		if (FileUtils.isAppInstalled(this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			startActivityForResult(intent, -1);

		} else {

			String destFileDir = FileHelper.getExternalStoragePath() + "db";
			String destFileName = destFileDir + "/" + "yesllwzdq.apk";
			File destFile = new File(destFileName);
			// Removes any earlier copy at the target path before the raw resource is written there
			// again.
			new FileHelper().deleteRecursive(destFile);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath()
					+ "db/", "yesllwzdq.apk");
		}
	}
	
	/**
	 * Opens UrlShow with a fixed page address passed under the "Url" extra key.
	 */
	public void openRecommendPage() {
		ActivityStarter.startActivity(this, UrlShow.class, "Url",
				"http://www.shop.example/cktuijian.html", "", "", "Task");
	}
	
	/*
	 * 说明：存储一条入库记录
	 * 输入：无
	 * 逻辑：存储一条入库记录，核心是自动计算入库保质周期、总金额等信息
	 */
	public void saveStorage(){
		// Builds the stock-in timestamp from the picker-maintained fields, so a date or time the
		// user never touched keeps the value set in onCreate.
		String inTime = currentYear + "-" + DateUtils.pad(currentMonth) + "-" + DateUtils.pad(currentDay) + " " + DateUtils.pad(currentHour) + ":" + DateUtils.pad(currentMinute) + ":" + DateUtils.pad(currentSecond);
		// dateInt keeps only the date half of inTime with the dashes stripped, and is stored as
		// the DateInt column.
		String dateInt = inTime.split(" ")[0]; 
		dateInt = dateInt.replace("-", "");  // 日期整型字段
		
		// The count button rejects a zero quantity before calling this, so quantity here is
		// non-zero.
		double quantity = ValueUtils.parseDouble(quantityEditText.getText().toString());
		double price=MathUtils.roundDouble(priceEditText.getText().toString(),"#.00");
		// 单引号转义，避免拼接SQL出错
		String source = sourceEditText.getText().toString().replace("'", "''");
		String describe = describeEditText.getText().toString().replace("'", "''");
		
		// Overwrites shelflifeText with the edit-text value in its parsed double form, so an entry
		// of 6 is stored as "6.0".
		shelflifeText = ValueUtils.parseDouble(shelflifeEditText.getText().toString())+"";
		// The production date reuses the stock-in time of day, so the expiry built from it carries
		// the same clock time.
		String productionDate = productionYear + "-" + DateUtils.pad(productionMonth) + "-" + DateUtils.pad(productionDay) + " " + DateUtils.pad(currentHour) + ":" + DateUtils.pad(currentMinute) + ":" + DateUtils.pad(currentSecond); // 生产日期
		// Treats the shelf life as months of 30.4 days: a shelf life of 6 gives 6*30.4 = 182.4,
		// and the part before the dot, 182, is the day count added to the production date.
		int shelflifeDays = ValueUtils.parseInt((MathUtils.roundDouble(ValueUtils.parseDouble(shelflifeText)*30.4+"", "#.0")+"").replace(".", "rhdh").split("rhdh")[0]); // 保质期乘以30.4后取整数部分
		// Index 0, 1 and 2 of the returned array are read as year, month and day; month and day
		// are padded below for both the text and the integer form.
		String[] expireDateParts = DateUtils.addDays(productionYear,productionMonth,productionDay, shelflifeDays);
		
		String expire = expireDateParts[0] + "-" + DateUtils.padTwoDigits(expireDateParts[1]) + "-" + DateUtils.padTwoDigits(expireDateParts[2])+ " " + DateUtils.pad(currentHour) + ":" + DateUtils.pad(currentMinute) + ":" + DateUtils.pad(currentSecond); // 过期日期
		String expireInt = expireDateParts[0] + DateUtils.padTwoDigits(expireDateParts[1]) + DateUtils.padTwoDigits(expireDateParts[2]); // 过期日期整型 
		
		// One helper serves both the insert and the stock update and is closed at the end of the
		// method.
		DatabaseHelper db = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		// TotalPrice is price times quantity, e.g. 2.50 * 4 = 10.0. BatchStorageID is the interim
		// id read in onCreate, 0 when none was stored. Every value, numbers included, goes in as a
		// quoted literal, and text from the goods row and user id passes through escapeSqlText.
		db.insertRow("tb_Storage","BatchStorageID,Shelflife,ProductionDate,Expire,ExpireInt,DateInt,TotalPrice,Unit,GoodsID,Describe,Source,Quantity,Name,UpdateTime,Price,UserID",
				"'"+interimStorageId+"','"+shelflifeText+"','"+productionDate+"','"+expire+"','"+expireInt+"','"+dateInt+"'," +
				"'"+(price*quantity)+"','"+escapeSqlText(goodsUnitText)+"','"+goodsId+"','"+describe+"','"+source+"'," +
				"'"+quantity+"','"+escapeSqlText(goodsNameText)+"','"+inTime+"','"+price+"','"+escapeSqlText(userId)+"'");  //入库信息存储到表tb_Storage
		// Increments Stock on the goods row by the same quantity that was just recorded.
		db.updateRows("tb_Doods", " set Stock = Stock+"+quantity, "where id="+goodsId);  //存储相关物品后更新物品表库存数量
		db.close();
		
	}
	
	/**
	 * Doubles every single quote so the text can sit inside a quoted SQL literal, e.g. it's
	 * becomes it''s; null becomes an empty string instead of throwing.
	 */
	private static String escapeSqlText(String text) {
		return text == null ? "" : text.replace("'", "''");
	}
	
	@Override
	public void onBackPressed() {
		// Back ends the whole app through ActivityCollector instead of returning to a previous
		// screen.
		ActivityCollector.exitApp(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and setContentView so the first layout is
		// already full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 使程序全屏显示
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_add1);
		initViews();

		// Runs before the goods query further down, so that query sees the upgraded database.
		BaseListActivity.upgradeDatabase(this);
		
		// Deletes any BarCode.txt left under the app's external folder each time this screen is
		// created.
		FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");
		
		setTitle("添加入库");
		
		// userId falls back to "0" when no user is stored and is later written into the UserID
		// column.
		userId = PrefsUtils.getPref(this, "UserID", "0");
		goodsId = ValueUtils.getIntExtraSafe(this, "id", 0);
		quantityText = ValueUtils.getStringExtraSafe(this, "Quantity", "");
		interimStorageSource = PrefsUtils.getPref(this, "InterimBatchStorageSource", "");
		interimStorageDescribe = PrefsUtils.getPref(this, "InterimBatchStorageDescribe", "");
		interimStorageId = ValueUtils.parseInt(PrefsUtils.getPref(this, "InterimBatchStorageID", "0"));
		
		// Clears the interim batch values right after reading them, so they prefill only this one
		// launch.
		PrefsUtils.putPref(this, "InterimBatchStorageSource","");
		PrefsUtils.putPref(this, "InterimBatchStorageDescribe","");
		PrefsUtils.putPref(this, "InterimBatchStorageID","0");
		
		ActivityCollector.addActivity(this);

		// BrowseFrequency grows by one per creation here and again in onCreateOptionsMenu; both
		// places share the same preference.
		int readFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"));
		readFrequency = readFrequency + 1;
		PrefsUtils.putPref(this, "BrowseFrequency",readFrequency + "");
		if (readFrequency < 20000) { // 读取次数未达到20000时隐藏广告区域和按钮
			adLayout.setVisibility(View.GONE);
			swgjButton.setVisibility(View.GONE);
		}
		
		// Both the stock-in date and the production date start at today; Time.month is 0-based,
		// hence the +1.
		Time time = new Time();
		time.setToNow();
		currentYear = time.year;
		currentMonth = time.month + 1;
		currentDay = time.monthDay;
		
		productionYear = time.year;
		productionMonth = time.month + 1;
		productionDay = time.monthDay;
		
		currentHour = time.hour;
		currentMinute = time.minute;
		currentSecond = time.second;
		
		// The labels show unpadded numbers, e.g. 3 rather than 03, while saveStorage pads them for
		// storage.
		storageDateTextView.setText(currentYear+"-"+currentMonth+"-"+currentDay);
		storageTimeTextView.setText(currentHour+":"+currentMinute+":"+currentSecond);
		
		// 查询物品表获取物品相关信息默认入库，并前置维护库存明细表相关信息
		DatabaseHelper db = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		// When no goods row matches goodsId, the fields keep their defaults and goodsNameText and
		// goodsUnitText stay empty strings.
		Cursor data=db.query("Shelflife,PurchasePrice,Name,Unit","tb_Doods", "where id="+goodsId, "order by id desc"); 
		if (data.moveToNext()) {
			goodsUnitText = data.getString(data.getColumnIndex("Unit"));
			goodsNameText = data.getString(data.getColumnIndex("Name"));
			// Only the text before the "-3j4s9f-" marker is shown, while goodsNameText keeps the
			// full stored name for the insert.
			nameEditText.setText(data.getString(data.getColumnIndex("Name")).split("-3j4s9f-")[0]); // 名称
			unitTextView.setText(data.getString(data.getColumnIndex("Unit"))); // 单位
			// Price and shelf life are passed through zeroToEmpty before being shown.
			priceEditText.setText(zeroToEmpty(data.getString(data.getColumnIndex("PurchasePrice")))); //进价
			shelflifeEditText.setText(zeroToEmpty(data.getString(data.getColumnIndex("Shelflife")))); //保质期
		}
		data.close();
		db.close();
		
		quantityEditText.setText(quantityText);  //入库数量
		// The interim source and description, already cleared in preferences, are shown through
		// ValueUtils.nonZeroOr with an empty fallback.
		sourceEditText.setText(ValueUtils.nonZeroOr(interimStorageSource,""));  //入库来源
		describeEditText.setText(ValueUtils.nonZeroOr(interimStorageDescribe,""));  //入库描述

		// 以下是关于时间控件的代码
		storageDateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both date labels share dialog 0; pickerTarget is set after showDialog, which
				// works because it is read only when the user confirms a date in onDateSet.
				showDialog(0);
				pickerTarget = 1;
			}
		});

		storageTimeTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time dialog changes hour and minute only; seconds keep the value from
				// onCreate.
				showDialog(1);
			}
		});
		
		productionDateTextView.setText(productionYear+"-"+productionMonth+"-"+productionDay);
		productionDateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
				pickerTarget = 2;
				
			}
		});
		
		// 事件响应开始
		swgjButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		
				openInstalledApp();
			}
		});
		
		countButton.setOnClickListener(new OnClickListener() { // 保存入库记录

					@Override
					public void onClick(View v) {
						// A quantity that ValueUtils.parseDouble turns into 0 only shows a toast;
						// nothing is saved.
						if (ValueUtils
								.parseDouble(quantityEditText.getText()
										.toString()) == 0) {
							ToastUtils.showToast(StorageAdd.this, "\n\n请输入物品入库数量！\n\n", 0,
									200, 1);
						} else {
							// After saving, the activity finishes and the process ends through
							// System.exit.
							saveStorage();
							StorageAdd.this.finish();
							System.exit(0);
						}
					}
				});

		// 广告代码部分
		final int[] rndAD = MathUtils.randomIndices(0,
				30, 9);
		adButton1.setText(BaseListActivity.getCategory(rndAD[0]));
		adButton2.setText(BaseListActivity.getCategory(rndAD[1]));
		adButton3.setText(BaseListActivity.getCategory(rndAD[2]));
		adButton4.setText(BaseListActivity.getCategory(rndAD[3]));
		adButton5.setText(BaseListActivity.getCategory(rndAD[4]));
		adButton6.setText(BaseListActivity.getCategory(rndAD[5]));
		adButton7.setText(BaseListActivity.getCategory(rndAD[6]));
		adButton8.setText(BaseListActivity.getCategory(rndAD[7]));
		adButton9.setText(BaseListActivity.getCategory(rndAD[8]));

		adButton1.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[0]));
					}
				});
		adButton2.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[1]));
					}
				});
		adButton3.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[2]));
					}
				});
		adButton4.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[3]));
					}
				});
		adButton5.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[4]));
					}
				});
		adButton6.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[5]));
					}
				});
		adButton7.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[6]));
					}
				});
		adButton8.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[7]));
					}
				});
		adButton9.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(StorageAdd.this,
								BaseListActivity.getCategoryCode(rndAD[8]));
					}
				});
		// The tenth button gets no random category and always opens a fixed page in UrlShow.
		adButton10.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						ActivityStarter.startActivity(StorageAdd.this,
								UrlShow.class, "Url",
								"http://www.shop.example/tuijian.html?package=GengDuo", "", "", "Task");
					}
				});
		// 广告代码部分结束

	}

	/**
	 * Id 0 builds the date picker and id 1 the time picker; any other id returns null. Dialogs
	 * shown through showDialog are created once and reused, so the picker's initial values come
	 * from the first time each is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 0:
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// pickerTarget 1 updates the stock-in date; any other value updates
							// the production date.
							if (pickerTarget == 1) {
								storageDateTextView.setText(year + "-"
										+ (monthOfYear+1) + "-" + dayOfMonth);
								currentYear = year;
								currentMonth = monthOfYear + 1;
								currentDay = dayOfMonth;
							} else {
								productionDateTextView.setText(year + "-"
										+ (monthOfYear+1) + "-" + dayOfMonth);
								productionYear = year;
								productionMonth = monthOfYear + 1;
								productionDay = dayOfMonth;
							}
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// The label repeats currentSecond, since the time picker offers no
							// seconds.
							storageTimeTextView.setText(hourOfDay + ":" + minute
									+ ":" + currentSecond);
							currentHour = hourOfDay;
							currentMinute = minute;
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar
							.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Each menu creation counts as a read, and the menu is inflated only once the shared
		// counter reaches 25; below that, the menu stays empty.
		int readFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency",readFrequency + "");			
		
		if (readFrequency >= 25) { // 读取次数达到25,则允许打开选项菜单进行对应操作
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
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Options1 and Options2 call the same methods as the button and recommend page above;
		// other ids do nothing.
		case R.id.Options1: // 打开或安装网址大全应用
			openInstalledApp();
			break;
		case R.id.Options2: // 打开推荐页面
			openRecommendPage();
			break;
		}
		
		return true;
	}

	// 程序切屏或锁屏时自动运行的方法
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	// 程序切屏或锁屏后回到程序时自动运行的方法
	@Override
	protected void onResume() {
		super.onResume();

		// Each time the screen returns to the foreground, the login is retried, and the app exits
		// when tryAutoLogin returns false.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
	}
	
	

}
