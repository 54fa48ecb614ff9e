package com.example.CangKuGuanLiXiTong12345.Browser;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.Base64Cipher;
import android.Wei.DatabaseHelper;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

// 收藏编辑 Activity
public class CollectionEdit extends DialogUtil {
	private EditText titleEdit = null;
	private EditText urlEdit = null;
	private EditText updateTimeEdit = null;
	private Button saveButton = null;
	private Button recommendButton = null;
	/**
	 * Row id of the bookmark being edited. It comes from the id extra in onCreate, is 0 when
	 * absent, and is the WHERE key used when saving.
	 */
	private int collectionId = 0;

	/**
	 * These ten buttons sit inside adView. The first nine get random category labels in onCreate,
	 * and the tenth always opens a fixed recommendation page.
	 */
	private Button adButton1 = null;
	private Button adButton2 = null;
	private Button adButton3 = null;
	private Button adButton4 = null;
	private Button adButton5 = null;
	private Button adButton6 = null;
	private Button adButton7 = null;
	private Button adButton8 = null;
	private Button adButton9 = null;
	private Button adButton10 = null;
	private RelativeLayout adView = null;

	// 打开指定的 URL
	public void openUrl(String url) {
		// Sends the URL to UrlShow under the extra key Url; openRecommendation goes through here.
		Intent intent = new Intent();
		intent.setClass(this, UrlShow.class);
		intent.putExtra("Url", url);
		startActivity(intent);
	}

	// 初始化界面
	public void initViews() {
		// Must run after setContentView, because findViewById searches the inflated
		// collection_edit layout and every later method expects these fields to be non-null.
		saveButton = (Button) findViewById(R.id.Button01);
		recommendButton = (Button) findViewById(R.id.Button02);
		titleEdit = (EditText) findViewById(R.id.EditText01);
		urlEdit = (EditText) findViewById(R.id.EditText02);
		updateTimeEdit = (EditText) findViewById(R.id.EditText03);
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
		adView = (RelativeLayout) findViewById(R.id.adView);
	}

	// 打开推荐页面
	public void openRecommendation() {
		openUrl("http://www.vendor.example/cktuijian.html");
	}

	// 保存修改
	public void saveCollection() {
		// Any exception from the database work ends the save without a message, so no success
		// toast appears and the screen stays open.
		try {
			// Checks run in this order: an empty title after trimming is reported first, then a
			// URL shorter than three characters. Either case shows a toast and leaves the row
			// unchanged.
			if (titleEdit.getText().toString().trim().length() < 1) {
				ToastUtils.showToast(CollectionEdit.this, "\n\n请输入网址标题！\n\n", 0, 200, 1);
			} else if (urlEdit.getText().toString().trim().length() < 3) {
				ToastUtils.showToast(CollectionEdit.this, "\n\n请输入网址！\n\n", 0, 200, 1);
			} else { // 保存
				Date date = new Date(System.currentTimeMillis());
				// Timestamp to the second, written as year-month-day, a space, then
				// hour:minute:second. The list screen shows only the part before the space.
				String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
				String title = Base64Cipher.encrypt(titleEdit.getText().toString().trim());
				String url = urlEdit.getText().toString().trim();
				if (ValueUtils.equalsSafe(url.replace("://", ""), url)) {
					url = "http://" + url;
				}
				// Uses the same directory, file name and raw seed resource as onCreate and
				// CollectionList, so every screen reads and writes one tb_Collection table.
				DatabaseHelper databaseHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db", R.raw.website);
				// 单引号转义，防止 SQL 注入
				databaseHelper.updateRows("tb_Collection", "set UpdateTime = '" + updateTime + "',Title = '" + title.replace("'", "''") + "',Url = '" + url.replace("'", "''") + "'", "where id=" + collectionId);
				databaseHelper.close();
				ToastUtils.showToast(CollectionEdit.this, "更新收藏成功！", 0, 200, 1);
				// If the previous screen is CollectionList, its onResume reload shows the updated
				// row.
				ActivityCollector.finishActivity(this);
			}
		} catch (Exception ex) {
		}
	}

	// 返回键事件
	@Override
	public void onBackPressed() {
		// Back is handled by the same ActivityCollector.finishActivity call used after a
		// successful save, not by the default back behaviour.
		ActivityCollector.finishActivity(this);
	}

	// 启动收藏编辑界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, which is why this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_edit);
		initViews();
		ActivityCollector.addActivity(this);
		// Reads, increments and writes back a counter stored as a string preference. With the
		// default "0", the first visit stores 1.
		int nBrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(CollectionEdit.this,"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(CollectionEdit.this, "BrowseFrequency", nBrowseFrequency + "");
		// Below 20000, the recommend button turns invisible but keeps its space, and the promo
		// panel is removed from the layout. A count of 1, for example, hides both.
		if (nBrowseFrequency < 20000) {
			recommendButton.setVisibility(View.INVISIBLE);
			adView.setVisibility(View.GONE);
		}
		collectionId = ValueUtils.getIntExtraSafe(this,"id", 0);
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db", R.raw.website);
		// Only the first matching row is read. If no row has this id, the three fields stay empty
		// and a later save updates nothing.
		Cursor cursor = databaseHelper.query("Title,Url,UpdateTime", "tb_Collection","where id='" + collectionId + "'", "order by id desc");
		if (cursor.moveToNext()) {
			titleEdit.setText(Base64Cipher.decrypt(cursor.getString(cursor.getColumnIndex("Title"))));
			urlEdit.setText(cursor.getString(cursor.getColumnIndex("Url")).replace("http://", ""));
			updateTimeEdit.setText(cursor.getString(cursor.getColumnIndex("UpdateTime")));
		}
		cursor.close();
		databaseHelper.close();
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCollection();
			}
		});
		recommendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openRecommendation();
			}
		});
		saveButton.setText("保存修改");

		// Nine indices from randomIndices(0, 30, 9), one for each category button. The array is
		// final, so each listener reads the same index that chose its button's label.
		final int categoryIndices[] = MathUtils.randomIndices(0, 30, 9);
		adButton1.setText(BaseListActivity.getCategory(categoryIndices[0]));
		adButton2.setText(BaseListActivity.getCategory(categoryIndices[1]));
		adButton3.setText(BaseListActivity.getCategory(categoryIndices[2]));
		adButton4.setText(BaseListActivity.getCategory(categoryIndices[3]));
		adButton5.setText(BaseListActivity.getCategory(categoryIndices[4]));
		adButton6.setText(BaseListActivity.getCategory(categoryIndices[5]));
		adButton7.setText(BaseListActivity.getCategory(categoryIndices[6]));
		adButton8.setText(BaseListActivity.getCategory(categoryIndices[7]));
		adButton9.setText(BaseListActivity.getCategory(categoryIndices[8]));
		// Each listener opens the feed for the category code at the same index as its label;
		// button 3, for example, uses categoryIndices[2] for both.
		adButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[0]));
			}
		});
		adButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[1]));
			}
		});
		adButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[2]));
			}
		});
		adButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[3]));
			}
		});
		adButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[4]));
			}
		});
		adButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[5]));
			}
		});
		adButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[6]));
			}
		});
		adButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[7]));
			}
		});
		adButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CollectionEdit.this, BaseListActivity.getCategoryCode(categoryIndices[8]));
			}
		});
		adButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(CollectionEdit.this, UrlShow.class,"Url", "http://www.vendor.example/tuijian.html?package=GengDuo","", "","Task");
			}
		});
	}

	// 装载菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Building the options menu also raises the shared counter. The main menu is inflated only
		// once the count reaches 25; below that the menu stays empty, and true is returned in both
		// cases.
		int nBrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(CollectionEdit.this,"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(CollectionEdit.this, "BrowseFrequency", nBrowseFrequency + "");
		if (nBrowseFrequency >= 25) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main, menu);
		}
		return true;
	}

	// 退出界面事件
	@Override
	protected void onDestroy() {
		// These lifecycle overrides do nothing beyond calling the superclass.
		super.onDestroy();
	}

	// 隐藏界面事件
	@Override
	protected void onPause() {
		super.onPause();
	}

	// 显示界面事件
	@Override
	protected void onResume() {
		super.onResume();
	}
}
