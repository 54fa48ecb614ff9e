/*
 * Lists the current user's non-hidden categories whose Parent equals the "ParentID" extra, where 0
 * means the top level, sorted by Sequence from high to low. Position 0 of the list is a header
 * row, and the parallel arrays rowData, rowNames and rowGrades are indexed by list position, so a
 * click maps straight to its row. A click records the chosen class in per-level "AddClassID"
 * preferences and clears the deeper levels. A class with subclasses then offers to open either its
 * child list (this same activity) or DoodsList; any other class opens DoodsList directly.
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

public class ClassList extends BaseListActivity implements AdapterView.OnItemClickListener {
	private ListView listView = null;
	/**
	 * Entry 0 is "title". Every other entry joins id, IfSubclass, Parent and Grade with the
	 * "-3j4s9f-" separator, which onItemClick splits again.
	 */
	private String[] rowData = new String[600];
	private String[] rowNames = new String[600];
	private String[] rowGrades = new String[600];
	private String userId;
	private String parentName;
	private int parentId;
	private Button addButton;
	private Button installButton;
	int parentGrade;

	public void findViews() {
		addButton = (Button) findViewById(R.id.button1);
		installButton = (Button) findViewById(R.id.button2);
	}

	/**
	 * When either interim batch ID preference is above zero, this list is finished after the next
	 * screen has been launched.
	 */
	private void checkInterimBatch() {
		String batchId1 = PrefsUtils.getPref(this, "InterimBatchStorageID", "0");
		String batchId2 = PrefsUtils.getPref(this, "InterimBatchWithdrawID", "0");
		if(ValueUtils.parseInt(batchId1)>0||ValueUtils.parseInt(batchId2)>0)
			ActivityCollector.finishActivity(ClassList.this);
	}


	public void openOrInstallApp(){
		if(FileUtils.isAppInstalled(ClassList.this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
			Intent intent = new Intent();
		     intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
		     startActivityForResult(intent, -1);
		}
		else{
			String dirPath= FileHelper.getExternalStoragePath() + "db";
			String fileName = dirPath + "/yesllwzdq.apk";
			
			File file = new File(fileName);
			
			FileHelper f = new FileHelper();
			f.deleteRecursive(file);
			
			FileHelper.copyRawToFile(ClassList.this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(ClassList.this, FileHelper.getExternalStoragePath() + "db/", "yesllwzdq.apk");
		}
	}


	public void openRecommendPage(){
		ActivityStarter.startActivity(ClassList.this, UrlShow.class, "Url", "http://www.shop.example/cktuijian.html",
		
				"", "", "Task");
	}

	@Override
	public void onBackPressed() {
		ActivityCollector.finishActivity(ClassList.this);
	}

	/**
	 * Button01 reopens ClassList with this class as the parent. Button02 opens DoodsList for this
	 * class. Both close the dialog first.
	 */
	private void showOptionsDialog(final String id, final String ifsubclass, final String parent, final String grade, final String classname){
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();

		Window window = alert.getWindow();
		window.setContentView(R.layout.alert_dialog8);

		Button subclassButton = (Button) window
				.findViewById(R.id.Button01);
		subclassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();
				ActivityStarter.startActivityWithExtras(ClassList.this, ClassList.class, "ParentID", id,  
						"ParentGrade", grade,
						"ParentName", classname,
						"", "", "Task");
				checkInterimBatch();
			}
		});

		Button goodsButton = (Button) window
				.findViewById(R.id.Button02);
		goodsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();

				ActivityStarter.startActivityWithExtras(ClassList.this, DoodsList.class, "ClassID", id,  
						"ClassGrade", grade,
						"ClassName", classname,
						"", "", "Task");
				checkInterimBatch();
			}
		});
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(paramBundle);
		userId = PrefsUtils.getPref(this, "UserID", "0");
		parentName = ValueUtils.getStringExtra(this, "ParentName", "");
		parentId = ValueUtils.getIntExtra(this, "ParentID", 0);
		// Passed on to ClassAdd, so a new subclass can be given its level.
		parentGrade = ValueUtils.getIntExtra(this, "ParentGrade", 0);


		setContentView(R.layout.list3);
		findViews();
		BaseListActivity.upgradeDatabase(this);
		ActivityCollector.addActivity(ClassList.this);

		
		
		

		// 1，创建SimpleAdapter对象
		DatabaseHelper myDbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		Cursor myCur = myDbHelper.query("id,Name,UpdateTime,Sequence,IfSubclass,Parent,Grade", "tb_Class",
				"where IfHide=0 and Parent="+parentId+" and UserID="+userId, "order by Sequence desc");

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		int x = 0;
		
		rowData[x] = "title";// 记录行的初始值
		// 3, 取出小集合
		Map<String, String> item = new HashMap<String, String>();
		// 4，将小集合装到大集合中
		item.put("TextView01", "");
		item.put("TextView02", "分类名称");
		// The header names the parent's subclass list when a parent name was passed, and reads
		// "分类名称" otherwise.
		if(ValueUtils.equalsSafe(parentName, ""))
			item.put("TextView02", "分类名称");
		else
			item.put("TextView02", parentName+"子类清单");
		item.put("TextView03", "排序");
		data.add(item);// 将每一行添加到数据集合中
		
		while (myCur.moveToNext()) {
			x++;
			// 3, 取出小集合
			Map<String, String> item2 = new HashMap<String, String>();
			// 4，将小集合装到大集合中
			rowNames[x] = myCur.getString(myCur.getColumnIndex("Name"));
			rowGrades[x] = myCur.getString(myCur.getColumnIndex("Grade"));
			// A stored grade of "0" is treated as level 1, both for the rowData entry and for the
			// preferences written on click.
			if(ValueUtils.equalsSafe(rowGrades[x], "0"))
				rowGrades[x] = "1";
			rowData[x] = myCur.getString(myCur.getColumnIndex("id")) + "-3j4s9f-" + myCur.getString(myCur.getColumnIndex("IfSubclass")) + "-3j4s9f-"
					+ myCur.getString(myCur.getColumnIndex("Parent")) + "-3j4s9f-" + rowGrades[x];
			item2.put("TextView01", ""+x);
			item2.put("TextView02", myCur.getString(myCur.getColumnIndex("Name")));
			item2.put("TextView03", myCur.getString(myCur.getColumnIndex("Sequence")) + "");
			data.add(item2);// 将每一行添加到数据集合中
			
			// This keeps indices inside the 600-slot arrays. x is incremented before each write,
			// and when x reaches 598 the test 598 > 597 ends the loop, so at most 598 data rows
			// are shown.
			if(x > rowData.length-3)
				break;
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.list_row,
				new String[] { "TextView01", "TextView02", "TextView03" }, new int[] {
						R.id.TextView01, R.id.TextView02, R.id.TextView03 });
		setListAdapter(adapter);
		listView = getListView();
		listView.setOnItemClickListener(this);

		
		myCur.close();
		myDbHelper.close();
		
		// x still 0 means the cursor returned no rows. The hint depends on whether this is the top
		// level or a parent's child list.
		if(x == 0){
			if(parentId == 0)
				DialogUtil.showMessageDialog(ClassList.this, "请点击添加分类、只有完成了这一步才能添加物品（商品）。。。");
			else
				DialogUtil.showMessageDialog(ClassList.this, parentName+"这个分类暂无相关子类\n\n您可以点击添加"+parentName+"的子类");
			}

		// The install button is always hidden here, so its click listener below is not reachable.
		installButton.setVisibility(View.GONE);
		if(parentId>0)
			addButton.setText("添加"+parentName+"的子类");
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IDs are sent as strings, and the extras match the keys this activity reads in
				// onCreate.
				ActivityStarter.startActivityWithExtras(ClassList.this, ClassAdd.class, "ParentID", parentId+"",
						"ParentGrade", parentGrade+"",
						"ParentName", parentName,
						"", "", "Task");
			}
		});
		
		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOrInstallApp();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if(ValueUtils.equalsSafe(rowData[position], "AD1")){
			openRecommendPage();
		}
		else if(ValueUtils.equalsSafe(rowData[position], "title")){
			// 标题行不做处理
		}
		else{
			// The four parts come back in the order they were joined in onCreate.
			String classId = rowData[position].split("-3j4s9f-")[0];
			String ifsubclass = rowData[position].split("-3j4s9f-")[1];
			String parentValue = rowData[position].split("-3j4s9f-")[2];
			String grade = rowData[position].split("-3j4s9f-")[3];
			int i;
			// Saves the clicked class as the parent for later additions.
			PrefsUtils.putPref(this, "ParentID", classId);
			PrefsUtils.putPref(this, "ParentGrade", grade);
			
			int gradeNum = ValueUtils.parseInt(grade);
			// Level 1 uses the keys without a number; level n uses "AddClassID"+n. For example,
			// grade 2 writes AddClassID2 and AddClassID2Name.
			if(gradeNum==1){
				PrefsUtils.putPref(this, "AddClassID", classId);
				PrefsUtils.putPref(this, "AddClassIDName", rowNames[position]);
			}
			else{
				PrefsUtils.putPref(this, "AddClassID"+gradeNum, classId);
				PrefsUtils.putPref(this, "AddClassID"+gradeNum+"Name", rowNames[position]);
			}
			
			
			// Resets every deeper level up to 5 to "0". From grade 2 that clears levels 3, 4 and
			// 5, so a selection made earlier at a deeper level does not remain.
			for(i=gradeNum;i<5;i++){
				PrefsUtils.putPref(this, "AddClassID"+(i+1), "0");
				PrefsUtils.putPref(this, "AddClassID"+(i+1)+"Name", "0");
			}
			
			// Only rows flagged IfSubclass "1" get the choice dialog.
			if(ValueUtils.equalsSafe(ifsubclass, "1"))
				showOptionsDialog(classId, ifsubclass, parentValue, grade, rowNames[position]);
			else{
				ActivityStarter.startActivityWithExtras(this, DoodsList.class, "ClassID", classId,  
						"ClassGrade", grade,
						"ClassName", rowNames[position],
						"", "", "Task");
				checkInterimBatch();
			}
				
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!BaseListActivity.tryAutoLogin(this))
			ActivityCollector.finishActivity(ClassList.this);
	}

	/**
	 * Returns true without inflating a menu, so this screen shows no options.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		return true;
	}
}
