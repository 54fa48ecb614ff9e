/*
 * Edits one tb_Supplier row chosen by the "id" extra. onCreate copies the row's columns into the
 * text fields, the save button checks them and writes them back through updateRecord, and the
 * delete button asks for confirmation before deleteRecord removes the row; both paths then finish
 * and end the process. A "BrowseFrequency" preference, raised in onCreate and in
 * onCreateOptionsMenu, decides whether the adLayout and recommend button show and whether the
 * options menu is inflated. onResume leaves the app whenever BaseListActivity.tryAutoLogin returns
 * false.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.ToastUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

public class SupplierEdit extends DialogUtil {
	private Button saveButton, callButton, websiteButton, deleteButton, recommendButton,
			adButton1,adButton2,adButton3,adButton4, adButton5,adButton6,adButton7,adButton8,adButton9, moreAdButton;
	private RelativeLayout adLayout;
	private EditText companyEdit, sequenceEdit, nameEdit, addressEdit, telephoneEdit, websiteEdit, describeEdit;
	int counter = 0;
	/**
	 * Row key read from the "id" extra in onCreate (0 when absent); updateRecord and the delete
	 * button both build their where clause from it.
	 */
	private int recordId = 0;
	/**
	 * Shows a yes/no dialog; only the positive button deletes. The negative button has an empty
	 * handler, so the dialog just closes and the record stays.
	 */
	protected void confirmDelete(final String id) {
		new AlertDialog.Builder(this).setTitle("是否删除这条记录？")
				.setIcon(android.R.drawable.ic_delete).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SupplierEdit.this.deleteRecord(id);
						SupplierEdit.this.finish();
						// Ends the whole process, not just this screen, right after the row is
						// removed.
						System.exit(0);
					}

				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	/**
	 * Opens the same database file and raw resource as the other methods and deletes by id; any
	 * exception is swallowed, so a failed delete shows nothing to the user.
	 */
	protected void deleteRecord(String id){
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);		
			dbHelper.deleteRows("tb_Supplier","where id="+id);
			dbHelper.close();	
		} catch (Exception e) {}
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; onCreate
	 * reads and sets every field found here.
	 */
	public void initViews() {
		recommendButton = findViewById(R.id.SWGJButton);
		saveButton = findViewById(R.id.CountButton);
		deleteButton = findViewById(R.id.Button01);
		callButton = findViewById(R.id.Button03);
		websiteButton = findViewById(R.id.Button04);
		companyEdit = findViewById(R.id.CompanyET);
		sequenceEdit = findViewById(R.id.SequenceET);
		nameEdit = findViewById(R.id.NameET);
		addressEdit = findViewById(R.id.AddressET);
		telephoneEdit = findViewById(R.id.TelephoneET);
		websiteEdit = findViewById(R.id.WebsiteET);
		describeEdit = findViewById(R.id.DescribeET);

		adButton1= findViewById(R.id.ButtonAD1);
		adButton2= findViewById(R.id.ButtonAD2);
		adButton3= findViewById(R.id.ButtonAD3);
		adButton4= findViewById(R.id.ButtonAD4);
		adButton5= findViewById(R.id.ButtonAD5);
		adButton6= findViewById(R.id.ButtonAD6);
		adButton7= findViewById(R.id.ButtonAD7);	
		adButton8= findViewById(R.id.ButtonAD8);	
		adButton9= findViewById(R.id.ButtonAD9);	
		moreAdButton= findViewById(R.id.ButtonAD10);

		adLayout = findViewById(R.id.adView);
	}	
	/**
	 * When the package is installed, its main activity is started by explicit component; a request
	 * code of -1 means no result is returned. Otherwise the bundled raw package is written to the
	 * external "db" directory and opened.
	 */
	public void launchOrInstallApp() {
		if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan","com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));//启动主acitivity界面
			startActivityForResult(intent, -1);
		}else{
			//未安装则从raw释放安装包并打开
			String dirPath = FileHelper.getExternalStoragePath()+"db";
			String targetPath = dirPath+"/yesllwzdq.apk";
			File file = new File(targetPath);
			// Removes any earlier copy at the same path before the raw resource is copied there.
			new FileHelper().deleteRecursive(file);
			FileHelper.copyRawToFile(this, "db","yesllwzdq.apk",R.raw.yesllwzdq);
			FileUtils.openFile(this,FileHelper.getExternalStoragePath()+"db/","yesllwzdq.apk");
		}
	}
	public void openRecommendPage(){
		ActivityStarter.startActivity(SupplierEdit.this, UrlShow.class, "Url", "http://www.vendor.example/cktuijian.html","","","Task");
	}
	/**
	 * Collects every field plus a current timestamp and overwrites the row matching recordId; it
	 * does no checks of its own, so the caller validates first.
	 */
	public void updateRecord() {
		Time t1 = new Time(); // 这里的Time是android.text.format.Time，而不是java.sql.Time
		t1.setToNow(); // 取得系统时间
		int year = t1.year;
		// Time.month counts from 0, so 1 is added. Parts are not zero-padded: month 3 and minute 7
		// are written as "3" and "7", not "03" and "07".
		int month = t1.month + 1;
		int date = t1.monthDay;
		int hour = t1.hour; // 0-23
		int minute = t1.minute;
		int second = t1.second;
		String now = year + "-" + month + "-" + date + " "+hour + ":" + minute + ":" + second;
		String company = companyEdit.getText().toString();
		// Non-numeric input becomes whatever ValueUtils.parseInt returns; the int is then written
		// as a quoted literal.
		int sequence = ValueUtils.parseInt(sequenceEdit.getText().toString());
		String name = nameEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String telephone = telephoneEdit.getText().toString();
		String website = websiteEdit.getText().toString();
		String describe = describeEdit.getText().toString();

		DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);		
		//单引号转义，防止SQL注入
		dbHelper.updateRows("tb_Supplier", String.format(" set Describe='%s',Website='%s',Telephone='%s',Address='%s',Name='%s',Company='%s',Sequence='%s',UpdateTime='%s'",describe.replace("'", "''"),website.replace("'", "''"),telephone.replace("'", "''"),address.replace("'", "''"),name.replace("'", "''"),company.replace("'", "''"),sequence,now),"where id="+recordId);
		dbHelper.close();
	}
	@Override
	public void onBackPressed() {
		ActivityCollector.exitApp(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and setContentView so the first layout
		// already fills the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //全屏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supplier_add1);
		initViews();

		// Runs before the query below so the table has its expected columns.
		BaseListActivity.upgradeDatabase(this);
		
		ActivityCollector.addActivity(this);//将某个Activity加入到AppManager管理中

		setTitle("编辑供应商");
		recordId = ValueUtils.getIntExtraSafe(this, "id", 0);
		// The counter is kept as a string preference and rises by one on every creation. Below
		// 20000, adLayout is removed from layout and the recommend button is hidden but keeps its
		// space.
		int browse = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", "" + browse);
		if(browse < 20000){//默认20000 间隔一定的浏览页面次数才出现广告
			adLayout.setVisibility(View.GONE);
			recommendButton.setVisibility(View.INVISIBLE);
		}
		DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);		
		// Only the first matching row is read; when none matches, the fields keep their layout
		// defaults and saving then updates no row.
		Cursor dataSource =	dbHelper.query("Describe,Website,Telephone,Address,Name,ClassID,Company,UpdateTime,Sequence,UserID","tb_Supplier","where id="+recordId,"order by id desc");
		if (dataSource.moveToNext()){
			describeEdit.setText(dataSource.getString(dataSource.getColumnIndex("Describe")));
			websiteEdit.setText(DialogUtil.zeroToEmpty(dataSource.getString(dataSource.getColumnIndex("Website"))));
			telephoneEdit.setText(DialogUtil.zeroToEmpty(dataSource.getString(dataSource.getColumnIndex("Telephone"))));
			addressEdit.setText(dataSource.getString(dataSource.getColumnIndex("Address")));
			nameEdit.setText(dataSource.getString(dataSource.getColumnIndex("Name")));
			companyEdit.setText(dataSource.getString(dataSource.getColumnIndex("Company")));
			sequenceEdit.setText(DialogUtil.zeroToEmpty(dataSource.getString(dataSource.getColumnIndex("Sequence"))));
		}	
		dataSource.close();
		dbHelper.close();
		
		saveButton.setText("保存修改");
		recommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRecommendPage();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure with a toast, saving nothing:
				// company must be non-empty, contact name non-empty, and the phone text at least
				// 10 characters, so a 9-digit number is rejected.
				if (companyEdit.getText().toString().length() < 1) {
					ToastUtils.showToast(SupplierEdit.this, "\n\n"+ "请输入公司名称！" + "\n\n", 0, 200, 1);
				}else if (nameEdit.getText().toString().length() < 1) {
					ToastUtils.showToast(SupplierEdit.this, "\n\n"+ "请输入联系人！" + "\n\n", 0, 200, 1);						
				}else if (telephoneEdit.getText().toString().length() < 10) {
					ToastUtils.showToast(SupplierEdit.this, "\n\n"+ "请输入联系电话！" + "\n\n", 0, 200, 1);	
				}else{
					updateRecord();
					SupplierEdit.this.finish();
					// Like the delete path, saving ends the process after the update.
					System.exit(0);
				}					
			}
		});	
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupplierEdit.this.confirmDelete(recordId+"");
			}
		});	
		callButton.setOnClickListener(new View.OnClickListener() { //打电话
			@Override
			public void onClick(View v) {
				// Dials the raw field text directly; ACTION_CALL places the call without a dialer
				// confirmation and needs the CALL_PHONE permission.
				Uri uri = Uri.parse("tel:"+telephoneEdit.getText().toString());//tel:”加上电话号码
				Intent intent = new Intent(android.content.Intent.ACTION_CALL,uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});	
		websiteButton.setOnClickListener(new View.OnClickListener() { //打开网站
			@Override
			public void onClick(View v) {
				String url = websiteEdit.getText().toString();
				ActivityStarter.startActivity(SupplierEdit.this, UrlShow.class, "Url", url.contains("://") ? url : "http://" + url,"","","Task");
			}
		});	
		// Nine indices in the range 0 to 30; each button uses the same index for its label
		// (getCategory) and its target (getCategoryCode), so the text and the opened feed always
		// match. The array is captured by the listeners below.
		int[] indices = MathUtils.randomIndices(0, 30, 9);
		adButton1.setText(BaseListActivity.getCategory(indices[0]));
		adButton2.setText(BaseListActivity.getCategory(indices[1]));
		adButton3.setText(BaseListActivity.getCategory(indices[2]));
		adButton4.setText(BaseListActivity.getCategory(indices[3]));
		adButton5.setText(BaseListActivity.getCategory(indices[4]));
		adButton6.setText(BaseListActivity.getCategory(indices[5]));
		adButton7.setText(BaseListActivity.getCategory(indices[6]));
		adButton8.setText(BaseListActivity.getCategory(indices[7]));
		adButton9.setText(BaseListActivity.getCategory(indices[8]));
		adButton1 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[0]));
			}
		});
		adButton2 .setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[1]));
			}
		});
		adButton3 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[2]));
			}
		});
		adButton4 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[3]));
			}
		});
		adButton5 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[4]));
			}
		});
		adButton6 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[5]));
			}
		});
		adButton7 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[6]));
			}
		});
		adButton8 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[7]));
			}
		});
		adButton9 .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierEdit.this, BaseListActivity.getCategoryCode( indices[8]));
			}
		});

		moreAdButton .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(SupplierEdit.this, UrlShow.class, "Url", "http://www.vendor.example/tuijian.html?package=GengDuo","","","Task");
			}
		});		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Opening the menu also raises BrowseFrequency. The menu is inflated only once the count
		// reaches 25; returning true still shows an empty menu below that.
		int browse = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", "" + browse);
		if(browse >= 25){
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return true;
	}
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// Options1 opens or installs the other app and Options2 the recommend page; any other item
		// is ignored, and true is always returned.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.Options1:
			launchOrInstallApp();
			break;
		case R.id.Options2:
			openRecommendPage();
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	protected void onDestroy() { 
		super.onDestroy();
	}	
	@Override
	protected void onResume() {	
		super.onResume();
		// Runs on every return to the screen, not just the first, so a lost login closes the app
		// at once.
		if (!BaseListActivity.tryAutoLogin(this)) { //若没有注册登录
			ActivityCollector.exitApp(this);
		}
	}
	@Override
	protected void onPause() { 
		super.onPause();
	}	
}
