/*
 * Lists tb_Supplier rows filtered either by the ClassID extra, when positive, or by the stored
 * UserID plus an optional keyword searched across seven columns. The order comes from the "Order"
 * extra, which isOrderByList must accept, or else "Sequence desc". Each row becomes a map for a
 * SimpleAdapter under a header row, while itemIds records what each list position stands for: a
 * row id, "title" or "AD1". onItemClick reads itemIds to open SupplierEdit for the tapped row.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierList extends BaseListActivity implements
		AdapterView.OnItemClickListener {
	private Button addButton,editClassButton; 
	private ListView listView = null;
	private String userId, searchKey, sortOrder;
	private int classId = 0;
	/**
	 * Indexed by list position: slot 0 is the header and slots 1 onward hold row ids, so the fixed
	 * 600 slots cap how many rows are shown.
	 */
	private String[] itemIds = new String[600];
	public void openRecommendPage(){
		ActivityStarter.startActivity(this, UrlShow.class, "Url", "http://www.vendor.example/cktuijian.html","","","Task");
	}
	/**
	 * The same supplierId goes under both "id" and "GoodsID"; CLEAR_TOP lets an existing instance
	 * of the target be reused instead of stacked.
	 */
	public void launchActivity(Class<?> cl, String supplierClassId,String supplierId) { // 跳转到编辑或添加界面
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, cl);
		intent.putExtra("ClassID", supplierClassId);
		intent.putExtra("id", supplierId);
		intent.putExtra("GoodsID", supplierId);
		startActivity(intent);
	}
	/**
	 * Accepts only comma-separated identifiers, each optionally followed by asc or desc in any
	 * case, with spaces around: "Sequence desc, Name" passes, while "Name)" or an empty string
	 * fails.
	 */
	private static boolean isOrderByList(String order) {
		return order != null && order.matches(
				"\\s*[A-Za-z_][A-Za-z0-9_]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_]*(\\s+(?i:asc|desc))?)*\\s*");
	}
	public void initButtons() {
		addButton = findViewById(R.id.button1);
		editClassButton = findViewById(R.id.button2);//编辑当前分类		
	}
	@Override
	public void onBackPressed() {
		ActivityCollector.exitApp(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //全屏
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		userId = PrefsUtils.getPref(this, "UserID", "0");
		classId = ValueUtils.getIntExtra(this, "ClassID", 0);		
		searchKey = ValueUtils.getStringExtra(this, "Key", "");
		sortOrder = ValueUtils.getStringExtra(this, "Order", "Sequence desc");
		// The accepted value is appended after "order by" below, so anything else falls back to
		// the default.
		if (!isOrderByList(sortOrder)) {
			sortOrder = "Sequence desc";
		}
		setContentView(R.layout.list3);
		initButtons(); 
		BaseListActivity.upgradeDatabase(this);
		ActivityCollector.addActivity(this);//将某个Activity加入到AppManager管理中
		DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);		
		String where = "where UserID="+userId;
		// A positive ClassID replaces the whole clause, so the UserID filter is dropped in that
		// case.
		if (classId > 0){ //有一级类别则只搜索当前一级类别下的记录
			where = "where ClassID="+classId;
		}else{//此时根据搜索值关键字搜索
			if (!ValueUtils.equalsSafe(searchKey, "")){
				// The keyword sits inside quoted LIKE patterns, so each ' is doubled before use.
				String key = String.valueOf(searchKey).replace("'", "''");//单引号转义，防止SQL注入
				where = where + " and (Company like '%"+key+"%' or Name like '%"+key+"%' or Address like '%"+key+"%' or Telephone like '%"+key+"%' or Website like '%"+key+"%' or Describe like '%"+key+"%' or UpdateTime like '%"+key+"%')";
			}
			// These buttons hide whenever ClassID is 0 or less, whether or not a keyword was
			// given.
			addButton.setVisibility(View.GONE);//搜索时不显示添加等按钮
			editClassButton.setVisibility(View.GONE);
		}
		Cursor dataSource =	dbHelper.query("id,Name,UpdateTime,Company,Sequence","tb_Supplier",where,"order by "+sortOrder);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();	
		itemIds[0]="title";
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("TextView01", "");
		myMap.put("TextView02", "供应商名称");
		myMap.put("TextView03", "排序");
		list.add(myMap);
		Map<String, String> myMap2;
		int index = 0;
		while (dataSource.moveToNext()){
			// index counts data rows; because the header sits at position 0, each row's list
			// position equals its index.
			index++;
			itemIds[index]=dataSource.getString(dataSource.getColumnIndex("id"));
			myMap2 = new HashMap<String, String>();
			myMap2.put("TextView01", index+"");
			myMap2.put("TextView02", dataSource.getString(dataSource.getColumnIndex("Company"))+" - "+ dataSource.getString(dataSource.getColumnIndex("Name")));
			myMap2.put("TextView03", dataSource.getString(dataSource.getColumnIndex("Sequence"))+"");
			list.add(myMap2);
			// Stops once index reaches 598, leaving slot 599 free for the extra row added below.
			if (index > itemIds.length - 3) {
				break;
			}
		}	
		int browse = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", "" + browse);
		// The extra "AD1" row is added only after at least one data row and once the shared
		// counter reaches 20000.
		if(browse >= 20000 && index>0){//默认20000 间隔一定的浏览页面次数才出现广告
			myMap2 = new HashMap<String, String>();
			index++;
			itemIds[index]= "AD1";
			myMap2.put("TextView01", "");
			myMap2.put("TextView02", "其他功能");
			myMap2.put("TextView03", "");
			list.add(myMap2);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_row,
				new String[] { "TextView01", "TextView02", "TextView03" }, new int[] { R.id.TextView01,R.id.TextView02,R.id.TextView03 });
		setListAdapter(adapter);
		listView = getListView();
		listView.setOnItemClickListener(this);// 设置项点击监听器
		dataSource.close();
		dbHelper.close();
		
		addButton.setText("添加供应商");
		editClassButton.setText("修改分类");
		// index is still 0 only when no rows matched, since the extra row needs index > 0.
		if (index == 0){
			DialogUtil.showMessageDialog(this,"暂无相关供应商!\n"+"请在供应商分类中添加供应商。。。");
		}
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchActivity(SupplierAdd.class, classId+"","");
			}
		});
		editClassButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityStarter.startActivity(SupplierList.this, SupplierClassEdit.class, "ClassID", ""+classId,"","","Task");
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this screen shows no options items.
		return true;
	}
	@Override 
	  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		  if (ValueUtils.equalsSafe(this.itemIds[position],"AD1")){
			  openRecommendPage();
		  }else if (ValueUtils.equalsSafe(this.itemIds[position],"title")){//标题行不处理
			  
		  }else{
			  // Takes the text before the first comma of the stored id and passes it together with
			  // the current ClassID, both as string extras.
			  ActivityStarter.startActivity(this, SupplierEdit.class, "ClassID", ""+classId,"id", this.itemIds[position].split(",")[0],"Task");
			}
	  }
	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}	
	@Override
	protected void onResume() {	
		super.onResume();
		if (!BaseListActivity.tryAutoLogin(this)) { //若没有注册登录
			ActivityCollector.exitApp(this);
		}
	}
	@Override
	protected void onPause() { 
		super.onPause();
	}
}
