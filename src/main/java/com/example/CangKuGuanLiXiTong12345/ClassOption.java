/*
 * Customer filter screen with three spinners for class, grade and area, filled from tb_Class,
 * tb_Grade and tb_Area in a separate bundled database. Each list starts with a "不限" entry whose id
 * is "0", and a parallel id array maps spinner position to row id. A selection updates the
 * matching Select*Id field and a preference. The add button passes the three ids as extras to
 * NewCustomer. A BrowseFrequency preference counter gates the recommendation button, the header
 * view and the options menu. Nine buttons get randomly chosen category labels that each open that
 * category's feed.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassOption extends DialogUtil {
	private Button addcustomer, recommendButton, adBT1, adBT2, adBT3, adBT4,
			adBT5, adBT6, adBT7, adBT8, adBT9, adBT10;
	int randomadC = 0, randomadC1 = 0, randomadC2 = 0, randomadC3 = 0,
			randomadC4 = 0, randomadC5 = 0;
	private RelativeLayout adHead;

	/**
	 * CLEAR_TOP is set on the intent, and the three extras carry whatever the spinner listeners
	 * last stored, which is "0" until a listener runs.
	 */
	public void openActivity(Class<?> pClass) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ClassId", SelectClassId);
		intent.putExtra("GradeId", SelectGradeId);
		intent.putExtra("AreaId", SelectAreaId);
		startActivity(intent);
	}

	/**
	 * Must run after setContentView, because every view is looked up in the inflated layout.
	 */
	public void bindButtons() {
		addcustomer = (Button) findViewById(R.id.Button01);
		recommendButton = (Button) findViewById(R.id.Button02);

		adBT1 = (Button) findViewById(R.id.ButtonAD1);
		adBT2 = (Button) findViewById(R.id.ButtonAD2);
		adBT3 = (Button) findViewById(R.id.ButtonAD3);
		adBT4 = (Button) findViewById(R.id.ButtonAD4);
		adBT5 = (Button) findViewById(R.id.ButtonAD5);
		adBT6 = (Button) findViewById(R.id.ButtonAD6);
		adBT7 = (Button) findViewById(R.id.ButtonAD7);
		adBT8 = (Button) findViewById(R.id.ButtonAD8);
		adBT9 = (Button) findViewById(R.id.ButtonAD9);

		adBT10 = (Button) findViewById(R.id.ButtonAD10);

		adHead = (RelativeLayout) findViewById(R.id.adView);
	}

	/**
	 * If the target package is installed, its main activity is launched. Otherwise the bundled raw
	 * resource replaces any old copy in external storage and is then opened.
	 */
	public void openPartnerApp() {
		if (FileUtils.isAppInstalled(this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) { 
            Intent intent = new Intent(); 
            intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan","com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity")); 
            // A negative request code means no result is delivered.
            startActivityForResult(intent, -1); 
		}else{
			String destDir = FileHelper.getExternalStoragePath() + "db";
			String destPath = destDir + "/yesllwzdq.apk";
			File desPathFile = new File(destPath);
			FileHelper fileHelper = new FileHelper();
			fileHelper.deleteRecursive(desPathFile);

			// 拷贝程序:
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			// 安装
			FileUtils.openFile(this,
					FileHelper.getExternalStoragePath() + "db/",
					"yesllwzdq.apk");

		}
	}

	public void showRecommendations() {
		ActivityStarter.startActivity(ClassOption.this, UrlShow.class,
				"Url", "http://www.appvendor.example/cktuijian.html", "", "",
				"Task");
	}

	@Override
	public void onBackPressed() {
		ActivityCollector.finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// 调用布局方式
		setContentView(R.layout.class_option);
		// 绑定控件
		bindButtons();
		ActivityCollector.addActivity(this);
		setTitle("客户分类查询");
		// The spinners are built after setContentView, because each loader finds its Spinner by
		// id.
		loadClassSpinner();
		loadGradeSpinner();
		loadAreaSpinner();
		// Each creation adds one to the stored counter. While it is below 20000 the recommendation
		// button becomes invisible and the header is removed. For example, a stored 4 becomes 5
		// and both stay hidden.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils
				.putPref(this, "BrowseFrequency", BrowseFrequency + "");

		if (BrowseFrequency < 20000) {
			recommendButton.setVisibility(View.INVISIBLE);
			adHead.setVisibility(View.GONE);
		}

		addcustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openActivity(NewCustomer.class);
			}
		});

		recommendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRecommendations();
			}
		});

		// The nine entries give one category index per button. The array is never reassigned, so
		// the anonymous listeners below can capture it.
		int[] randomHT = MathUtils.randomIndices(0, 30, 9);
		
		// Button k shows the label for randomHT[k-1], and its listener opens the feed for the code
		// at that same index, so label and target stay paired.
		adBT1.setText(BaseListActivity.getCategory(randomHT[0]));
		adBT2.setText(BaseListActivity.getCategory(randomHT[1]));
		adBT3.setText(BaseListActivity.getCategory(randomHT[2]));
		adBT4.setText(BaseListActivity.getCategory(randomHT[3]));
		adBT5.setText(BaseListActivity.getCategory(randomHT[4]));
		adBT6.setText(BaseListActivity.getCategory(randomHT[5]));
		adBT7.setText(BaseListActivity.getCategory(randomHT[6]));
		adBT8.setText(BaseListActivity.getCategory(randomHT[7]));
		adBT9.setText(BaseListActivity.getCategory(randomHT[8]));
		
		adBT1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[0]));
			}
		});

		adBT2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[1]));
			}
		});

		adBT3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[2]));
			}
		});

		adBT4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[3]));
			}
		});

		adBT5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[4]));
			}
		});

		adBT6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[5]));
			}
		});

		adBT7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[6]));
			}
		});

		adBT8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[7]));
			}
		});

		adBT9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseListActivity.openFeed(ClassOption.this,BaseListActivity.getCategoryCode(randomHT[8]));
			}
		});
	
		// The tenth button gets no category. It always opens a fixed page in UrlShow.
		adBT10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityStarter.startActivity(ClassOption.this,UrlShow.class,"Url","http://www.appvendor.example/tuijian.html?package=GengDuo","","","Task");
			}
		});

	}

	@Override
	// 创建系统菜单
	public boolean onCreateOptionsMenu(Menu menu) {

		// The same counter used in onCreate is incremented here as well, so one visit can add two.
		// The menu is inflated only from 25 on. For example, on a first launch onCreate stores 1
		// and this method stores 2.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		
		PrefsUtils.putPref(this, "BrowseFrequency", BrowseFrequency + "");
		
		if (BrowseFrequency >= 25) {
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
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Only the two inflated items are handled. Any other id falls through, and true is
		// returned either way.
		switch (item.getItemId()) {
		case R.id.Options1:
			openPartnerApp();
			break;
		case R.id.Options2:
			showRecommendations();
			break;
		}
		return true;
	}
	private List<String> classNames = new ArrayList<String>();
	/**
	 * Position-to-id map for the class spinner. Index 0 holds "0" for "不限", and the database rows
	 * fill indices from 1 in id order.
	 */
	private String[] ClassMID = new String[1000];
	private ArrayAdapter<String> classAdapter;
	private Spinner Class_spinner;
	/**
	 * Updated on every spinner selection and read by openActivity. FirstClassId picks the starting
	 * position.
	 */
	private String SelectClassId = "0";// 默认为：0
	private String FirstClassId = "0";

	public void loadClassSpinner() {

		classNames.add("不限");
		ClassMID[0] = "0";

		// This database file differs from the one ClassMenuList reads.
		DatabaseHelper db = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);

		Cursor myc = db.query("id,Name", "tb_Class",
				"where 1=1", "order by id asc");
		int x = 1;
		int y = 0;// 默认...
		while (myc.moveToNext()) {
			// Any exception in a row is swallowed and x is not advanced for that row. By then the
			// name has already been added to classNames.
			try {
				classNames.add(myc.getString(myc.getColumnIndex("Name")));
				ClassMID[x] = myc.getString(myc.getColumnIndex("id"));
				// y moves only when a row's id equals FirstClassId. Otherwise position 0, "不限",
				// stays preselected.
				if (ClassMID[x].equals(FirstClassId))
					y = x;
				x++;
			} catch (Exception e) {

			}
		}
		myc.close();
		db.close();

		// 1、找到程序控件
		Class_spinner = (Spinner) findViewById(R.id.ClassIdS);
		// 2、数据
		classAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, classNames);
		classAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		// 3、适配器
		Class_spinner.setAdapter(classAdapter);
		Class_spinner.setSelection(y);
		Class_spinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View arg1, int arg2, long arg3) {
						// arg2 is the spinner position, so it indexes ClassMID directly. Position
						// 0 yields "0", which is also stored under the "ClassId" preference.
						SelectClassId = ClassMID[arg2];
						PrefsUtils.putPref(ClassOption.this,
								"ClassId", SelectClassId);
						adapter.setVisibility(View.VISIBLE);// 将选择的值显示
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);// 将选择的值显示
					}
				});

		Class_spinner
				.setOnFocusChangeListener(new Spinner.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						v.setVisibility(View.VISIBLE);// 将选择的值显示
					}
				});
	}
	
	private List<String> GradeList = new ArrayList<String>();
	/**
	 * Same layout as ClassMID, for grades: index 0 is "0" and the rows follow from 1.
	 */
	private String[] GradeMID = new String[1000];
	private ArrayAdapter<String> gradeAdapter;
	private Spinner Grade_spinner;
	private String SelectGradeId = "0";// 默认为：0
	private String FirstGradeId = "0";
	/**
	 * Follows the class loader step for step, reading tb_Grade and storing the pick under the
	 * "GradeId" preference.
	 */
	public void loadGradeSpinner() {

		GradeList.add("不限");
		GradeMID[0] = "0";

		DatabaseHelper db = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);

		Cursor myc = db.query("id,Name", "tb_Grade",
				"where 1=1", "order by id asc");
		int x = 1;
		int y = 0;// 默认...
		while (myc.moveToNext()) {
			try {
				GradeList.add(myc.getString(myc.getColumnIndex("Name")));
				// x advances only after both the name and the id are stored, keeping GradeMID
				// aligned with the list unless a row throws.
				GradeMID[x] = myc.getString(myc.getColumnIndex("id"));
				if (GradeMID[x].equals(FirstGradeId))
					y = x;
				x++;
			} catch (Exception e) {

			}
		}
		myc.close();
		db.close();

		// 1、找到程序控件
		Grade_spinner = (Spinner) findViewById(R.id.GradeIdS);
		// 2、数据
		gradeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, GradeList);
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		// 3、适配器
		Grade_spinner.setAdapter(gradeAdapter);
		Grade_spinner.setSelection(y);
		Grade_spinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View arg1, int arg2, long arg3) {
						// Position 0 maps to "0", meaning no grade filter.
						SelectGradeId = GradeMID[arg2];
						PrefsUtils.putPref(ClassOption.this,
								"GradeId", SelectGradeId);
						adapter.setVisibility(View.VISIBLE);// 将选择的值显示
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);// 将选择的值显示
					}
				});

		Grade_spinner
				.setOnFocusChangeListener(new Spinner.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						v.setVisibility(View.VISIBLE);// 将选择的值显示
					}
				});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	private List<String> AreaList = new ArrayList<String>();
	/**
	 * Same position-to-id layout, for areas.
	 */
	private String[] AreaMID = new String[1000];
	private ArrayAdapter<String> areaAdapter;
	private Spinner Area_spinner;
	private String SelectAreaId = "0";// 默认为：0
	private String FirstAreaId = "0";
	/**
	 * Follows the class loader step for step, reading tb_Area and storing the pick under the
	 * "AreaId" preference.
	 */
	public void loadAreaSpinner() {

		AreaList.add("不限");
		AreaMID[0] = "0";

		DatabaseHelper db = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);

		Cursor myc = db.query("id,Name", "tb_Area",
				"where 1=1", "order by id asc");
		int x = 1;
		int y = 0;// 默认...
		while (myc.moveToNext()) {
			try {
				AreaList.add(myc.getString(myc.getColumnIndex("Name")));
				// x is the next free position. The "不限" entry already fills index 0, so the first
				// area row goes to index 1.
				AreaMID[x] = myc.getString(myc.getColumnIndex("id"));
				if (AreaMID[x].equals(FirstAreaId))
					y = x;
				x++;
			} catch (Exception e) {

			}
		}
		myc.close();
		db.close();

		// 1、找到程序控件
		Area_spinner = (Spinner) findViewById(R.id.AreaIdS);
		// 2、数据
		areaAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AreaList);
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		// 3、适配器
		Area_spinner.setAdapter(areaAdapter);
		Area_spinner.setSelection(y);
		Area_spinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View arg1, int arg2, long arg3) {
						// The chosen area id lands both in SelectAreaId, which openActivity reads,
						// and in the preference.
						SelectAreaId = AreaMID[arg2];
						PrefsUtils.putPref(ClassOption.this,
								"AreaId", SelectAreaId);
						adapter.setVisibility(View.VISIBLE);// 将选择的值显示
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);// 将选择的值显示
					}
				});

		Area_spinner
				.setOnFocusChangeListener(new Spinner.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						v.setVisibility(View.VISIBLE);// 将选择的值显示
					}
				});
	}
	
	
	
	
	
	
}
