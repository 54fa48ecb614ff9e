/*
 * Lists the current user's visible supplier categories. onCreate queries the tb_SupplierClass rows
 * that have IfHide=0 and the stored UserID, sorted by Sequence descending. Each row becomes a
 * SimpleAdapter entry beneath a header row. rowIds runs parallel to the list positions: "title" at
 * 0, then the category ids, then an optional "AD1" entry. onItemClick uses it to turn a tapped
 * position into an action: open SupplierList for a category, or open the recommendations page.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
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

public class SupplierClassList extends BaseListActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView = null;

	private Button addButton;
	
	private String userId;
	/**
	 * The fixed size of 600 caps the list; entry i holds the key for list position i.
	 */
	private String[] rowIds=new String[600];
	
	private Button downloadButton;
	
	public void openDownloadApp() {
		boolean installed = FileUtils.isAppInstalled(this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan");
		if( installed == true ){
			Intent intent = new Intent();  
            ComponentName cn = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan","com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");  
            intent.setComponent(cn); 
            startActivityForResult(intent, -1);
		}else{
		final String TarDirectory = FileHelper.getExternalStoragePath() + "db";
		final String TarFile = TarDirectory+"/yesllwzdq.apk";
		File ff = new File(TarFile);
		FileHelper fdh = new FileHelper();
		fdh.deleteRecursive(ff);
		String res_name = "yesllwzdq";
		String file_ext = ".apk";
		String dir = "db";
		int resourceId = R.raw.yesllwzdq;
		FileHelper.copyRawToFile(this, dir, res_name+file_ext,resourceId);
		FileUtils.openFile(this, FileHelper.getExternalStoragePath()+"db/",res_name+file_ext);
		}
	}
	/**
	 * CLEAR_TOP clears any activities above the target if it is already in the task; ClassID is
	 * passed as a String extra.
	 */
	public void openActivity(Class<?> pClass, String classId) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, pClass);
		intent.putExtra("ClassID", classId);
		startActivity(intent);
	}

	public void openRecommendations(){
		ActivityStarter.startActivity(this, UrlShow.class,"Url","http://www.appmaker.example/cktuijian.html","","","Task");
		
	}
	public void bindViews() {
		addButton = (Button) findViewById(R.id.button1);
		downloadButton = (Button) findViewById(R.id.button2);
	}

	@Override
	public void onBackPressed()  
	{  
	    ActivityCollector.exitApp(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// When no user is stored, "0" is used, and the query filters on UserID=0.
		userId = PrefsUtils.getPref(this,"UserID", "0");
		
		setContentView(R.layout.list3);
		bindViews();

		upgradeDatabase(this);
		ActivityCollector.addActivity(this);

		DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
				                     R.raw.cangkuguanlixitong12345);
		Cursor c = dbHelper.query("id,Name,UpdateTime,Sequence",
				"tb_SupplierClass", "where IfHide=0 and UserID="+userId, "order by Sequence desc");

		List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		int ip = 0;
		// The header sits at position 0 so that each category's list position matches its index in
		// rowIds.
		rowIds[0]= "title";
		Map<String, String> listItem = new HashMap<String, String>();
		listItem.put("TextView01", "");
		listItem.put("TextView02", "分类名称");
		listItem.put("TextView03", "排序");
		listItems.add(listItem);
		while (c.moveToNext()) {
			ip++;
			rowIds[ip]= c.getString(c.getColumnIndex("id"));
			listItem = new HashMap<String, String>();
			listItem.put("TextView01", "" + ip);
			listItem.put("TextView02",
					c.getString(c.getColumnIndex("Name")));
			listItem.put("TextView03",
					""+c.getString(c.getColumnIndex("Sequence")));
			listItems.add(listItem);
			// The loop stops after storing ip 598, since 598 > 597; at most 598 categories are
			// shown, and index 599 stays free for the AD1 entry.
			if (ip>rowIds.length-3)break;
		}
		
		 int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
		 PrefsUtils.putPref(this,"BrowseFrequency",""+BrowseFrequency);
		 // This uses the same BrowseFrequency counter as the edit screen. The "其他功能" entry is
		 // added only at 20000 or more, and only when at least one category was listed.
		 if (BrowseFrequency < 20000){
			 downloadButton.setVisibility(View.INVISIBLE);
		 }else{
			 if(ip >0){
				 ip++;
				 rowIds[ip]= "AD1";
				 listItem = new HashMap<String, String>();
				 listItem.put("TextView01", "");
				 listItem.put("TextView02", "其他功能");
				 listItem.put("TextView03", "");
				 listItems.add(listItem);			  
			 }
		 }
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItems,
				R.layout.list_row, new String[] { "TextView01", "TextView02",
						"TextView03" }, new int[] { R.id.TextView01,
						R.id.TextView02, R.id.TextView03 });
		this.setListAdapter(listItemAdapter);
		listView = this.getListView();
		listView.setOnItemClickListener(this);
		c.close();
		dbHelper.close();
		
		// ip is still 0 only when the query returned no rows, so the user is told to add a
		// category before adding suppliers.
		if(ip ==0){
			DialogUtil.showMessageDialog(this,"请点击添加分类、只有完成了这一步才能添加供应商。。。");
		}
		
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openActivity(SupplierClassAdd.class, "");
			}
		});
		
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openDownloadApp();
			}
		});
		
	
	}

	

	/**
	 * Returning true without inflating a menu leaves this screen with no option items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (ValueUtils.equalsSafe(rowIds[position], "AD1")){
            openRecommendations();
		}else{
		// Tapping the header does nothing. split(",")[0] takes the text before the first comma,
		// which is the whole id when the id has no comma.
		if (!ValueUtils.equalsSafe(rowIds[position], "title")){
		      ActivityStarter.startActivity(this, SupplierList.class,"ClassID", rowIds[position].split(",")[0],"","","Task");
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
		if (!tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
	}
}
