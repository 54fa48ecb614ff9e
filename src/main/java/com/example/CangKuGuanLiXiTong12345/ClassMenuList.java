/*
 * Lists the current user's visible categories under one parent category from tb_Class in the
 * bundled database, newest Sequence first, with a header row at list position 0. Two arrays
 * indexed by list position hold each row's name and its packed id/IfSubclass/Parent/Grade string,
 * so a tap can be mapped back to its row. A tap saves the chosen id and grade to preferences and
 * clears deeper levels. It then either offers to open a new instance of this screen with the
 * chosen id as the parent, or finishes. onResume finishes the screen when tryAutoLogin fails.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassMenuList extends BaseListActivity implements AdapterView.OnItemClickListener {
	
	private ListView LV = null;
	private Button addButton, installButton;
	/**
	 * Indexed by list position: slot 0 is the "title" header and data rows start at 1. The loop in
	 * onCreate stops before index 600 is reached.
	 */
	private String[] RowsData = new String[600];
	private String[] RowsClassName = new String[600];

	/**
	 * Parent and ParentName come from the starting intent. Parent 0 means top-level categories.
	 */
	private int Parent;
	private String ParentName;
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, so this runs ahead of
		// super.onCreate and the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// UserID defaults to "0" and is concatenated straight into the where clause below.
		UserID = PrefsUtils.getPref(this, "UserID", "0");
		ParentName = ValueUtils.getStringExtra(this, "ParentName", "");
		Parent = ValueUtils.getIntExtra(this, "Parent", 0);

		setContentView(R.layout.list3);
		bindButtons();
		BaseListActivity.upgradeDatabase(this);

		ActivityCollector.addActivity(this);
		DatabaseHelper db = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);

		// Only rows with IfHide=0 that match both this Parent and this UserID are read.
		Cursor myc = db.query("id,Name,UpdateTime,Sequence,IfSubclass,Parent,Grade",
				"tb_Class",
				"where IfHide=0 and Parent=" + Parent + " and UserID=" + UserID,
				"order by Sequence desc");

		List<Map<String, Object>> ListData = new ArrayList<Map<String, Object>>();
		int N = 0;

		// The header occupies position 0, so the N-th cursor row lands at position N in both the
		// adapter and the arrays.
		RowsData[N] = "title";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("TextView01", "");
		map.put("TextView02", "分类名称");
		map.put("TextView03", "排序");
		ListData.add(map);

		while (myc.moveToNext()) {
			N = N + 1;

			RowsClassName[N] = myc.getString(myc.getColumnIndex("Name"));
			// The four fields are packed in this fixed order and split back by index in
			// onItemClick, so changing the order breaks that lookup.
			RowsData[N] = myc.getString(myc.getColumnIndex("id")) + "-3j4s9f-"
					+ myc.getString(myc.getColumnIndex("IfSubclass")) + "-3j4s9f-"
					+ myc.getString(myc.getColumnIndex("Parent")) + "-3j4s9f-"
					+ myc.getString(myc.getColumnIndex("Grade"));

			Map<String, Object> row = new HashMap<String, Object>();

			row.put("TextView01", "" + N);
			row.put("TextView02", myc.getString(myc.getColumnIndex("Name")));
			row.put("TextView03", "" + myc.getString(myc.getColumnIndex("Sequence")));

			ListData.add(row);

			// This caps the count at 598 rows: after the row with N=598 is stored, 598 > 597 ends
			// the loop, which keeps every index below 600.
			if (N > RowsData.length - 3)
				break;
		}

		setListAdapter(new SimpleAdapter(this, ListData, R.layout.list_row, new String[] {
				"TextView01", "TextView02", "TextView03" }, new int[]
				{ R.id.TextView01, R.id.TextView02, R.id.TextView03 }));

		LV = getListView();
		LV.setOnItemClickListener(this);

		myc.close();
		db.close();

		// N still 0 means the cursor returned no rows. The message differs between the top level
		// and a named parent.
		if (N == 0) {
			if (Parent == 0) {
				DialogUtil.showMessageDialog(this, "请点击添加分类、只有完成了这一步才能添加物品（商品）。。。");
			} else {
				DialogUtil.showMessageDialog(this, ParentName
						+ "这个分类暂无相关子类\n\n您可以点击添加" + ParentName + "的子类");
			}
		}
		// Both buttons stay hidden. The add button's label is still set below for the sub-level
		// case.
		addButton.setVisibility(View.GONE);
		installButton.setVisibility(View.GONE);

		if (Parent>0)	addButton.setText("添加" + ParentName + "的子类");
		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPartnerApp();
			}
		});
	}

	public void bindButtons() {
		addButton = (Button) findViewById(R.id.button1);
		installButton = (Button) findViewById(R.id.button2);
	}

	@Override
	public void onBackPressed() {
		// Finishing goes through ActivityCollector, not the default back handling.
		ActivityCollector.finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	// 创建系统菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void exitToHome() {
		ActivityCollector.finishActivity(this);
	}

	// 点击显示层次关系
	private void showSubclassDialog(final String Parent,
									final String IfSubclass, final String ParentS,
									final String Grade, final String ParentName) {
		// The custom layout is put on the dialog's window only after show(), and the buttons are
		// looked up from that window.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alert_dialog8);
		Button TwoLevel = (Button) window.findViewById(R.id.Button01);
		TwoLevel.setText("选择它的子类");
		TwoLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				// The clicked class id arrives here as Parent, so the new instance lists that
				// class's children. This instance then finishes.
				ActivityStarter.startActivity(ClassMenuList.this,
						ClassMenuList.class,
						"Parent", Parent,
						"ParentName", ParentName,
						"Task");

				exitToHome();

			}
		});

		Button OneLevel = (Button) window.findViewById(R.id.Button02);
		OneLevel.setText("选择到此为止");
		OneLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.cancel();
				exitToHome();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ValueUtils.equalsSafe(RowsData[position], "AD1")){
			showRecommendations();
		}else{
		// The header row carries no packed data and is ignored.
		if (!ValueUtils.equalsSafe(RowsData[position],"title")) {
			// Fields come back in the order built in onCreate.
			String classId = RowsData[position].split("-3j4s9f-")[0];
			String IfSubclass = RowsData[position].split("-3j4s9f-")[1];
			String ParentS = RowsData[position].split("-3j4s9f-")[2];
			String Grade = RowsData[position].split("-3j4s9f-")[3];

			// ParentID and ParentGrade always record the latest pick, whatever its level.
			PrefsUtils.putPref(this, "ParentID", classId);
			PrefsUtils.putPref(this, "ParentGrade", Grade);

			final int Gv = ValueUtils.parseInt(Grade);
			// Grade 1 uses the unsuffixed keys and other grades use keys suffixed with the grade.
			// For example, grade 3 writes AddClassID3 and AddClassID3Name.
			if (Gv == 1) {
				PrefsUtils.putPref(this, "AddClassID", classId);
				PrefsUtils.putPref(this, "AddClassIDName", RowsClassName[position]);
			} else {
				PrefsUtils.putPref(this, "AddClassID" + Gv, classId);
				PrefsUtils.putPref(this, "AddClassID" + Gv + "Name", RowsClassName[position]);
			}

			// Clears every level deeper than the chosen one up to 5. For example, Gv=2 sets
			// AddClassID3 through AddClassID5 and their Name keys to "0", while Gv of 5 or more
			// clears nothing.
			for (int j = (Gv); j < 5; j++) {
				PrefsUtils.putPref(this, "AddClassID" + (j + 1), "0");
				PrefsUtils.putPref(this, "AddClassID" + (j + 1) + "Name", "0");
			}

			// Only rows flagged IfSubclass "1" offer drilling down. Any other value ends the
			// selection here.
			if (ValueUtils.equalsSafe(IfSubclass, "1")) {
				showSubclassDialog(classId, IfSubclass, ParentS, Grade, RowsClassName[position]);
			} else {
				exitToHome();
			}
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!tryAutoLogin(this)) {
			ActivityCollector.finishActivity(this);
		}
	}

	
	public void openPartnerApp(){
		
		// If the target package is installed, its main activity is launched. Otherwise a bundled
		// raw resource is copied to external storage and opened.
		if (FileUtils.isAppInstalled(this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) { 
            Intent intent = new Intent(); 
            intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan","com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity")); 
            // A negative request code means no result comes back to onActivityResult.
            startActivityForResult(intent, -1); 
		}else{
			String destDir = FileHelper.getExternalStoragePath() + "db";
			String destPath = destDir + "/yesllwzdq.apk";
			File desPathFile = new File(destPath);
			FileHelper fileHelper = new FileHelper();
			// Any earlier copy is deleted before the raw resource is written again.
			fileHelper.deleteRecursive(desPathFile);

			// 拷贝程序:
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(this,FileHelper.getExternalStoragePath() + "db/","yesllwzdq.apk");
		}		
	}
	
	public void showRecommendations() {
		
			// Opens the page in the in-app UrlShow browser, passing the address as the "Url"
			// extra.
			ActivityStarter.startActivity(this,UrlShow.class,
					"Url","http://www.appvendor.example/cktuijian.html","","","Task");
		
	}
	
	
}
