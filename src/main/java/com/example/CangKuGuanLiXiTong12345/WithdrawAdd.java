/*
 * Builds the add-stock-out screen. onCreate binds the views, makes sure the tables exist, reads
 * the goods row, any pending batch values and the current time, then wires the date, time, save
 * and ad buttons. The date and time pickers write into the current* fields, which saveWithdraw
 * turns into the stored time text and DateInt. Preferences link this screen to others: UserID
 * comes from the login helpers, the InterimBatchWithdraw* values are consumed once, and
 * BrowseFrequency, shared with WithdrawEdit, decides whether ads and the options menu appear.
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
import android.database.sqlite.SQLiteDatabase;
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

/**
 * Screen for adding one stock-out record for the goods id passed in the "id" extra. Saving writes a
 * tb_Withdraw row and lowers that item's Stock in tb_Doods by the same quantity.
 */
public class WithdrawAdd extends DialogUtil {
	
	private TextView unitTextView;
	private EditText nameEditText;
	private EditText quantityEditText;
	private EditText priceEditText;
	private EditText placeEditText;
	private EditText describeEditText;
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
	/**
	 * Taken from the id extra, falling back to GoodsID and then 0; it is stored as GoodsID on the
	 * record and picks the tb_Doods row whose Stock is lowered.
	 */
	private int goodsId = 0;   // 接收物品ID
	/**
	 * Text value of the UserID preference, "0" when none is saved; it is stored with each record.
	 */
	private String userId;   // 接收用户ID
	
	private TextView withdrawDateTextView;  // 出库日期
	private TextView withdrawTimeTextView;   // 出库时间
	
	/**
	 * The month is 1-based here, unlike in android.text.format.Time, which is why both onCreate
	 * and the date picker listener add 1.
	 */
	int currentYear = 0;  // 当前出库日期年
	int currentMonth = 0;  // 当前出库日期月
	int currentDay = 0;  // 当前出库日期日
	int currentHour = 0;  // 当前出库时间时
	int currentMinute = 0;  // 当前出库时间分
	int currentSecond = 0; // 当前出库时间秒

	private Calendar calendar = null;  // 调用系统时间
	
	/**
	 * Copied from the tb_Doods row in onCreate and written to the record as they are, so editing
	 * the name field on screen does not change the stored Name.
	 */
	private String goodsNameText = "";  // 物品名称非外部录入的内容
	private String goodsUnitText = "";  // 物品单位非外部录入的内容
	/**
	 * Profit at save time subtracts this price times the quantity.
	 */
	private double goodsPurchasePrice = 0;   // 物品进价非外部录入的内容
	private String quantityText = "";   // 出库数量默认前置数量
	private String interimWithdrawPlace;  // 出库去向前置维护缓存
	private String interimWithdrawDescribe;  // 出库描述前置维护缓存
	/**
	 * Becomes BatchWithdrawID of the new record; it stays 0 unless another screen left a batch id
	 * under InterimBatchWithdrawID.
	 */
	private int interimWithdrawId = 0;  // 暂存出库ID
	
	// 初始化界面展示对象
	public void initViews() {   
		
		// Must run after setContentView, because findViewById searches the layout set there;
		// called earlier, every field would stay null.
		swgjButton = (Button)findViewById(R.id.SWGJButton);
		countButton = (Button)findViewById(R.id.CountButton);
		unitTextView = (TextView)findViewById(R.id.UnitTV); 
		withdrawDateTextView = (TextView)findViewById(R.id.StorageDateTV);
		withdrawTimeTextView = (TextView)findViewById(R.id.StorageTimeTV);
		nameEditText = (EditText)findViewById(R.id.NameET);
		quantityEditText = (EditText)findViewById(R.id.QuantityET);
		priceEditText = (EditText)findViewById(R.id.PriceET);
		placeEditText = (EditText)findViewById(R.id.PlaceET);
		describeEditText = (EditText)findViewById(R.id.DescribeET);
		 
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
		// If the other app is present, its main activity is launched; a negative request code
		// means no result comes back to onActivityResult.
		if (FileUtils.isAppInstalled(this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			startActivityForResult(intent, -1);

		} else {

			// Otherwise any old copy of the bundled package file is removed, the raw resource is
			// written out to the db folder on external storage, and FileUtils.openFile is called
			// on that file.
			String destFileDir = FileHelper.getExternalStoragePath() + "db";
			String destFileName = destFileDir + "/" + "yesllwzdq.apk";
			File destFile = new File(destFileName);
			new FileHelper().deleteRecursive(destFile);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath()
					+ "db/", "yesllwzdq.apk");
		}
	}
	
	public void openRecommendPage() {
		ActivityStarter.startActivity(this, UrlShow.class, "Url",
				"http://www.shop.example/cktuijian.html", "", "", "Task");
	}
	
	/*
	 * 说明：存储一条出库记录
	 * 输入：无
	 * 逻辑：存储一条出库记录，核心是自动计算出库总金额、利润等信息
	 */
	public void saveWithdraw(){
		// Every part is zero-padded, giving yyyy-MM-dd HH:mm:ss even when the pickers set month 3
		// or minute 7.
		String outTime = currentYear + "-" + DateUtils.pad(currentMonth) + "-" + DateUtils.pad(currentDay) + " " + DateUtils.pad(currentHour) + ":" + DateUtils.pad(currentMinute) + ":" + DateUtils.pad(currentSecond);
		// DateInt keeps only the date digits, so a date part yyyy-03-05 becomes yyyy0305.
		String dateInt = outTime.split(" ")[0]; 
		dateInt = dateInt.replace("-", "");  // 日期整型字段
		
		double quantity = ValueUtils.parseDouble(quantityEditText.getText().toString());
		// Only the price goes through the #.00 pattern; the quantity is stored exactly as parsed.
		double price=MathUtils.roundDouble(priceEditText.getText().toString(),"#.00");
		String place = placeEditText.getText().toString();
		String describe = describeEditText.getText().toString();
		
		// Worked example: price 12.5, quantity 4 and purchase price 10 give a total of 50 and a
		// profit of 50 - 40 = 10; a price below cost makes the profit negative.
		double totalPrice = price*quantity;  // 卖出总价
		double profit = totalPrice - goodsPurchasePrice*quantity;  // 利润
		
		DatabaseHelper helper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		SQLiteDatabase db = helper.openDatabase();
		// Values follow the column list position by position, so adding a column means adding a ?
		// and a value at the same place.
		db.execSQL("insert into [tb_Withdraw](BatchWithdrawID,DateInt,TotalPrice,PurchasePrice,Profit,Unit,GoodsID,Describe,Place,Quantity,Name,UpdateTime,Price,UserID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{interimWithdrawId, dateInt, totalPrice, goodsPurchasePrice, profit, goodsUnitText, goodsId, describe, place,
						quantity, goodsNameText, outTime, price, userId});  //出库信息存储到表tb_Withdraw
		// Stock drops by the quantity just recorded, so the new record and the goods row change
		// together.
		db.execSQL("update [tb_Doods] set Stock = Stock-? where id=?", new Object[]{quantity, goodsId});  //出库相关物品后更新物品表库存数量
		db.close();
		helper.close();
		
	}
	
	@Override
	public void onBackPressed() {
		// Back ends the whole app: every registered screen is finished, not only this one.
		ActivityCollector.exitApp(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 使程序全屏显示
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_add1);
		// The views must be bound before anything below sets their text or listeners.
		initViews();

		// Creates any missing tables before the tb_Doods query further down.
		BaseListActivity.upgradeDatabase(this);
		
		FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");
		
		setTitle("添加出库");
		
		userId = PrefsUtils.getPref(this, "UserID", "0");
		goodsId = ValueUtils.getIntExtraSafe(this, "id", ValueUtils.getIntExtraSafe(this, "GoodsID", 0));
		quantityText = ValueUtils.getStringExtraSafe(this, "Quantity", "");
		interimWithdrawPlace = PrefsUtils.getPref(this, "InterimBatchWithdrawPlace", "");
		interimWithdrawDescribe = PrefsUtils.getPref(this, "InterimBatchWithdrawDescribe", "");
		// The three Interim values are read here and reset just below, so they prefill only this
		// one screen; the next add starts with a blank place and description and batch 0.
		interimWithdrawId = ValueUtils.parseInt(PrefsUtils.getPref(this, "InterimBatchWithdrawID", "0"));
		
		PrefsUtils.putPref(this, "InterimBatchWithdrawPlace","");
		PrefsUtils.putPref(this, "InterimBatchWithdrawDescribe","");
		PrefsUtils.putPref(this, "InterimBatchWithdrawID","0");
		
		// Registering lets exitApp close this screen along with the others.
		ActivityCollector.addActivity(this);

		// Each opening of this screen raises the shared BrowseFrequency counter, which the options
		// menu and WithdrawEdit also increment.
		int readFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"));
		readFrequency = readFrequency + 1;
		PrefsUtils.putPref(this, "BrowseFrequency",readFrequency + "");
		if (readFrequency < 20000) { // 读取次数未达到20000时隐藏广告区域和按钮
			adLayout.setVisibility(View.GONE);
			swgjButton.setVisibility(View.GONE);
		}
		
		// android.text.format.Time months run 0..11, hence the + 1, so the field matches the
		// 1-based rule that saveWithdraw relies on.
		Time time = new Time();
		time.setToNow();
		currentYear = time.year;
		currentMonth = time.month + 1;
		currentDay = time.monthDay;
		
		currentHour = time.hour;
		currentMinute = time.minute;
		currentSecond = time.second;
		
		// Shown unpadded, e.g. 9:7:3; padding happens only when saving.
		withdrawDateTextView.setText(currentYear+"-"+currentMonth+"-"+currentDay);
		withdrawTimeTextView.setText(currentHour+":"+currentMinute+":"+currentSecond);
		
		// 查询物品表获取物品相关信息默认出库，并前置维护出库明细表相关信息
		DatabaseHelper helper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		SQLiteDatabase db = helper.openDatabase();
		// Only the first row is read; with no match the goods fields keep their empty or zero
		// defaults.
		Cursor data=db.rawQuery("select SellingPrice,PurchasePrice,Name,Unit from [tb_Doods] where id=? order by id desc", new String[]{goodsId + ""}); 
		if (data.moveToNext()) {
			goodsUnitText = data.getString(data.getColumnIndex("Unit"));
			goodsNameText = data.getString(data.getColumnIndex("Name"));
			goodsPurchasePrice = ValueUtils.parseDouble(data.getString(data.getColumnIndex("PurchasePrice")));
			// The screen shows only the text before the -3j4s9f- marker, while goodsNameText keeps
			// the full stored Name.
			nameEditText.setText(data.getString(data.getColumnIndex("Name")).split("-3j4s9f-")[0]); // 名称
			unitTextView.setText(data.getString(data.getColumnIndex("Unit"))); // 单位
			// A zero selling price shows as an empty field through zeroToEmpty.
			priceEditText.setText(zeroToEmpty(data.getString(data.getColumnIndex("SellingPrice")))); //售价
		}
		data.close();
		db.close();
		helper.close();
		
		quantityEditText.setText(quantityText);  //出库数量
		placeEditText.setText(ValueUtils.nonZeroOr(interimWithdrawPlace,""));  //出库去向
		describeEditText.setText(ValueUtils.nonZeroOr(interimWithdrawDescribe,""));  //出库描述

		// 以下是关于时间控件的代码
		withdrawDateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids 0 and 1 select the date and time dialogs in onCreateDialog.
				showDialog(0);
			}
		});

		withdrawTimeTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
		
		// 事件响应开始
		swgjButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		
				openInstalledApp();
			}
		});
		
		countButton.setOnClickListener(new OnClickListener() { // 保存出库记录

					@Override
					public void onClick(View v) {
						// Only a quantity that parses to 0 blocks the save with a toast; any other
						// value, negative ones included, is saved.
						if (ValueUtils
								.parseDouble(quantityEditText.getText()
										.toString()) == 0) {
							ToastUtils.showToast(WithdrawAdd.this, "\n\n请输入物品出库数量！\n\n", 0,
									200, 1);
						} else {
							saveWithdraw();
							WithdrawAdd.this.finish();
							// After saving, the process itself is ended, not only this screen.
							System.exit(0);
						}
					}
				});

		// 广告代码部分
		final int[] rndAD = MathUtils.randomIndices(0,
				30, 9);
		// Nine random indices label buttons 1 to 9; each listener below reads the code at the same
		// index, so a button's label and its page stay paired.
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
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[0]));
					}
				});
		adButton2.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[1]));
					}
				});
		adButton3.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[2]));
					}
				});
		adButton4.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[3]));
					}
				});
		adButton5.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[4]));
					}
				});
		adButton6.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[5]));
					}
				});
		adButton7.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[6]));
					}
				});
		adButton8.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[7]));
					}
				});
		adButton9.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						BaseListActivity.openFeed(WithdrawAdd.this,
								BaseListActivity.getCategoryCode(rndAD[8]));
					}
				});
		adButton10.setOnClickListener(new OnClickListener() { // 广告代码块

					@Override
					public void onClick(View v) {
						// Button 10 has no category and always opens one fixed page.
						ActivityStarter.startActivity(WithdrawAdd.this,
								UrlShow.class, "Url",
								"http://www.shop.example/tuijian.html?package=GengDuo", "", "", "Task");
					}
				});
		// 广告代码部分结束

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 0:
			// showDialog builds each id's dialog once and reuses it, so the picker starts at the
			// moment it is first opened; later openings show the last value chosen.
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							withdrawDateTextView.setText(year + "-"
									+ (monthOfYear+1) + "-" + dayOfMonth);
							currentYear = year;
							// DatePicker months are 0-based; the + 1 keeps currentMonth 1-based.
							currentMonth = monthOfYear + 1;
							currentDay = dayOfMonth;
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
							// Seconds cannot be picked, so currentSecond from onCreate is kept;
							// the false argument below selects a 12-hour clock.
							withdrawTimeTextView.setText(hourOfDay + ":" + minute
									+ ":" + currentSecond);
							currentHour = hourOfDay;
							currentMinute = minute;
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar
							.get(Calendar.MINUTE), false);
			break;
		}
		// Null for any id other than 0 or 1.
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Creating the menu also raises the shared BrowseFrequency counter, so screen openings and
		// menu creations both count toward the threshold.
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

		// Each return to the screen re-checks the saved login against tb_User; if it no longer
		// matches, all screens are closed.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
	}
	
	

}
