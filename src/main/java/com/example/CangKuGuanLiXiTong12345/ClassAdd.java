/*
 * Collects a new category's name, sort number, description and subclass choice, and inserts it as
 * one row of tb_Class in the local database. onCreate reads the parent category's ID and grade
 * from the launching intent and the user ID from preferences, and saveClass combines these with
 * the form fields. The radio group sets subclassFlag through onCheckedChanged and refuses to open
 * subclasses under a grade-4 parent, which caps the tree at five levels. Saving requires a
 * non-empty name, then writes the row, finishes and ends the process. Like the other screens, it
 * bumps the shared launch counter and exits when the resume-time login check fails.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

public class ClassAdd extends DialogUtil implements RadioGroup.OnCheckedChangeListener {
	private Button installButton, saveButton, button03;
	private EditText nameEdit, sequenceEdit, describeEdit;
	private RadioButton closeSubclassRadio, openSubclassRadio;
	private RadioGroup subclassGroup;
	private TextView nameHintView, sequenceHintView;
	/**
	 * subclassFlag is 1 when subclasses are opened and 0 otherwise; parentId and parentGrade
	 * default to 0 when their extras are absent.
	 */
	int clickCount = 0, subclassFlag = 0, parentId,parentGrade;
	private String parentName;
	private String userId;

	/**
	 * Also registers this activity as the radio group's listener, which is how onCheckedChanged
	 * receives changes.
	 */
	public void initViews() {
		installButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		button03 = (Button) findViewById(R.id.Button03);
		nameEdit = (EditText) findViewById(R.id.NameET);
		sequenceEdit = (EditText) findViewById(R.id.SequenceET);
		describeEdit = (EditText) findViewById(R.id.DescribeET);
		nameHintView = (TextView) findViewById(R.id.NameTV);
		sequenceHintView = (TextView) findViewById(R.id.SequenceTV);
		openSubclassRadio = (RadioButton) findViewById(R.id.OpenSubclass);
		closeSubclassRadio = (RadioButton) findViewById(R.id.CloseSubclass);
		subclassGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		subclassGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Launches the companion app when it is installed; otherwise writes its bundled APK to the
	 * "db" folder and opens it.
	 */
	public void installApk() {
		if (FileUtils.isAppInstalled(this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
			intent.setComponent(cn);
			startActivityForResult(intent, -1);
		} else {
			String dirPath = FileHelper.getExternalStoragePath() + "db";
			String fileName = dirPath + "/yesllwzdq.apk";
			File targetFile = new File(fileName);
			FileHelper fileHelper = new FileHelper();
			fileHelper.deleteRecursive(targetFile);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath()
					+ "db/", "yesllwzdq.apk");
		}
	}

	public void openRecommend() {
		ActivityStarter.startActivity(ClassAdd.this,
				UrlShow.class, "Url", "http://www.vendor.example/cktuijian.html", "", "", "Task");
	}

	/**
	 * Builds the row from the current form values plus the parent data captured in onCreate; the
	 * new row sits one grade below its parent, so a parent with grade 0 gives grade 1.
	 */
	public void saveClass() {
		Time t = new Time();
		t.setToNow();
		// Time.month counts from 0, hence the +1; no field is zero-padded, so minute 5 prints as
		// "5", not "05".
		String updateTime = t.year + "-" + (t.month + 1) + "-" + t.monthDay
				+ " " + t.hour + ":" + t.minute + ":" + t.second;
		// The helper is opened for this single insert and closed right after it.
		DatabaseHelper insertDb = new DatabaseHelper(this,
				"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",
				R.raw.cangkuguanlixitong12345);
		// The column order must match the order of the quoted values built below.
		String columns = "Name,UpdateTime,Sequence,UserID,IfSubclass,Parent,Grade,Describe";
		// single quotes are doubled so user text stays inside the SQL string literals
		String value = "'" + nameEdit.getText().toString().replace("'", "''") + "','" + updateTime
				+ "','" + ValueUtils.parseInt(sequenceEdit.getText().toString())
				+ "','" + userId + "','" + subclassFlag + "','" + parentId
				+ "','" + (parentGrade + 1) + "','" + describeEdit.getText().toString().replace("'", "''") + "'";
		insertDb.insertRow("tb_Class", columns, value);
		insertDb.close();
	}

	@Override
	public void onBackPressed() {
		ActivityCollector.exitApp(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == subclassGroup) {
			if (checkedId == openSubclassRadio.getId()) {
				// A grade-4 parent would make the new class grade 5, the deepest allowed, so it
				// may not have children of its own.
				if (parentGrade == 4) {
					// Checking the close button re-enters this listener with its id, which also
					// leaves subclassFlag at 0.
					closeSubclassRadio.setChecked(true);
					subclassFlag = 0;
					showMessageDialog(this, "只能支持五级分类," + "亲正常情况下不需要这么多层级吧。。");
				} else {
					subclassFlag = 1;
					showMessageDialog(
							this,
							"在品种很少的情况下、开启子类会让使用变得繁琐。只有在产品品种特别多的情况下、才开启子类。"
									+ "\n\n"
									+ "例如：服装的子类有（男装 女装  内衣）  、女装的子类有（连衣裙  女士衬衣   女士牛仔裤）");
				}
			} else {
				subclassFlag = 0;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_add1);
		initViews();
		BaseListActivity.upgradeDatabase(ClassAdd.this);
		ActivityCollector.addActivity(this);
		setTitle("添加物品分类");
		// Read once at creation; saveClass writes the value held then, which is "0" when the
		// preference is missing.
		userId = PrefsUtils.getPref(this, "UserID", "0");
		parentName = ValueUtils.getStringExtraSafe(this, "ParentName", "");
		parentId = ValueUtils.getIntExtraSafe(this, "ParentID", 0);
		parentGrade = ValueUtils.getIntExtraSafe(this, "ParentGrade", 0);

		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", BrowseFrequency + "");
		// This is the same launch counter the other screens use; below 20000 the install button is
		// hidden but keeps its space.
		if (BrowseFrequency < 20000) {
			installButton.setVisibility(View.INVISIBLE);
		}
		button03.setVisibility(View.INVISIBLE);

		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installApk();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty name is rejected; a name made of spaces passes this check.
				if (nameEdit.getText().toString().length() < 1) {
					ToastUtils.showToast(ClassAdd.this,
							"\n\n"+"请输入分类名称！"+"\n\n", 0, 200,
							1);
				} else {
					saveClass();
					// The process ends after the insert, and saveClass has already closed the
					// database by then.
					finish();
					System.exit(0);
				}
			}
		});

		nameHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showMessageDialog(ClassAdd.this, "例如：香蕉的分类应该填写（水果）、\n"
						+ "桌子的分类名称应该填写（家具）、\n"
						+ "扳手的分类名称应该填写（五金）");
			}
		});

		sequenceHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showMessageDialog(
						ClassAdd.this,
						"排序"
								+ "请输入数字、数字越大排序越靠前\n"
								+ "例如:一共有30个物品排序数字输入30的排第一、29排第二、28排第三以此类推。。。");
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu is inflated only once the shared counter reaches 25, for example when a stored
		// "24" is incremented to 25.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", BrowseFrequency + "");

		if (BrowseFrequency < 25) {
		} else {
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
		// Every selection returns true, even for ids this switch does not handle.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.Options1:
			installApk();
			break;
		case R.id.Options2:
			openRecommend();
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
		// The login check runs on each resume; a false result closes the whole app.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
	}
}
