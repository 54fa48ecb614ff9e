/*
 * Lets the user start a new batch withdrawal by entering a place and a description. Saving inserts
 * a row into tb_BatchWithdraw with the current time and the stored user ID. It then reads back the
 * newest id for that user, keeps it and the inputs in preferences, and opens the goods list
 * screen. A BrowseFrequency counter in preferences is raised in onCreate and onCreateOptionsMenu
 * and decides whether the promotion area, the install button and the options menu appear. Each
 * onResume checks auto-login and closes the screen if it fails.
 */
package com.example.CangKuGuanLiXiTong12345.Batch.Withdraw;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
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
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.io.File;

public class BatchWithdrawAdd extends DialogUtil {
	int count = 0;
	/**
	 * Read once in onCreate and reused by every save on this screen.
	 */
	private String userId;

	/**
	 * Looks up every widget from the layout set in onCreate, so it must run after setContentView;
	 * before that, findViewById has no views to return.
	 */
	public void initViews() {
		installButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		placeEditText = (EditText) findViewById(R.id.PlaceET);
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
		adLayout = (RelativeLayout) findViewById(R.id.adView);
	}

	/************************************************************************
	 * 批量出库商品添加
	 ************************************************************************/
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before setContentView so the screen is inflated without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏

		super.onCreate(savedInstanceState);
		setContentView(R.layout.batch_withdraw_add1);
		initViews();
		BaseListActivity.upgradeDatabase(this);
		ActivityCollector.addActivity(this);
		setTitle("添加批量出库");

		// Falls back to "0" when no UserID preference exists, and that value is then written into
		// new rows and used in the id lookup.
		userId = PrefsUtils.getPref(this, "UserID", "0");

		// The counter is read, raised by one and written back on each creation, e.g. a stored "4"
		// becomes 5.
		int theBrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", "" + theBrowseFrequency);

		// Below the threshold the promotion layout is removed, while the install button is hidden
		// but keeps its place in the layout.
		if (theBrowseFrequency < 20000) {// 浏览次数小于20000次
			adLayout.setVisibility(View.GONE);
			installButton.setVisibility(View.INVISIBLE);
		}

		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installOrLaunchApp();
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveBatchWithdraw();
			}

		});
		// Nine indices in the range given to randomIndices, one per button 1 to 9; the array is
		// final so the click listeners below can read it.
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
		adButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[0]));
			}
		});
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[1]));
			}
		});
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[2]));
			}
		});
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[3]));
			}
		});
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[4]));
			}
		});
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[5]));
			}
		});
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[6]));
			}
		});
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[7]));
			}
		});
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(BatchWithdrawAdd.this,
						BaseListActivity.getCategoryCode(indices[8]));
			}
		});
		// Button 10 takes no index and always opens one fixed page in UrlShow.
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter
						.startActivity(
								BatchWithdrawAdd.this,
								UrlShow.class,
								"Url",
								"http://www.apps.example/tuijian.html?package=GengDuo",
								"", "", "Task");
			}
		});
	}

	/**
	 * 已安装则启动推荐应用，否则复制内置安装包并打开安装
	 */
	public void installOrLaunchApp() {
		// If the target package is installed, its main activity is launched directly; a negative
		// request code means no result comes back to onActivityResult.
		if (FileUtils.isAppInstalled(BatchWithdrawAdd.this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			startActivityForResult(intent, -1);
		} else {
			// Any old copy is deleted first so the bundled raw resource is copied afresh. The same
			// db/ folder and file name are built separately for the delete, the copy and the open,
			// and must be kept in step.
			String FolderPath = FileHelper.getExternalStoragePath() + "db";
			String FilePath = FolderPath + "/yesllwzdq.apk";
			File file = new File(FilePath);
			new FileHelper().deleteRecursive(file);
			FileHelper.copyRawToFile(BatchWithdrawAdd.this, "db",
					"yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(BatchWithdrawAdd.this,
					FileHelper.getExternalStoragePath() + "db/",
					"yesllwzdq.apk");
		}
	}

	/************************************************************************
	 * 保存批量出库
	 ************************************************************************/
	public void saveBatchWithdraw() {
		Time t = new Time();
		// 获取系统的当前时间
		t.setToNow();
		// Time.month is zero-based, hence the +1, and no field is zero-padded, e.g. month 0, day
		// 7, 9:05:03 gives "-1-7 9:5:3" after the year.
		String mTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay + " "
				+ t.hour + ":" + t.minute + ":" + t.second;

		// A helper is opened for each save and closed at the end of this method.
		DatabaseHelper myDatabaseHelper = new DatabaseHelper(
				BatchWithdrawAdd.this, "/CangKuGuanLiXiTong12345/",
				"cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
		// 单引号转义，防止输入内容破坏SQL语句
		myDatabaseHelper.insertRow(
				"tb_BatchWithdraw",
				"Place,BatchWithdrawTime,Describe,UserID",
				"'" + placeEditText.getText().toString().replace("'", "''") + "','" + mTime + "','"
						+ describeEditText.getText().toString().replace("'", "''") + "','"
						+ userId + "'");
		// The row with the highest id for this user is taken as the one just inserted, which holds
		// only while ids grow with each insert.
		Cursor cur = myDatabaseHelper.query("id", "tb_BatchWithdraw", "where UserID=" + userId, "order by id desc");
		// If no row comes back, nothing is stored and the screen stays open, but the cursor and
		// helper are still closed below.
		if (cur.moveToNext()) {
			PrefsUtils.putPref(BatchWithdrawAdd.this, "BatchWithdrawPlace",
					placeEditText.getText().toString());
			PrefsUtils.putPref(BatchWithdrawAdd.this, "BatchWithdrawDescribe",
					describeEditText.getText().toString());

			// BatchWithdrawID is how the list screen learns which record it is filling.
			PrefsUtils.putPref(BatchWithdrawAdd.this, "BatchWithdrawID",
					cur.getString(cur.getColumnIndex("id")));
			// This screen is finished before the list screen starts, so going back does not return
			// to this form.
			ActivityCollector.finishActivity(BatchWithdrawAdd.this);
			ActivityStarter.startActivity(BatchWithdrawAdd.this, BatchWithdrawDoodsList.class, "", "", "",
					"", "Top");// 转入到出库商品列表页面
		}
		cur.close();
		myDatabaseHelper.close();
	}

	/**
	 * Back closes the screen through ActivityCollector instead of the default handling.
	 */
	public void onBackPressed() {
		ActivityCollector.finishActivity(BatchWithdrawAdd.this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * The superclass result is ignored and true is returned for every item, including ids that
	 * match no case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.Options1:
			installOrLaunchApp();
			break;

		case R.id.Options2:
			openRecommendPage();
			break;
		}
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The same counter is raised here as well, so one visit can raise it more than once.
		int theBrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", "" + theBrowseFrequency);

		// The menu is inflated only from a count of 25 upward; below that the menu stays empty
		// though true is still returned.
		if (theBrowseFrequency >= 25) {
			getMenuInflater().inflate(R.menu.main, menu);
		}

		return true;
	}

	/**
	 * 打开推荐页面
	 */
	public void openRecommendPage() {
		// Opens a fixed page in UrlShow, the same way as button 10 but with a different address.
		ActivityStarter.startActivity(BatchWithdrawAdd.this, UrlShow.class,
				"Url",
				"http://www.apps.example/cktuijian.html", "", "",
				"Task");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including a return from another screen, and closes this one when
		// auto-login does not succeed.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.finishActivity(BatchWithdrawAdd.this);
		}
	}

	/**
	 * All widget fields are null until initViews has run.
	 */
	private Button installButton;
	private Button saveButton;
	private EditText placeEditText;
	private EditText describeEditText;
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

}
