/*
 * An Android screen that loads one customer row from a local SQLite database, lets the user edit
 * it, and writes it back. onCreate reads the row named by the "id" extra and stores its ClassId,
 * GradeId and AreaId in the *Temp fields. It then builds the three lookup spinners, which use
 * those values to preselect matching entries. The spinner listeners keep classId, gradeId and
 * areaId current, and saveCustomer writes them with the text fields in one UPDATE. A launch
 * counter kept in preferences decides whether the promotional buttons and the options menu appear.
 * The dial button calls the entered number once CALL_PHONE is granted.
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
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomerEdit extends DialogUtil
{
	/**
	 * Record key taken from the "id" extra and normalized by toRowId, so it holds a decimal
	 * integer string ("0" when absent or unparsable); it is concatenated unquoted into the where
	 * clauses of onCreate and saveCustomer.
	 */
	private String customerId;

	private Button adButton1, adButton2, adButton3, adButton4, adButton5,
			adButton6, adButton7, adButton8, adButton9, adButton10;

	private RelativeLayout adLayout;

	private Spinner classSpinner;
	private ArrayAdapter<String> classAdapter;

	private Spinner gradeSpinner;
	private ArrayAdapter<String> gradeAdapter;

	private Spinner areaSpinner;
	private ArrayAdapter<String> areaAdapter;

	private Button launchButton;// 启动按钮

	private Button saveButton;// 保存按钮

	private Button recommendButton;// 推荐按钮

	private Button dialButton;// 快捷拨打按钮

	// 输入框
	private EditText nameEdit;// 姓名输入框

	private EditText mobilePhoneEdit;// 手机号码输入框

	private EditText addressEdit;// 地址输入框

	private EditText qqEdit;// QQ输入框

	private EditText weChatEdit;// 微信号输入框

	private EditText descriptionEdit;// 描述输入框

	private TextView dateTimeView;// 时间日期显示

	int spareCount1 = 0;// 备用整数1

	int spareCount2 = 0;// 备用整数2

	int spareCount3 = 0;// 备用整数3

	int spareCount4 = 0;// 备用整数4

	int spareCount5 = 0;// 备用整数5

	int spareCount6 = 0;// 备用整数6

	// ******************************
	// Spinner 列表: 状态选择
	private List<String> classes = new ArrayList<String>();

	/**
	 * Parallel to classes: spinner position p maps to classIds[p]. Index 0 is reserved for the
	 * prompt entry with id "0", and table rows fill from index 1.
	 */
	private String[] classIds = new String[1000];

	/**
	 * The ClassId written by saveCustomer; it starts at "0" and is replaced by the spinner
	 * selection listener.
	 */
	private String classId = "0";

	/**
	 * ClassId read from the stored record in onCreate, used only to choose the initial spinner
	 * row; it stays "0" if the record could not be read, leaving the prompt selected.
	 */
	private String classIdTemp = "0";

	// ******************************
	// Spinner 列表: 等级选择
	private List<String> grades = new ArrayList<String>();

	/**
	 * Same layout as classIds, for tb_Grade rows: index 0 is the prompt, table ids start at 1.
	 */
	private String[] gradeIds = new String[1000];

	private String gradeId = "0";

	/**
	 * Stored GradeId from onCreate, consulted only when initGradeSpinner picks its initial row.
	 */
	private String gradeIdTemp = "0";

	// ******************************
	// Spinner 列表: 区域选择
	private List<String> areas = new ArrayList<String>();

	/**
	 * Same layout as classIds, for tb_Area rows.
	 */
	private String[] areaIds = new String[1000];

	private String areaId = "0";

	/**
	 * Stored AreaId from onCreate, consulted only when initAreaSpinner picks its initial row.
	 */
	private String areaIdTemp = "0";

	// 检查拨号权限的方法
	private boolean hasCallPermission() {
		// Below API 23, permissions are granted at install time, so no runtime check is needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Android 6.0以下，默认拥有权限
			return true;
		}
		return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
	}

	// 请求拨号权限
	private void requestCallPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Request code 300 identifies this request; on older versions nothing is requested
			// because the permission already came with installation.
			requestPermissions(
					new String[] { Manifest.permission.CALL_PHONE }, 300);
		}
	}
	
	// 权限引导对话框
	public void showPermissionDialog(Context context, String message) {

		// show() runs before setContentView so the custom layout replaces the content of the
		// dialog window that show() has just created.
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();

		dialog.show();

		Window window = dialog.getWindow();

		window.setContentView(R.layout.alert_dialog_permission);

		// Tapping the dialog's background layout simply dismisses it without requesting anything.
		window.findViewById(R.id.RelativeLayout01).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						dialog.cancel();

					}

				});
		

		// The message view shows the caller's text, and tapping it also dismisses the dialog.
		TextView tv01 = (TextView) window.findViewById(R.id.TextView01);

		tv01.setText(message);

		tv01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.cancel();

			}

		});
		
		// Only this button triggers the system permission prompt; no call is placed afterwards, so
		// the user taps dial again once access is granted.
		window.findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				requestCallPermission();

				dialog.cancel();

			}

		});
	}

	/**
	 * 添加客户界面 初始化关联的控件
	 * */
	public void bindViews() {

		// Called from onCreate right after setContentView; every id must exist in customer_edit,
		// or the null views make the later setVisibility and setText calls throw.
		launchButton = (Button) findViewById(R.id.SWGJButton);

		saveButton = (Button) findViewById(R.id.CountButton);

		recommendButton = (Button) findViewById(R.id.InstallButton);

		dialButton = (Button) findViewById(R.id.DialButton);// 快捷拨打

		nameEdit = (EditText) findViewById(R.id.NameET);

		mobilePhoneEdit = (EditText) findViewById(R.id.MobilePhoneET);

		addressEdit = (EditText) findViewById(R.id.AddressET);

		qqEdit = (EditText) findViewById(R.id.QQET);

		weChatEdit = (EditText) findViewById(R.id.WeChatET);

		descriptionEdit = (EditText) findViewById(R.id.DescriptionET);

		dateTimeView = (TextView) findViewById(R.id.DateTimeTV);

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

		adLayout = (RelativeLayout) findViewById(R.id.adView);
	}

	/**
	 * 添加客户界面 启动或安装按钮事件
	 * */
	public void launchOrInstallApp() {
		// If the companion package is installed, its main activity is started through an explicit
		// component. Otherwise the APK bundled as a raw resource is copied to external storage and
		// handed to FileUtils.openFile.
		if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			// A negative request code makes this behave like startActivity, so no result comes
			// back to this activity.
			startActivityForResult(intent, -1);
		} else {
			String dirName = "db";
			String fileName = "yesllwzdq.apk";
			String path = FileHelper.getExternalStoragePath() + dirName + "/"
					+ fileName;
			File file = new File(path);
			// Deletes any earlier copy at the target path before the raw resource is copied there.
			new FileHelper().deleteRecursive(file);
			FileHelper.copyRawToFile(this, dirName, fileName, R.raw.yesllwzdq);
			FileUtils.openFile(
					this,
					FileHelper.getExternalStoragePath() + dirName + "/",
					fileName);
		}
	}

	/**
	 * 添加客户界面 好推荐用户按钮事件
	 * */
	public void openRecommendPage() {
		// Opens the in-app UrlShow browser and passes the page address under the "Url" key.
		ActivityStarter.startActivity(CustomerEdit.this,
				UrlShow.class,
				"Url", "http://www.vendor.example/cktuijian.html", "", "", "Task");
	};

	/**
	 * 添加客户界面 保存按钮事件
	 * */
	public void saveCustomer() {
	
			// Opens its own database helper on each save, using the same path, file and raw
			// resource as every other query in this class.
			DatabaseHelper databaseHelper = new DatabaseHelper(this,
					"/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
					R.raw.kehuguanxiguanli921);
			Cursor rawCursor = databaseHelper.query("id", "tb_SMS", "where MobilePhone='"
					+ escapeSql(mobilePhoneEdit.getText().toString()) + "'",
					"order by id asc");// 查询
				// Spinner ids come from table id columns and are inserted as-is, while every text
				// field goes through escapeSql. For example, a name O'Neil is stored through the
				// literal 'O''Neil'.
				String setClause = "set AreaId='" + areaId + "',ClassId='"
						+ classId + "',GradeId='" + gradeId + "',Name='"
						+ escapeSql(nameEdit.getText().toString()) + "',MobilePhone='"
						+ escapeSql(mobilePhoneEdit.getText().toString()) + "',Address='"
						+ escapeSql(addressEdit.getText().toString()) + "',QQ='"
						+ escapeSql(qqEdit.getText().toString()) + "',WeChat='"
						+ escapeSql(weChatEdit.getText().toString()) + "',Description='"
						+ escapeSql(descriptionEdit.getText().toString()) + "'";
				// customerId is numeric after toRowId, so it is placed unquoted. When no row has
				// that id, nothing is updated, but the confirmation toast below still appears.
				databaseHelper.updateRows("tb_SMS", setClause, "where id="+customerId);
				ToastUtils.showToast(CustomerEdit.this, "\n\n已修改\n\n", 0, 200, 1);
			// Both the cursor and the helper are closed on every path through this method, because
			// it has no early return.
			rawCursor.close();
			databaseHelper.close();
	}

	// 将记录编号规范为整数形式，无法解析时返回"0"
	private static String toRowId(String value) {
		// Trims, parses as a long and prints it back in canonical form: " 007 " becomes "7". Null,
		// "12a", or digits beyond the long range all give "0".
		if (value == null) {
			return "0";
		}
		try {
			return String.valueOf(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	// 转义单引号，防止输入内容破坏SQL语句
	private static String escapeSql(String value) {
		// Null is returned unchanged, so string concatenation would then insert the text "null".
		// Otherwise each single quote is doubled, which keeps it inside a SQL string literal.
		if (value == null) {
			return value;
		}
		return value.replace("'", "''");
	}

	/**
	 * 添加客户界面 初始化视图: Spinner下拉列表-状态
	 */
	public void initClassSpinner() {
		// 初始化分组数据对象
		this.classes.add("请选择客户状态");
		// The prompt entry at position 0 carries id "0". It stays selected when no table id equals
		// classIdTemp.
		this.classIds[0] = "0";
		int classRowId = 0;
		// i counts filled slots and starts at 1 because the prompt occupies slot 0.
		int i = 1;

		DatabaseHelper databaseHelper = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);
		Cursor rawCursor = databaseHelper.query("id,Name", "tb_Class",
				"where 1=1", "order by id asc");// 查询
		// Rows arrive ordered by id. Any exception inside a row is swallowed, and the loop moves
		// on to the next row.
		while (rawCursor.moveToNext()) {
			try {
				int columnIndex;
				columnIndex = rawCursor.getColumnIndex("Name");
				this.classes.add(rawCursor.getString(columnIndex));
				columnIndex = rawCursor.getColumnIndex("id");
				classIds[i] = rawCursor.getString(columnIndex);
				// classIdTemp must already hold the stored ClassId, which is why onCreate reads
				// the record before calling this method. If several rows match, the last one wins.
				if (classIds[i].equals(classIdTemp)) {
					classRowId = i;
				}
				// i advances only after both the name and the id have been read.
				i += 1;
			} catch (Exception e) {
			}
		}
		rawCursor.close();
		databaseHelper.close();

		classSpinner = (Spinner) findViewById(R.id.ClassIdS);

		// 创建一个数组适配器
		classAdapter = new ArrayAdapter<String>(CustomerEdit.this,
				android.R.layout.simple_spinner_item, this.classes);
		// 设置样式
		classAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		// 加载适配器
		classSpinner.setAdapter(classAdapter);
		// Preselects the record's current status, or the prompt when classRowId is still 0.
		classSpinner.setSelection(classRowId);

		// 选项事件
		classSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long arg3) {
						// Translates the spinner position back to a table id through the parallel
						// array. The chosen id is also saved under the "ClassId" preference key.
						classId = classIds[position];
						PrefsUtils
								.putPref(CustomerEdit.this, "ClassId", classId);// 默认选中

						parent.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		// 视图事件
		classSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean isFocus) {
				view.setVisibility(View.VISIBLE);
			}
		});
	} // Spinner下拉列表-状态

	/**
	 * Does not call super; closing the screen is left to ActivityCollector, which registered this
	 * activity in onCreate.
	 */
	@Override
	public void onBackPressed() {
		// 处理 Android 返回键
		ActivityCollector.finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.customer_edit);

		bindViews();

		ActivityCollector.addActivity(this);

		setTitle("添加客户");

		// *********************************

		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"));
		// The counter grows by one each time this screen is created and is stored back as a
		// string; onCreateOptionsMenu increments the same key.
		browseFrequency += 1;
		PrefsUtils.putPref(this, "BrowseFrequency", browseFrequency + "");

		// With a count below 20000, the launch, recommend and ad views are hidden. For example,
		// the first opening gives a count of 1, so all three are hidden.
		if (browseFrequency < 20000) {
			launchButton.setVisibility(View.GONE);
			recommendButton.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
		}

		// The "id" extra defaults to "0" and is normalized before it is used in any query.
		customerId = toRowId(ValueUtils.getStringExtraSafe(
				this, "id", "0"));

		// 以上为获取UI元素与通信数据

		DatabaseHelper databaseHelper = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);
		// Reads only the first matching row. If an exception occurs partway through, the fields
		// not yet read keep their layout defaults and the *Temp ids stay "0".
		Cursor rawCursor = databaseHelper.query(
				"id,AreaId,ClassId,GradeId,Name,MobilePhone,Address,QQ,WeChat,Year,Month,Day,DateTime,Description", "tb_SMS",
				"where id=" + customerId, "");
		if (rawCursor.moveToNext()) {
			try {
				int columnIndex;
				columnIndex = rawCursor.getColumnIndex("Name");
				nameEdit.setText(rawCursor.getString(columnIndex));

				mobilePhoneEdit
						.setText(zeroToEmpty(rawCursor.getString(rawCursor
								.getColumnIndex("MobilePhone"))));

				addressEdit
						.setText(rawCursor.getString(rawCursor
								.getColumnIndex("Address")));

				qqEdit.setText(zeroToEmpty(rawCursor.getString(rawCursor
						.getColumnIndex("QQ"))));

				weChatEdit.setText(zeroToEmpty(rawCursor.getString(rawCursor
						.getColumnIndex("WeChat"))));

				descriptionEdit.setText(rawCursor.getString(rawCursor
						.getColumnIndex("Description")));

				dateTimeView.setText(rawCursor.getString(rawCursor
						.getColumnIndex("DateTime")));

				// These three ids must be set before the spinner setup below, which uses them to
				// preselect rows.
				classIdTemp = rawCursor.getString(rawCursor
						.getColumnIndex("ClassId"));

				gradeIdTemp = rawCursor.getString(rawCursor
						.getColumnIndex("GradeId"));

				areaIdTemp = rawCursor.getString(rawCursor
						.getColumnIndex("AreaId"));

			} catch (Exception e) {

			}
		}
		rawCursor.close();
		databaseHelper.close();

		// ******************************
		// Spinner 列表: 状态
		this.initClassSpinner(); // Spinner下拉列表-状态

		// ******************************
		// Spinner 列表: 等级选择
		this.initGradeSpinner();

		// ******************************
		// Spinner 列表: 区域选择
		this.initAreaSpinner();

		// 以上为初始化Spinner

		launchButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				launchOrInstallApp();// 启动或安装软件
			}
		});

		saveButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// A save needs a non-empty name and a phone entry of at least 11 characters; a
				// 10-character phone shows the message dialog instead of saving.
				if (nameEdit.getText().toString().length() < 1) {
					showMessageDialog(CustomerEdit.this, "请输入客户姓名！");
				} else {
					if (mobilePhoneEdit.getText().toString().length() < 11) {
						showMessageDialog(CustomerEdit.this, "请输入手机号码！");
					} else {
						saveCustomer();// 保存客户
					}
				}
			}
		});

		recommendButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				openRecommendPage();// 新建浏览器页面来推荐用户
			}
		});

		// 快捷拨打按钮点击事件
		dialButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Permission is checked on every tap, so access granted later through the dialog
				// takes effect on the next tap.
				if (!hasCallPermission()) {
					// 说明：引导用户手动授予拨号权限。
					showPermissionDialog(CustomerEdit.this,
							"如需快捷拨打电话，请授予本软件拨号权限。。。");
				} else {
					// 已经拥有权限，执行拨号操作
					Uri uri = Uri.parse("tel:" + mobilePhoneEdit.getText().toString());
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// is why the CALL_PHONE check above is needed.
					Intent it = new Intent(Intent.ACTION_CALL, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
			}
		});

		// 随机选取9个推荐分类显示在按钮上
		int[] adNumbers = MathUtils.randomIndices(
				0, 30, 9);

		adButton1.setText(BaseListActivity.getCategory(adNumbers[0]));
		adButton2.setText(BaseListActivity.getCategory(adNumbers[1]));
		adButton3.setText(BaseListActivity.getCategory(adNumbers[2]));
		adButton4.setText(BaseListActivity.getCategory(adNumbers[3]));
		adButton5.setText(BaseListActivity.getCategory(adNumbers[4]));
		adButton6.setText(BaseListActivity.getCategory(adNumbers[5]));
		adButton7.setText(BaseListActivity.getCategory(adNumbers[6]));
		adButton8.setText(BaseListActivity.getCategory(adNumbers[7]));
		adButton9.setText(BaseListActivity.getCategory(adNumbers[8]));

		// Each listener captures adNumbers, so a tap opens the feed for the category shown on that
		// button.
		adButton1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[0]));
			}
		});

		adButton2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[1]));
			}
		});

		adButton3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[2]));
			}
		});

		adButton4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[3]));
			}
		});

		adButton5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[4]));
			}
		});

		adButton6.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[5]));
			}
		});

		adButton7.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[6]));
			}
		});

		adButton8.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[7]));
			}
		});

		adButton9.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerEdit.this,
						BaseListActivity.getCategoryCode(adNumbers[8]));
			}
		});

		// This button keeps its layout text and always opens the same fixed page in UrlShow.
		adButton10.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				ActivityStarter.startActivity(
						CustomerEdit.this, UrlShow.class,
						"Url",
						"http://www.vendor.example/tuijian.html?package=GengDuo",
						"", "", "Task");
			}
		});

		// 以上是几个按钮的单击事件
		
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Increments the same "BrowseFrequency" counter as onCreate, so both opening the screen
		// and building the menu raise it.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"));
		browseFrequency += 1;
		PrefsUtils.putPref(this, "BrowseFrequency", browseFrequency + "");
		// The menu is inflated only once the count reaches 25; below that the activity has no
		// options items, although this method still returns true.
		if (browseFrequency >= 25) {
		getMenuInflater().inflate(R.menu.main, menu);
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
		// Options1 and Options2 reuse the launch and recommend button actions; any other item is
		// ignored. True is returned in every case.
		switch (item.getItemId()) {
		case R.id.Options1:
			launchOrInstallApp();
			break;
		case R.id.Options2:
			openRecommendPage();
			break;
		default:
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
	}

	// *****************************************************************
	/**
	 * 添加客户界面 初始化视图: Spinner下拉列表-等级
	 */
	public void initGradeSpinner() {
		// 初始化分组数据对象
		this.grades.add("请选择客户等级");
		// Builds the grade spinner the same way initClassSpinner builds the status one, from
		// tb_Grade, matching against gradeIdTemp.
		this.gradeIds[0] = "0";
		int gradeRowId = 0;
		int i = 1;

		DatabaseHelper databaseHelper = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);
		Cursor rawCursor = databaseHelper.query("id,Name", "tb_Grade",
				"where 1=1", "order by id asc");// 查询
		while (rawCursor.moveToNext()) {
			try {
				int columnIndex;
				columnIndex = rawCursor.getColumnIndex("Name");
				this.grades.add(rawCursor.getString(columnIndex));
				columnIndex = rawCursor.getColumnIndex("id");
				gradeIds[i] = rawCursor.getString(columnIndex);
				// gradeIdTemp must already be loaded by onCreate; the last matching row decides
				// the preselected position.
				if (gradeIds[i].equals(gradeIdTemp)) {
					gradeRowId = i;
				}
				i += 1;
			} catch (Exception e) {
			}
		}
		rawCursor.close();
		databaseHelper.close();

		gradeSpinner = (Spinner) findViewById(R.id.GradeIdS);

		// 创建一个数组适配器
		gradeAdapter = new ArrayAdapter<String>(CustomerEdit.this,
				android.R.layout.simple_spinner_item, this.grades);
		// 设置样式
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		// 加载适配器
		gradeSpinner.setAdapter(gradeAdapter);
		gradeSpinner.setSelection(gradeRowId);

		// 选项事件
		gradeSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the spinner position, mapped to a table id and saved under the
						// "GradeId" preference key.
						gradeId = gradeIds[arg2];
						PrefsUtils
								.putPref(CustomerEdit.this, "GradeId", gradeId);// 默认选中

						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		// 视图事件
		gradeSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean isFocus) {
				view.setVisibility(View.VISIBLE);
			}
		});
	} // Spinner下拉列表-等级

	// Spinner下拉列表-区域
	/**
	 * 添加客户界面 初始化视图: Spinner下拉列表-区域
	 */
	public void initAreaSpinner() {
		// 初始化分组数据对象
		this.areas.add("请选择所属区域");
		// Builds the area spinner from tb_Area with the same prompt-at-0 layout, matching against
		// areaIdTemp.
		this.areaIds[0] = "0";
		int areaRowId = 0;
		int i = 1;

		DatabaseHelper databaseHelper = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "kehuguanxiguanli921.db",
				R.raw.kehuguanxiguanli921);
		Cursor rawCursor = databaseHelper.query("id,Name", "tb_Area",
				"where 1=1", "order by id asc");// 查询
		while (rawCursor.moveToNext()) {
			try {
				int columnIndex;
				columnIndex = rawCursor.getColumnIndex("Name");
				this.areas.add(rawCursor.getString(columnIndex));
				columnIndex = rawCursor.getColumnIndex("id");
				areaIds[i] = rawCursor.getString(columnIndex);
				// areaIdTemp comes from the record read in onCreate; without a match, areaRowId
				// stays 0 and the prompt remains selected.
				if (areaIds[i].equals(areaIdTemp)) {
					areaRowId = i;
				}
				i += 1;
			} catch (Exception e) {
			}
		}
		rawCursor.close();
		databaseHelper.close();

		areaSpinner = (Spinner) findViewById(R.id.AreaIdS);
		// 创建一个数组适配器
		areaAdapter = new ArrayAdapter<String>(CustomerEdit.this,
				android.R.layout.simple_spinner_item, this.areas);
		// 设置样式
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		// 加载适配器
		areaSpinner.setAdapter(areaAdapter);
		areaSpinner.setSelection(areaRowId);

		// 选项事件
		areaSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Maps the selected position to its tb_Area id for saveCustomer and saves
						// it under the "AreaId" preference key.
						areaId = areaIds[arg2];
						PrefsUtils
								.putPref(CustomerEdit.this, "AreaId", areaId);// 默认选中

						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		// 视图事件
		areaSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean isFocus) {
				view.setVisibility(View.VISIBLE);
			}
		});

		// 以上是Spinner下拉列表-区域
	}

}
