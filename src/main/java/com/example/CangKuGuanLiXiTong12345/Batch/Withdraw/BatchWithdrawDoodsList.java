/*
 * Shows the withdrawal rows of one batch, totals their prices, and lets the user enter the cash
 * received so the change is worked out and stored on the batch row. If no batch is selected, it
 * shows the current user's rows instead, optionally filtered by a search key. onCreate reads the
 * batch id, place and describe from preferences and fills a list whose positions map one to one
 * onto rowIds. Before opening another screen, each button copies the batch context into the
 * "Interim..." preferences. onResume reads a scanned code from BarCode.txt, looks up the goods and
 * opens the add screen with quantity 1.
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
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.ClassList;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;
import com.example.CangKuGuanLiXiTong12345.Search;
import com.example.CangKuGuanLiXiTong12345.WithdrawAdd;
import com.example.CangKuGuanLiXiTong12345.WithdrawEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click handler depends on list position i matching rowIds[i], so any row added to the list
 * needs a matching rowIds entry.
 */
public class BatchWithdrawDoodsList extends BaseListActivity implements
		AdapterView.OnItemClickListener {

	private Button classListButton;
	private Button barcodeScanButton;
	private Button searchButton;
	private Button changeButton;
	private ListView listView = null;
	private String searchKey;
	private String barCode;
	private String place;
	private String describe;

	private String userId;
	/**
	 * Stays 0 in the code shown, so the edit screen always receives GoodsID "0".
	 */
	private int goodsId = 0;
	/**
	 * 0 means no batch is selected; the list then filters by user instead of by batch.
	 */
	private int batchWithdrawId = 0;
	/**
	 * Holds the database id for each list position, or the marker "AD1" or "AD2". The load loop
	 * stops at 498 rows, which leaves the last two of the 500 slots for the marker rows.
	 */
	private String rowIds[] = new String[500];
	private EditText cashInput;
	private TextView totalText;
	private TextView changeText;
	/**
	 * Sum of TotalPrice over the listed rows, rounded to two decimals after loading; the change
	 * button subtracts it from the cash entered.
	 */
	private double totalPrice = 0;
	private double change = 0;

	@Override
	public void onBackPressed() {
		// Back closes the whole app through the collector instead of returning to the previous
		// screen.
		ActivityCollector.exitApp(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// Each missing preference falls back to a default: user "0", empty place and describe, and
		// batch id 0.
		userId = PrefsUtils.getPref(this, "UserID", "0");
		place=PrefsUtils.getPref(this, "BatchWithdrawPlace", "");
		describe=PrefsUtils.getPref(this, "BatchWithdrawDescribe", "");
		batchWithdrawId=ValueUtils.parseInt(PrefsUtils.getPref(this, "BatchWithdrawID", "0"));
		
		// An empty key means no search filter is applied.
		searchKey = ValueUtils.getStringExtra(this, "Key","");
		setContentView(R.layout.batch_withdraw_doods_list);
		// Views must be bound before showBatchDetail and the total label write to them.
		this.bindViews();

		BaseListActivity.upgradeDatabase(this);
		// Deleting the file here clears any code left from an earlier scan before onResume reads
		// it.
		FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");
		ActivityCollector.addActivity(this);
		
		this.setTitle("批量出库物品清单");
		
		// Fills the cash field and change label from the stored batch row, if one exists.
		showBatchDetail();

		String whereStr = "where UserID=" + userId;

		// A selected batch takes precedence: rows are chosen by batch alone, regardless of user,
		// and the search key is ignored.
		if (batchWithdrawId>0) {
			whereStr = "where BatchWithdrawID=" + batchWithdrawId;
		} else if (!ValueUtils.equalsSafe(searchKey, "")) {
			// 转义单引号，防止搜索词破坏SQL语句
			String safeKey = searchKey == null ? null : searchKey.replace("'", "''");
			// Example: the key "5" matches a row where any of the seven columns contains "5" as
			// text, such as Quantity 15 or Price 2.50.
			whereStr = whereStr + " and (UpdateTime like '%" + safeKey
					+ "%' or Name like '%" + safeKey + "%' or Quantity like '%"
					+ safeKey + "%' or Place like '%" + safeKey
					+ "%' or Price like '%" + safeKey
					+ "%' or Describe like '%" + safeKey
					+ "%' or Unit like '%" + safeKey + "%')";
		}

		DatabaseHelper dbHelper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		Cursor cursor = dbHelper.query( "id,Name,UpdateTime,Quantity,Unit,GoodsID,TotalPrice", "tb_Withdraw",
				whereStr, "order by id desc");

		List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
		int i = 0;
		while (cursor.moveToNext()) {
			i++;
			// Stored at i - 1, so list position 0 holds the first row's id.
			rowIds[i - 1] = cursor.getString(cursor.getColumnIndex("id"));

			totalPrice=totalPrice+ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("TotalPrice")));
			
			Map<String, String> map = new HashMap<String, String>();

			// Only the part of Name before the separator token is shown, giving text like "1.
			// <name>出库<quantity><unit>  共:<total>元".
			map.put("TextView01", "" + i + ". "
					+ cursor.getString(cursor.getColumnIndex("Name")).split("-3j4s9f-")[0] + "出库"
					+ cursor.getString(cursor.getColumnIndex("Quantity"))
					+ cursor.getString(cursor.getColumnIndex("Unit"))+"  共:"+MathUtils.roundDouble(cursor.getString(cursor.getColumnIndex("TotalPrice")),"#.00")+"元");

			listItem.add(map);
			// Breaks once i reaches 498 (500 - 3 + 1).
			if (i > (rowIds.length - 3)) {
				break;
			}
		}
		
		// The same BrowseFrequency counter is raised on every list load and every menu creation,
		// and is shared with the batch list screen.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		
		PrefsUtils.putPref(this, "BrowseFrequency", ""+browseFrequency);

		// Marker rows are appended only when at least one real row was loaded, and they take
		// positions i and i + 1.
		if (browseFrequency>=20000&&i > 0) {
			i++;
			rowIds[i - 1] = "AD1";
			Map<String, String> map = new HashMap<String, String>();
			map.put("TextView01", "                  其他功能");
			listItem.add(map);
			i++;
			rowIds[i - 1] = "AD2";
			map = new HashMap<String, String>();
			map.put("TextView01", "                  我的浏览器");
			listItem.add(map);
		}

		ListAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.list_row2, new String[] { "TextView01" },
				new int[] { R.id.TextView01 });

		setListAdapter(adapter);

		listView = this.getListView();

		listView.setOnItemClickListener(this);

		// The adapter works from the maps, not the cursor, so the cursor can be closed after it is
		// built.
		cursor.close();
		dbHelper.close();

		// i stays 0 only when no database rows were loaded, because marker rows need i > 0.
		if (i == 0) {
			DialogUtil
					.showMessageDialog(this,
							"出库清单中暂无相关物品!\n请选择以下三种出库方式其中的一种。。。");
		}
		
		// Rounded here so both the label and the later change calculation use the two-decimal
		// total.
		totalPrice=MathUtils.roundDouble(""+totalPrice, "#.00");
		totalText.setText("总金额:"+totalPrice+"元");

		classListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Saves the current batch place, describe and id under the Interim keys before
				// opening the class list.
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawPlace", place);
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawDescribe", describe);
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawID", ""+batchWithdrawId);
				ActivityStarter.startActivity(BatchWithdrawDoodsList.this, ClassList.class, "", "",
						"", "", "Task");
			}
		});

		barcodeScanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Scanning happens in a separate app; onResume then looks for a code in
				// BarCode.txt when this screen returns.
				FileUtils.launchApp(
						BatchWithdrawDoodsList.this,
						"https://www.warehouse-app.example/CangKuGuanLiXiTong12345/TiaoXingMaSaoMaQi.apk",
						"gkqou.jilwbu.TiaoXingMaSaoMaQi", "MainActivity");

			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawPlace", place);
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawDescribe", describe);
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawID", ""+batchWithdrawId);

				ActivityStarter.startActivity(BatchWithdrawDoodsList.this, Search.class, "SearchType",
						"Doods", "", "", "Task");
			}
		});
		
		changeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty or zero entry counts as no cash entered. Example: cash 100 with total
				// 87.5 gives change 12.5. Cash below the total gives negative change, which is
				// still saved.
				double cash=ValueUtils.parseDouble(cashInput.getText().toString());
				if(cash==0){
					DialogUtil.showMessageDialog(BatchWithdrawDoodsList.this,"请输入收银金额。。。");
				}else{
					change=cash-totalPrice;
					change=MathUtils.roundDouble(""+change, "#.00");
					changeText.setText("找零:"+change+"元");
					// Writes to the batch row with id batchWithdrawId, so when no batch is
					// selected the update targets id 0.
					saveChange(cash,change);
				}

			}
		});

	}
	

	/**
	 * Starts the named package's MainActivity if it is installed. Otherwise it replaces any old
	 * copy of the bundled APK in the storage "db" folder with the raw resource and opens that
	 * file.
	 */
	public void launchOrInstallApp() {

		// 这里填写你的程序包名+你程序中的一个Activity类名称
		String packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
		String mainActivityName = packageName + ".MainActivity";
		if (FileUtils.isAppInstalled(BatchWithdrawDoodsList.this,
				packageName)) {
			Intent intent = new Intent();

			ComponentName cn = new ComponentName(packageName, mainActivityName);
			intent.setComponent(cn);
			// A negative request code means no result is delivered back to this activity.
			startActivityForResult(intent, -1);
		} else {

			String filePath = FileHelper.getExternalStoragePath() + "db";
			String fileName = "yesllwzdq.apk";
			String filePathName = filePath + "/" + fileName;
			File deleteFile = new File(filePathName);
			// Removing the old copy first means the copy and open steps work on the freshly
			// written file.
			new FileHelper().deleteRecursive(deleteFile);
			FileHelper.copyRawToFile(BatchWithdrawDoodsList.this,
					"db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(BatchWithdrawDoodsList.this,
					FileHelper.getExternalStoragePath() + "db/",
					"yesllwzdq.apk");
		}

	}

	/**
	 * Both amounts are rounded to two decimals and written as quoted text into the Cashier and
	 * GiveChange columns of the selected batch row.
	 */
	public void saveChange(double cashier,double giveChange) {
		
		double cash=MathUtils.roundDouble(""+cashier, "#.00");
		double change=MathUtils.roundDouble(""+giveChange, "#.00");
		
		DatabaseHelper dbHelper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		dbHelper.updateRows("tb_BatchWithdraw", " set Cashier = '" + cash + "',GiveChange = '"+change+"'",
		"where id=" + batchWithdrawId);
		dbHelper.close();
	}
	
	/**
	 * CLEAR_TOP brings an existing instance of the target to the front and removes the activities
	 * above it. Both ids are passed as strings.
	 */
	public void openEditActivity(Class<?> openClass, String goodsId,
			String rowId) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(BatchWithdrawDoodsList.this, openClass);
		intent.putExtra("GoodsID", goodsId);
		intent.putExtra("WithdrawID", rowId);
		startActivity(intent);
	}
	
	public void openRecommendUrl() {
		ActivityStarter.startActivity(BatchWithdrawDoodsList.this, UrlShow.class, "Url",
				"http://www.warehouse-app.example/cktuijian.html", "", "", "Task");
	}

	public void bindViews() {
		classListButton = (Button) this.findViewById(R.id.button1);
		barcodeScanButton = (Button) this.findViewById(R.id.button2);
		searchButton = (Button) this.findViewById(R.id.button3);
		changeButton = (Button) this.findViewById(R.id.button4);
		cashInput=(EditText)this.findViewById(R.id.EditText1);
		totalText = (TextView) this.findViewById(R.id.TextView01);
		changeText = (TextView) this.findViewById(R.id.TextView02);
	}
	
	/**
	 * Reads only the first matching batch row; if there is none, the cash field and change label
	 * keep their layout values.
	 */
	public void showBatchDetail(){
		
		
		DatabaseHelper dbHelper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		Cursor cursor = dbHelper.query( "Cashier,GiveChange", "tb_BatchWithdraw",
				"where id=" + batchWithdrawId, "order by id desc");

		if (cursor.moveToNext()) {

			cashInput.setText(DialogUtil.zeroToEmpty(cursor.getString(cursor.getColumnIndex("Cashier"))));
			changeText.setText("找零:"+cursor.getString(cursor.getColumnIndex("GiveChange"))+"元");			
		}
		cursor.close();
		dbHelper.close();
			
	}

	/**
	 * The menu is inflated only once the shared counter reaches 25, and each call to this method
	 * raises the counter by one.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		
		PrefsUtils.putPref(this, "BrowseFrequency", ""+browseFrequency);
		
		if (browseFrequency>=25) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.main, menu);

		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions holding "AD1" or "AD2" run the extra actions; every other position is treated
		// as a withdraw row id and opened for editing.
		if (ValueUtils.equalsSafe(rowIds[position], "AD1")) {

			openRecommendUrl();

		} else if (ValueUtils.equalsSafe(rowIds[position], "AD2")) {

			launchOrInstallApp();

		} else if (!ValueUtils.equalsSafe(rowIds[position], "title")) {
			openEditActivity(WithdrawEdit.class, "" + goodsId,
					rowIds[position]);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// 处理item选择
		switch (item.getItemId()) {
		// The menu items trigger the same two actions as the marker rows.
		case R.id.Options1:

			launchOrInstallApp();
			break;

		case R.id.Options2:

			openRecommendUrl();
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Exits the app when auto login fails.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
		
		barCode = FileHelper.readFirstLine(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/CangKuGuanLiXiTong12345/BarCode.txt");

		// Codes of five characters or fewer are ignored, so nothing happens when no code was read.
		if (barCode.length() > 5) {
			DatabaseHelper dbHelper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
			// 转义单引号，防止条形码内容破坏SQL语句
			Cursor cursor = dbHelper.query( "id", "tb_Doods",
					"where BarCode='" + barCode.replace("'", "''")+"'", "order by id desc");

			if (cursor.moveToNext()) {
				
				// Saves the batch context before opening the add screen. The add screen receives
				// the goods id, quantity "1", and the batch place and describe as extras.
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawPlace", place);
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawDescribe", describe);
				PrefsUtils.putPref(BatchWithdrawDoodsList.this, "InterimBatchWithdrawID", ""+batchWithdrawId);
				ActivityStarter.startActivityWithExtras(BatchWithdrawDoodsList.this, WithdrawAdd.class, "id",
						cursor.getString(cursor.getColumnIndex("id")), "Quantity", "1","BatchWithdrawPlace",place,"BatchWithdrawDescribe",describe,"Task");

			} else {

				DialogUtil
						.showMessageDialog(
								BatchWithdrawDoodsList.this,
								"扫码出库失败原因分析："
										+ "\n1.这个物品对应的条形码还没有录入"
										+ "\n请在物品分类管理中将其录入。"
										+ "\n\n2.您只扫描到这个条形码的一部分、请调整扫码距离、角度、室内请点开灯按钮、物品劲量摆在桌面上因为手拿着容易抖动"
										+ "\n请重试。。。");
			}
			// The cursor and helper are closed on both the found and not-found paths.
			cursor.close();
			dbHelper.close();
		}
	}
	
}
