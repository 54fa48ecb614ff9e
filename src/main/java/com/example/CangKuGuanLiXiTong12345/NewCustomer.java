/*
 * Shows customers from a bundled SQLite database with the highest id first, filtered by an
 * optional search key and optional class, grade and area ids taken from the launching Intent.
 * onCreate builds a WHERE clause, queries tb_SMS and fills a SimpleAdapter list, and records in
 * the parallel rowIds array what each list position stands for. onItemClick uses that array to
 * choose between the extra rows and a customer row; a customer row opens a dialog to edit or call.
 * A "BrowseFrequency" preference counter, raised on each onCreate and each dialog, decides whether
 * extra buttons, the ad view and two extra rows appear.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Manifest;
import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

///最新客户，按添加顺序倒序
public class NewCustomer extends BaseListActivity implements
		OnItemClickListener {

	private ListView listView = null;
	/**
	 * The value "0", which onCreate uses as the default, means no keyword search.
	 */
	private String key = "";// 搜索字符串
	private int classId;// 分类ID，如果值为0则表示不需按客户分类筛选客户。
	private int gradeId;// 等级ID，如果值为0则表示不需按客户级别筛选客户。
	private int areaId;// 区域ID，如果值为0则表示不需按区域筛选客户。

	/**
	 * Runs parallel to the adapter list. Index 0 holds "title", customer rows hold
	 * "id,MobilePhone", and extra rows hold "AD1" or "AD2". onItemClick looks entries up by click
	 * position, so entries must be written in the same order as list.add.
	 */
	private String[] rowIds = new String[200];

		/**
		 * Hidden in onCreate while the BrowseFrequency counter is below 20000.
		 */
		private android.widget.RelativeLayout adView;

	/**
	 * adButton1 to adButton9 get random category labels and feed links in onCreate; adButton10
	 * keeps its layout text and opens a fixed page.
	 */
	private android.widget.Button adButton1;

	private android.widget.Button adButton2;

	private android.widget.Button adButton3;

	private android.widget.Button adButton4;

	private android.widget.Button adButton5;

	private android.widget.Button adButton6;

	private android.widget.Button adButton7;

	private android.widget.Button adButton8;

	private android.widget.Button adButton9;

	private android.widget.Button adButton10;

	/**
	 * 拨打电话的对话框
	 * 
	 * @param phone
	 */
	private void showCallDialog(final String id, final String phone) {

		// The dialog is shown before its window content is replaced, so the custom layout
		// alert_dialog5 takes the place of the default AlertDialog views.
		final AlertDialog al = new AlertDialog.Builder(NewCustomer.this)
				.create();
		al.show();
		al.getWindow().setContentView(R.layout.alert_dialog5);
		Button Button01 = (Button) al.getWindow().findViewById(R.id.Button01);
		Button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the row's id to CustomerEdit via openActivityWithId.
				openActivityWithId(CustomerEdit.class, id);
				al.cancel();
			}
		});
		Button Button02 = (Button) al.getWindow().findViewById(R.id.Button02);
		Button02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 检查拨号权限
				if (hasCallPermission()) {
					// With the permission granted, ACTION_CALL dials at once; without it the call
					// dialog stays open and an explanation dialog offers to request the
					// permission.
					Uri uri = Uri.parse("tel:" + phone);
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NewCustomer.this.startActivity(it);
					al.cancel();
				} else {
					showPermissionDialog(NewCustomer.this,
							"如需快捷拨打电话，请授予本软件拨号权。。。");
				}
			}
		});
		Button Button03 = (Button) al.getWindow().findViewById(R.id.Button03);
		Button03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				launchOrInstallPartnerApp();
				al.cancel();
			}
		});
		Button Button04 = (Button) al.getWindow().findViewById(R.id.Button04);
		Button04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRecommendPage();
				al.cancel();
			}
		});
		// Each opening raises the shared BrowseFrequency counter by one and stores it. For
		// example, a stored "5" becomes 6, and since 6 < 20000 buttons 3 and 4 are hidden.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(NewCustomer.this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils
				.putPref(NewCustomer.this, "BrowseFrequency", browseFrequency + "");
		if (browseFrequency < 20000) {// 小于20000次菜单
			Button03.setVisibility(View.GONE);
			Button04.setVisibility(View.GONE);
		}
	}

	/**
	 * Below API 23 (M) permissions are granted at install time, so no runtime check is made.
	 */
	private boolean hasCallPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Only from API 23 on; the answer comes back under request code REQUEST_CALL_PHONE_PERMISSION
	 * (300).
	 */
	private void requestCallPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
					REQUEST_CALL_PHONE_PERMISSION);
		}
	}
	/**
	 * If the partner package is installed, its MainActivity is started explicitly. A negative
	 * request code means no result is returned. Otherwise the bundled raw APK is copied to
	 * "<external storage>db/yesllwzdq.apk" and handed to FileUtils.openFile.
	 */
	public void launchOrInstallPartnerApp() {
		if (FileUtils.isAppInstalled(this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent it = new Intent();
			ComponentName cn = new ComponentName(
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
			it.setComponent(cn);
			startActivityForResult(it, -1);
		} else {
			// Any file left at the target path is removed before the raw resource is copied there.
			String dbPath = FileHelper.getExternalStoragePath() + "db";
			String cf = dbPath + "/" + "yesllwzdq.apk";
			File f = new File(cf);
			FileHelper fh = new FileHelper();
			fh.deleteRecursive(f);
			FileHelper.copyRawToFile(NewCustomer.this, "db",
					"yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(this,
					FileHelper.getExternalStoragePath() + "db/",
					"yesllwzdq.apk");
		}
	}
	/**
	 * Tapping the root layout or the message only dismisses the dialog; only the OK button asks
	 * for the call permission.
	 */
	public void showPermissionDialog(Context c,String message) {
		final AlertDialog al = new AlertDialog.Builder(c).create();
		al.show();
		al.getWindow().setContentView(R.layout.alert_dialog_permission);
		RelativeLayout rootLayout = (RelativeLayout) al.getWindow().findViewById(
				R.id.RelativeLayout01);
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				al.cancel();
			}
		});
		TextView tv = (TextView) al.getWindow().findViewById(R.id.TextView01);
		tv.setText(message);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				al.cancel();
			}
		});
		Button ButtonOK = (Button) al.getWindow().findViewById(R.id.Button01);
		ButtonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCallPermission();
				al.cancel();
			}
		});
	}

	public void openActivityWithId(Class<?> target, String id) {
		Intent it = new Intent();
		// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities above
		// it are closed and it receives the new "id" extra.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(NewCustomer.this, target);
		it.putExtra("id", id);
		NewCustomer.this.startActivity(it);
	}
	// 打开推荐页面
	public void showRecommendPage() {
		ActivityStarter.startActivity(NewCustomer.this,UrlShow.class,"Url","http://www.vendor.example/cktuijian.html","","","Task");
	}
	/**
	 * Must run after setContentView(R.layout.list1), because findViewById searches that layout;
	 * onCreate keeps this order.
	 */
	public void initViews() {
				this.adButton1 = ((android.widget.Button) findViewById(R.id.ButtonAD1));
						this.adButton2 = ((android.widget.Button) findViewById(R.id.ButtonAD2));
						this.adButton3 = ((android.widget.Button) findViewById(R.id.ButtonAD3));
						this.adButton4 = ((android.widget.Button) findViewById(R.id.ButtonAD4));
						this.adButton5 = ((android.widget.Button) findViewById(R.id.ButtonAD5));
						this.adButton6 = ((android.widget.Button) findViewById(R.id.ButtonAD6));
						this.adButton7 = ((android.widget.Button) findViewById(R.id.ButtonAD7));
						this.adButton8 = ((android.widget.Button) findViewById(R.id.ButtonAD8));
						this.adButton9 = ((android.widget.Button) findViewById(R.id.ButtonAD9));
						this.adButton10 = ((android.widget.Button) findViewById(R.id.ButtonAD10));
								this.adView = ((android.widget.RelativeLayout) findViewById(R.id.adView));
			}

	@Override
	public void onBackPressed() {
		// Back is handed to ActivityCollector.exitApp instead of the default finishing of this
		// activity.
		ActivityCollector.exitApp(NewCustomer.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the window is laid out fullscreen from
		// the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// Missing extras fall back to "0" and 0, which the filters below treat as no filter.
		key = ValueUtils.getStringExtra(NewCustomer.this, "Key", "0");
		classId = ValueUtils.getIntExtra(NewCustomer.this, "ClassId", 0);
		gradeId = ValueUtils.getIntExtra(NewCustomer.this, "GradeId", 0);
		areaId = ValueUtils.getIntExtra(NewCustomer.this, "AreaId", 0);
		setContentView(R.layout.list1);
		initViews();
		ActivityCollector.addActivity(NewCustomer.this);
		setTitle("最新客户");			 
	
		// "where 1=1" lets every filter below be appended with " and ...", with or without a
		// keyword clause. A keyword has its single quotes doubled before being placed in the LIKE
		// patterns. For example, key "Li" with classId 3 gives "where (Name like '%Li%' or ... )
		// and ClassId=3".
		String where = "where 1=1";
		// 搜索关键字
		if (!ValueUtils.equalsSafe(key, "0")) {
			// 转义单引号，防止SQL注入
			String safeKey = key == null ? null : key.replace("'", "''");
			where = "where (Name like '%" + safeKey + "%' or MobilePhone like '%" + safeKey
					+ "%' or Address like '%" + safeKey
					+ "%' or QQ like '%" + safeKey + "%' or WeChat like '%" + safeKey
					+ "%')";
		}
		// The ids are ints, so they are concatenated without quotes.
		if (classId != 0 || gradeId != 0 || areaId != 0) {// 如果有筛选条件，则按客户分类、等级、区域筛选
			if (classId != 0) {
				where += " and ClassId=" + classId;
			}
			if (gradeId != 0) {
				where += " and GradeId=" + gradeId;
			}
			if (areaId != 0) {
				where += " and AreaId=" + areaId;
			}
		}
				String dbPathName = "/CangKuGuanLiXiTong12345/";
				String emptyDbName = "kehuguanxiguanli921.db";
				int dbId = R.raw.kehuguanxiguanli921;
				DatabaseHelper dbHelper = new DatabaseHelper(NewCustomer.this, dbPathName,
						emptyDbName, dbId);

		// Selects five columns from tb_SMS with the built clause, in descending id order.
		Cursor cursor = dbHelper.query("id,Name,MobilePhone,Month,Day", "tb_SMS", where,
				"order by id desc");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = null;
		// 填充第一行标题
		rowIds[0] = "title";
		// The header row sits at list position 0, matching rowIds[0] = "title", so clicking it
		// does nothing.
		map = new HashMap<String, String>();
		map.put("TextView01", "客户姓名");
		map.put("TextView02", "联系电话");
		map.put("TextView03", "日期");
		list.add(map);
		int i = 0;
		// 填充客户数据
		while (cursor.moveToNext()) {
			// i is both the rowIds index and the count of customers read. It is raised before
			// storing, so customer k goes to rowIds[k] and list position k. The stored string is
			// "id,MobilePhone".
			i++;
			// 记录每一行的id和其它相关数据
			rowIds[i] = cursor.getString(cursor.getColumnIndex("id")) + ","
					+ cursor.getString(cursor.getColumnIndex("MobilePhone"));
			map = new HashMap<String, String>();
						map.put("TextView01",
								cursor.getString(cursor.getColumnIndex("Name")));
						map.put("TextView02",
								cursor.getString(cursor.getColumnIndex("MobilePhone")));
						// Shown as "Month-Day", e.g. Month "3" and Day "15" give "3-15".
						map.put("TextView03",
								cursor.getString(cursor.getColumnIndex("Month")) + "-"
										+ cursor.getString(cursor.getColumnIndex("Day")));
						list.add(map);
			// 防止数据越界（为后面插入的两行预留位置）
			if (i > rowIds.length-4) {
				// Stops once i reaches 197, since 197 > 200 - 4. That keeps at most 197 customers
				// at indices 1 to 197 and leaves 198 and 199 for the AD rows.
				break;
			}
		}
		// Second raise of the counter in this method; below 20000 the ad view is hidden.
		int p = ValueUtils.parseInt(PrefsUtils.getPref(NewCustomer.this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils
				.putPref(NewCustomer.this, "BrowseFrequency", p + "");
		if (p < 20000) {
			adView.setVisibility(View.GONE);
		}
		// Third read and raise. The two extra rows are added only when this value reaches 25 and
		// at least one customer was listed.
		int f=ValueUtils.parseInt(PrefsUtils.getPref(NewCustomer.this,
				"BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(NewCustomer.this,"BrowseFrequency",f+"");
		if(f>=25){
		if(i>0){
		// 插入广告
		i++;
		// Appended after the last customer so their positions follow on. Only TextView02 is set,
		// so the other columns stay empty.
		rowIds[i] = "AD1";
		map = new HashMap<String, String>();
		map.put("TextView02", "其它功能");
		list.add(map);
		// 插入广告
		i++;
		rowIds[i] = "AD2";
		map = new HashMap<String, String>();
		map.put("TextView02", "仓库管理");
		list.add(map);
		}
		}
		// The key array and the view id array are paired by position: TextView01 to
		// R.id.TextView01, and so on.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_row1,
				new String[] { "TextView01", "TextView02",
						"TextView03" }, // 与下面数组元素要一一对应
				new int[] { R.id.TextView01, R.id.TextView02, R.id.TextView03 });
		setListAdapter(adapter);
		listView = getListView();
		listView.setOnItemClickListener(this);
		// Closed after the list is built, because the maps already hold the strings read from the
		// cursor.
		cursor.close();
		dbHelper.close();
		// i stays 0 only when no customer row was read, because the AD rows require i > 0.
		if (i == 0) {
			DialogUtil.showMessageDialog(NewCustomer.this, "暂无相关客户记录!\n请点击添加客户。。。");
		}
		
			// The nine indices pick each button's label and, through the same captured array, the
			// code its feed opens, so each button's text and target stay paired.
			final int[] indices=MathUtils.randomIndices(0,30,9);
			adButton1.setText(BaseListActivity.getCategory(indices[0]));
			adButton2.setText(BaseListActivity.getCategory(indices[1]));
			adButton3.setText(BaseListActivity.getCategory(indices[2]));
			adButton4.setText(BaseListActivity.getCategory(indices[3]));
			adButton5.setText(BaseListActivity.getCategory(indices[4]));
			adButton6.setText(BaseListActivity.getCategory(indices[5]));
			adButton7.setText(BaseListActivity.getCategory(indices[6]));
			adButton8.setText(BaseListActivity.getCategory(indices[7]));
			adButton9.setText(BaseListActivity.getCategory(indices[8]));
			adButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[0]));
				}
			});
			adButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[1]));
				}
			});
			adButton3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[2]));
				}
			});
			adButton4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[3]));
				}
			});
			adButton5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[4]));
				}
			});
			adButton6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[5]));
				}
			});
			adButton7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[6]));
				}
			});
			adButton8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[7]));
				}
			});
			adButton9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseListActivity.openFeed(NewCustomer.this,BaseListActivity.getCategoryCode(indices[8]));
				}
			});
			adButton10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a fixed page in UrlShow with a "Url" extra.
					ActivityStarter.startActivity(NewCustomer.this,UrlShow.class,"Url","http://www.vendor.example/tuijian.html?package=GengDuo","","","Task");
				}
			});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource, so the menu has no items.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Chooses the action from the rowIds entry at the clicked position, which matches the list
		// order built in onCreate.
		if (ValueUtils.equalsSafe(rowIds[arg2], "AD1")) {
			showRecommendPage();
		}
		else if(ValueUtils.equalsSafe(rowIds[arg2], "AD2")){
			launchOrInstallPartnerApp();
		}
		else if (ValueUtils.equalsSafe(rowIds[arg2], "title")) {
		}else{
			// Splits the "id,MobilePhone" string: part 0 is the record id and part 1 the phone
			// number.
			String id = rowIds[arg2].split(",")[0];
			String mobilePhone = rowIds[arg2].split(",")[1];
			showCallDialog(id, mobilePhone);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request code passed with the CALL_PHONE permission request.
	 */
	private static final int REQUEST_CALL_PHONE_PERMISSION = 300;

}
