/*
 * Activity that takes a search keyword for one of five record kinds, picked by the "SearchType"
 * intent extra, and forwards it to the matching list screen. The same extra picks the layout, the
 * title and the search target. onResume also runs a barcode lookup: it reads a scanned code from a
 * text file on external storage and opens the goods list when the code is in tb_Doods. A
 * "BrowseFrequency" counter in preferences is raised in onCreate and again in onCreateOptionsMenu,
 * and its value decides whether the RelativeLayout01 panel shows and whether the options menu is
 * inflated.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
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
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

/**
 * Builds on DialogUtil, whose static showMessageDialog reports a barcode that finds no goods row.
 */
public class Search extends DialogUtil {

	private Button submitButton, submitButton1;
	private EditText editText1;
	/**
	 * Holds the "SearchType" extra; onCreate reads it twice and the search click reads it again,
	 * always with "0" as the default.
	 */
	private String searchType = "";
	private Button ButtonAD1;
	private Button ButtonAD2;
	private Button ButtonAD3;
	private Button ButtonAD4;
	private Button ButtonAD5;
	private Button ButtonAD6;
	private Button ButtonAD7;
	private Button ButtonAD8;
	private Button ButtonAD9;
	private Button ButtonAD10;
	private RelativeLayout RelativeLayout01;
	/**
	 * First line of the barcode file, read on each resume; only values longer than five characters
	 * start a lookup.
	 */
	private String BarCode;

	/**
	 * Has to run after setContentView. Both layouts must define every id looked up here, or the
	 * later setText and listener calls fail.
	 */
	public void initViews() {
		submitButton = (Button) findViewById(R.id.Button01);
		submitButton1 = (Button) findViewById(R.id.Button02);
		editText1 = (EditText) findViewById(R.id.EditText01);
		ButtonAD1 = (Button) findViewById(R.id.ButtonAD1);
		ButtonAD2 = (Button) findViewById(R.id.ButtonAD2);
		ButtonAD3 = (Button) findViewById(R.id.ButtonAD3);
		ButtonAD4 = (Button) findViewById(R.id.ButtonAD4);
		ButtonAD5 = (Button) findViewById(R.id.ButtonAD5);
		ButtonAD6 = (Button) findViewById(R.id.ButtonAD6);
		ButtonAD7 = (Button) findViewById(R.id.ButtonAD7);
		ButtonAD8 = (Button) findViewById(R.id.ButtonAD8);
		ButtonAD9 = (Button) findViewById(R.id.ButtonAD9);
		ButtonAD10 = (Button) findViewById(R.id.ButtonAD10);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.adView);
	}

	/**
	 * Opens the other app directly when that package is installed; otherwise it copies the APK
	 * bundled in raw resources to external storage and hands it to FileUtils.openFile.
	 */
	public void openOrInstallDaQuan() {
		if (FileUtils.isAppInstalled(this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan"))
		// 检查应用程序YiErSanLingLiuWangZhiDaQuan是否已安装
		{
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			// A negative request code makes startActivityForResult act like startActivity, so no
			// result comes back to this activity.
			startActivityForResult(intent, -1);
		} else {
			String MyDbPath = FileHelper.getExternalStoragePath() + "db";
			String Filepath = MyDbPath + "/" + "yesllwzdq.apk";
			File targetFile = new File(Filepath);
			// Deletes any APK left from an earlier run so the raw resource is copied fresh instead
			// of reusing a partial or stale file.
			new FileHelper().deleteRecursive(targetFile);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath() + "db/",
					"yesllwzdq.apk");
		}
	}

	/**
	 * Opens UrlShow with a fixed page address in the "Url" extra.
	 */
	public void showRecommendPage() {
		ActivityStarter.startActivity(this, UrlShow.class, "Url", "http://www.app-vendor.example/cktuijian.html", "", "",
				"Task");
	}

	/**
	 * Finishing through ActivityCollector also drops this activity from the collector's registry,
	 * which addActivity fills in onCreate.
	 */
	@Override
	public void onBackPressed() {
		ActivityCollector.finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and before any content view is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		searchType = ValueUtils.getStringExtraSafe(this, "SearchType", "0");

		// Storage, Withdraw and Doods share the search layout, while Supplier and Customer use
		// search2.
		if (ValueUtils.equalsSafe(searchType, "Storage")) {
			setContentView(R.layout.search);
		} else if (ValueUtils.equalsSafe(searchType, "Withdraw")) {
			setContentView(R.layout.search);
		} else if (ValueUtils.equalsSafe(searchType, "Doods")) {
			setContentView(R.layout.search);
		} else if (ValueUtils.equalsSafe(searchType, "Supplier")) {
			setContentView(R.layout.search2);
		} else if (ValueUtils.equalsSafe(searchType, "Customer")) {
			setContentView(R.layout.search2);
		}

		// Views are bound first because every later step in onCreate uses these fields.
		initViews();
		// Sqlite数据库自动升级
		BaseListActivity.upgradeDatabase(this);
		// 删除条形码文件
		FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");
		// 注册当前窗口
		ActivityCollector.addActivity(this);
		
		String BrowseFrequency = PrefsUtils.getPref(this, "BrowseFrequency", "0");// 读取共享数据配置
		// Both the stored and the raised count stay strings in preferences, so a missing key
		// starts from "0" and the first visit stores "1".
		int NewBrowseFrequency = ValueUtils.parseInt(BrowseFrequency) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", NewBrowseFrequency + "");
		// 浏览次数小于20000时隐藏广告栏
		if (NewBrowseFrequency < 20000) {
			// The panel stays gone until the raised count reaches 20000; at 19999 it is still
			// hidden, and from 20000 on it keeps the layout's own visibility.
			RelativeLayout01.setVisibility(View.GONE);
		}

		// The last keyword saved after a search comes back here, so a repeated search needs no
		// retyping.
		editText1.setText(PrefsUtils.getPref(this, "Key", ""));
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Key = editText1.getText().toString();
				// An empty keyword only shows a toast. No list screen opens and the saved keyword
				// is left alone.
				if (ValueUtils.equalsSafe(Key, "")) {
					ToastUtils.showToast(Search.this,
							"\n\n请输入搜索关键词！\n\n", 0, 200, 1);
				} else {
					// The type is read again at click time. Customer opens NewCustomer, not a list
					// class, and an unknown type opens nothing, though the keyword is still saved.
					searchType = ValueUtils.getStringExtraSafe(Search.this, "SearchType", "0");

					if (ValueUtils.equalsSafe(searchType, "Storage")) {
						ActivityStarter.startActivity(Search.this, StorageList.class, "Key", Key, "", "", "Task");
					} else if (ValueUtils.equalsSafe(searchType, "Withdraw")) {
						ActivityStarter.startActivity(Search.this, WithdrawList.class, "Key", Key, "", "", "Task");
					} else if (ValueUtils.equalsSafe(searchType, "Doods")) {
						ActivityStarter.startActivity(Search.this, DoodsList.class, "Key", Key, "", "", "Task");
					} else if (ValueUtils.equalsSafe(searchType, "Supplier")) {
						ActivityStarter.startActivity(Search.this, SupplierList.class, "Key", Key, "", "", "Task");
					} else if (ValueUtils.equalsSafe(searchType, "Customer")) {
						ActivityStarter.startActivity(Search.this, NewCustomer.class, "Key", Key, "", "", "Task");
					}
					// The keyword is saved after the target activity is started, so it is stored
					// even when the type matched no branch.
					PrefsUtils.putPref(Search.this, "Key", Key);// 搜索完成之后将关键词保存
					String InterimBatchStorageID = PrefsUtils.getPref(Search.this,
							"InterimBatchStorageID", "0");
					String InterimBatchWithdrawID = PrefsUtils.getPref(Search.this,
							"InterimBatchWithdrawID", "0");
					// A stored interim batch ID above zero for storage or withdrawal closes this
					// screen after the search. With both at "0" it stays open.
					if (ValueUtils.parseInt(InterimBatchStorageID) > 0
							|| ValueUtils.parseInt(InterimBatchWithdrawID) > 0) {
						ActivityCollector.finishActivity(Search.this);// 有临时批次时关闭此窗口
					}
				}
			}
		});
		// FileUtils.launchApp gets the scanner's package name, the activity name and a download
		// address.
		submitButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String PackageName = "gkqou.jilwbu.TiaoXingMaSaoMaQi";
				String MainActivity = "MainActivity";
				String Url = "https://www.app-vendor.example/CangKuGuanLiXiTong12345/TiaoXingMaSaoMaQi.apk";
				FileUtils.launchApp(Search.this, Url, PackageName, MainActivity);
			}
		});
		// Nine indices drawn from the 0 to 30 range, one per labelled button. The same array gives
		// each button both its label and, on click, its category code.
		int ints[] = MathUtils.randomIndices(0, 30, 9);
		ButtonAD1.setText(BaseListActivity.getCategory(ints[0]));
		ButtonAD2.setText(BaseListActivity.getCategory(ints[1]));
		ButtonAD3.setText(BaseListActivity.getCategory(ints[2]));
		ButtonAD4.setText(BaseListActivity.getCategory(ints[3]));
		ButtonAD5.setText(BaseListActivity.getCategory(ints[4]));
		ButtonAD6.setText(BaseListActivity.getCategory(ints[5]));
		ButtonAD7.setText(BaseListActivity.getCategory(ints[6]));
		ButtonAD8.setText(BaseListActivity.getCategory(ints[7]));
		ButtonAD9.setText(BaseListActivity.getCategory(ints[8]));
		// ButtonAD1 through ButtonAD9 follow one pattern: button n opens the feed for category
		// code ints[n-1].
		ButtonAD1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[0]));
			}
		});
		ButtonAD2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[1]));
			}
		});
		ButtonAD3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[2]));
			}
		});
		ButtonAD4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[3]));
			}
		});
		ButtonAD5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[4]));
			}
		});
		ButtonAD6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[5]));
			}
		});
		ButtonAD7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[6]));
			}
		});
		ButtonAD8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[7]));
			}
		});
		ButtonAD9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Search.this, BaseListActivity.getCategoryCode(ints[8]));
			}
		});
		// ButtonAD10 gets no random label and always opens a fixed page in UrlShow.
		ButtonAD10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(Search.this, UrlShow.class, "Url",
	    				 "http://www.app-vendor.example/tuijian.html?package=GengDuo","", "", "Task");
			}
		});

		// The title is picked by the same type strings as the layout; an unknown type leaves it
		// empty.
		searchType = ValueUtils.getStringExtraSafe(this, "SearchType", "0");
		String title = "";
		if (ValueUtils.equalsSafe(searchType, "Storage")) {
			title = "入库搜索";
		} else if (ValueUtils.equalsSafe(searchType, "Withdraw")) {
			title = "出库搜索";
		} else if (ValueUtils.equalsSafe(searchType, "Doods")) {
			title = "物品搜索";
		} else if (ValueUtils.equalsSafe(searchType, "Supplier")) {
			title = "供应商搜索";
		} else if (ValueUtils.equalsSafe(searchType, "Customer")) {
			title = "客户搜索";
		}
		setTitle(title);

	}

	/**
	 * Calling this raises BrowseFrequency by one more, so a single visit can count twice: once in
	 * onCreate and once here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String BrowseFrequency = PrefsUtils.getPref(this, "BrowseFrequency",
				"0");// 读取共享数据配置
		int NewBrowseFrequency = ValueUtils.parseInt(BrowseFrequency) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", NewBrowseFrequency + "");
		// 浏览次数达到25次后才显示菜单
		if (NewBrowseFrequency >= 25) {
			// The menu is inflated only once the raised count is 25 or more; below that the
			// activity shows no options menu.
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true whichever item was picked, so selection handling always stops here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.Options1:
			openOrInstallDaQuan();
			break;
		case R.id.Options2:
			showRecommendPage();
			break;
		}
		return true;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}

	/**
	 * A scan is picked up on each resume, including the return from the scanner app launched by
	 * submitButton1.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    String barCodeFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CangKuGuanLiXiTong12345/BarCode.txt"; 
	    // Reads the file at the external storage root plus the app folder, which is the same path
	    // onCreate and a successful match delete.
	    BarCode = FileHelper.readFirstLine(barCodeFile);
	    // Five characters or fewer counts as no scan: "12345" is skipped and "123456" is looked
	    // up.
	    if(BarCode.length() > 5){
	    	DatabaseHelper dbh = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/",
					"cangkuguanlixitong12345.db",
					R.raw.cangkuguanlixitong12345);
			String columns = "BarCode";
			// 转义单引号，避免扫描内容破坏SQL语句
			String where = "where BarCode='" + BarCode.replace("'", "''") + "'"; 
			String order = "order by id desc";
			Cursor cursor = dbh.query(columns, "tb_Doods", where, order);
			// Only the first row is used; with "order by id desc" that is the newest goods row
			// carrying this barcode.
			if (cursor.moveToNext()) {
				ActivityStarter.startActivity(this, DoodsList.class, 
						"", "", "Key", cursor.getString(cursor.getColumnIndex("BarCode")), "Task");
				// The file is deleted only after a match. When there is no match it stays, so the
				// next resume looks up the same code and shows the dialog again.
				FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");
			} else {
				DialogUtil.showMessageDialog(this,
						"扫码搜索物品失败原因分析：\n1.这个物品对应的条形码还没有录入\n" +
						"请在物品分类管理中将其录入。\n\n2.您只扫描到这个条形码的一部分、请调整扫码距离、角度、室内请点开灯按钮、物品劲量摆在桌面上" +
						"因为手拿着容易抖动\n请重试。。。");
			}
			// The cursor and helper are closed on both branches, after the activity start or the
			// dialog.
			cursor.close();
			dbh.close();
	    }
	}
}
