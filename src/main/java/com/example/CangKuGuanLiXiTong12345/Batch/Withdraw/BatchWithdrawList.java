/*
 * Lists the user's batch withdrawal records, newest first, and opens one by storing its id, place
 * and describe in preferences before starting BatchWithdrawDoodsList. Each list position has an
 * entry in rowData: "title" for the header row, "AD1" for an optional trailing row, or id, place
 * and describe joined by a separator token. A long press asks to delete a record, which is refused
 * while withdraw rows still reference it. The list is rebuilt on every resume and after each
 * delete.
 */
package com.example.CangKuGuanLiXiTong12345.Batch.Withdraw;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.DateUtils;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchWithdrawList extends BaseListActivity implements
		AdapterView.OnItemClickListener {

	private Button addButton;
	private Button launchButton;

	private ListView listView = null;
	private String userId;
	/**
	 * Indexed by list position. The header takes index 0, so record n sits at index n. The loop
	 * stops at i = 598, leaving index 599 for the AD1 row.
	 */
	private String[] rowData = new String[600];

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		userId = PrefsUtils.getPref(this, "UserID", "0");
		setContentView(R.layout.list3);
		this.bindViews();

		BaseListActivity.upgradeDatabase(this);
		ActivityCollector.addActivity(this);
		this.setTitle("批量出库记录");

		// Opens the batch add screen with an empty ClassID.
		addButton.setText("添加出库");
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openClassActivity(BatchWithdrawAdd.class, "");
			}
		});

		// This button stays hidden until the shared counter reaches 20000; see loadBatchList.
		launchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchOrInstallApp();
			}
		});

	}

	@Override
	public void onBackPressed() {
		ActivityCollector.exitApp(this);
	}

	/**
	 * Rebuilds the adapter, rowData and long-press handler from scratch on each call, so it can
	 * run again after a delete.
	 */
	private void loadBatchList() {
		DatabaseHelper dbHelper = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
				R.raw.cangkuguanlixitong12345);
		Cursor cursor = dbHelper.query(
				"id,BatchWithdrawTime,Place,Describe", "tb_BatchWithdraw",
				"where UserID=" + userId, "order by id desc");

		List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
		// Marks the header at position 0 so both click handlers can skip it.
		rowData[0] = "title";
		Map<String, String> map = new HashMap<String, String>();
		map.put("TextView01", "");
		map.put("TextView02", "批量出库时间");
		listItem.add(map);

		int i = 0;

		while (cursor.moveToNext()) {
			i++;
			// Empty Place and Describe values fall back to "0", so splitting the entry later
			// always yields three fields; String.split drops trailing empty strings, which would
			// otherwise leave out index 2.
			rowData[i] = cursor.getString(cursor.getColumnIndex("id"))
					+ "w4g*jegw"
					+ ValueUtils.nonEmptyOr(cursor.getString(cursor
							.getColumnIndex("Place")), "0") + "w4g*jegw"
					+ ValueUtils.nonEmptyOr(cursor.getString(cursor
							.getColumnIndex("Describe")), "0");

			map = new HashMap<String, String>();

			map.put("TextView01", "" + i);
			map.put("TextView02", DateUtils.format(cursor.getString(cursor
					.getColumnIndex("BatchWithdrawTime"))));
			listItem.add(map);

			// Breaks once i reaches 598 (600 - 3 + 1).
			if (i > (rowData.length - 3)) {
				break;
			}
		}

		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;

		PrefsUtils.putPref(this, "BrowseFrequency", browseFrequency + "");

		// Below 20000 the launch button is hidden. At or above it, the AD1 row is added only when
		// at least one record exists.
		if (browseFrequency < 20000) {
			launchButton.setVisibility(View.INVISIBLE);
		} else if (i > 0) {
			i++;
			rowData[i] = "AD1";
			map = new HashMap<String, String>();

			map.put("TextView01", "");
			map.put("TextView02", "其他功能");
			listItem.add(map);

		}

		ListAdapter adapter = new SimpleAdapter(this, listItem,
				R.layout.list_row3, new String[] { "TextView01",
						"TextView02" },
				new int[] { R.id.TextView01, R.id.TextView02 });

		setListAdapter(adapter);

		listView = this.getListView();

		listView.setOnItemClickListener(this);

		cursor.close();
		dbHelper.close();

		// i is still 0 here only when the table returned no records for this user.
		if (i == 0) {
			DialogUtil.showMessageDialog(this, "暂无批量出库记录，请点击添加出库。。。");
		}

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header and AD1 rows ignore long presses but still report the event as
				// handled.
				if (ValueUtils.equalsSafe(rowData[position], "title") || ValueUtils.equalsSafe(rowData[position], "AD1")) {
					return true;
				}
				// Commas in the data are turned into full-width commas first, then each separator
				// token becomes a comma, then the result is split. Example:
				// "7w4g*jegwA,Bw4g*jegw0" becomes "7,A，B,0", giving id "7".
				confirmDelete(rowData[position].replace(",", "，")
						.replace("w4g*jegw",",").split(",")[0]);

				return true;
			}
		});
	}

	/**
	 * Starts the named package's MainActivity if it is installed. Otherwise it replaces the
	 * bundled APK copy in the storage "db" folder and opens it.
	 */
	public void launchOrInstallApp() {

		// 这里填写你的程序包名+你程序中的一个Activity类名称
		String packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
		String mainActivityName = packageName + ".MainActivity";
		if (FileUtils.isAppInstalled(this, packageName)) {
			Intent intent = new Intent();

			ComponentName cn = new ComponentName(packageName, mainActivityName);
			intent.setComponent(cn);
			startActivityForResult(intent, -1);
		} else {

			String filePath = FileHelper.getExternalStoragePath() + "db";
			String fileName = "yesllwzdq.apk";
			String filePathName = filePath + "/" + fileName;
			File deleteFile = new File(filePathName);
			new FileHelper().deleteRecursive(deleteFile);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(this,
					FileHelper.getExternalStoragePath() + "db/",
					"yesllwzdq.apk");
		}

	}

	public void openClassActivity(Class<?> openClass, String classId) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(BatchWithdrawList.this, openClass);
		intent.putExtra("ClassID", classId);
		startActivity(intent);
	}

	/**
	 * Choosing Yes attempts the delete and then reloads the list; choosing No only closes the
	 * dialog.
	 */
	protected void confirmDelete(final String id) {
		new AlertDialog.Builder(this)
				.setTitle("是否删除这条批量出库记录？")
				.setIcon(android.R.drawable.ic_delete)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								deleteBatch(id);
								loadBatchList();
								// 用户按下OK之后的动作
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 用户按下Cancel之后的动作
							}
						}).show();
	}

	public void openRecommendUrl() {
		ActivityStarter.startActivity(BatchWithdrawList.this, UrlShow.class, "Url",
				"http://www.warehouse-app.example/cktuijian.html", "", "", "Task");
	}

	/**
	 * Deletes the batch row only when no tb_Withdraw row references it; otherwise it shows a
	 * message and leaves the batch in place. Any exception is caught here, so the caller's reload
	 * still runs.
	 */
	protected void deleteBatch(String id) {
		try {

			DatabaseHelper dbHelper = new DatabaseHelper(this,
					"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
					R.raw.cangkuguanlixitong12345);
			Cursor cursor = dbHelper.query("id", "tb_Withdraw", "where BatchWithdrawID="
					+ id, "order by id desc");

			if (cursor.moveToNext()) {
				DialogUtil.showMessageDialog(this,
						"请先删除这次批量出库的物品清单！");
			} else {
				dbHelper
						.deleteRows("tb_BatchWithdraw", "where id=" + id);
			}
			
			cursor.close();
			dbHelper.close();

		} catch (Exception e) {

		}
	}

	public void bindViews() {
		addButton = (Button) this.findViewById(R.id.button1);
		launchButton = (Button) this.findViewById(R.id.button2);
	}

	/**
	 * The menu appears only once the shared counter reaches 25, and each call raises the counter
	 * by one.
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

		// AD1 opens the web page. The header does nothing, and any other row becomes the selected
		// batch.
		if (ValueUtils.equalsSafe(rowData[position], "AD1")) {

			openRecommendUrl();

		} else if (!ValueUtils.equalsSafe(rowData[position], "title")) {
			
			// Uses the same split as the long press. Index 1 is the place, stored with any commas
			// turned into full-width commas, or "0" when the place was empty.
			PrefsUtils.putPref(this, "BatchWithdrawPlace", rowData[position].replace(",", "，")
					.replace("w4g*jegw", ",").split(",")[1]);
			
			PrefsUtils.putPref(this, "BatchWithdrawDescribe", rowData[position].replace(",", "，")
					.replace("w4g*jegw", ",").split(",")[2]);
			
			// BatchWithdrawDoodsList reads BatchWithdrawID, BatchWithdrawPlace and
			// BatchWithdrawDescribe in its onCreate, so these must be written before it starts.
			PrefsUtils.putPref(this, "BatchWithdrawID", rowData[position].replace(",", "，")
					.replace("w4g*jegw", ",").split(",")[0]);

			ActivityStarter.startActivity(BatchWithdrawList.this, BatchWithdrawDoodsList.class, "",
					"", "", "", "Task");

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// 处理item选择
		switch (item.getItemId()) {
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

		// Reloading on every resume keeps the list in step with records added or changed on other
		// screens.
		loadBatchList();
	}

}
