/*
 * Lets the user edit one product-category row of tb_Class, chosen by the "ClassID" intent extra.
 * onCreate reads the row into the form and captures its grade, then sets dataLoaded so the radio
 * listener starts reacting. The listener keeps subclassFlag in step with the radio choice and
 * refuses subclasses at grade 5. Saving writes every field back and returns to ClassList at the
 * top of the stack. Deleting only sets IfHide on the row after a confirmation dialog.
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
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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

public class ClassEdit extends DialogUtil implements android.widget.RadioGroup.OnCheckedChangeListener{
	private Button        saveButton;
	private Button deleteButton;
	private EditText    nameEdit;
	private EditText sequenceEdit;
	private EditText describeEdit;
	private TextView      nameTip;
	private TextView sequenceTip;
	private RadioButton openSubclassButton;
	private RadioButton closeSubclassButton;
	private RadioGroup subclassGroup;
	
	int counter = 0;
	/**
	 * Written to the IfSubclass column as 0 or 1; loaded from the row in onCreate and changed by
	 * the radio listener.
	 */
	int subclassFlag = 0;
	int parentId;
	/**
	 * Level of this class taken from the row's Grade column; the radio listener uses it to forbid
	 * subclasses at level 5.
	 */
	int grade;
	
	private int classId = 0;
	/**
	 * Stays false until a row has been loaded, so the radio listener ignores checks made while the
	 * form is filled and ignores every check when no row matches ClassID.
	 */
	private boolean dataLoaded = false;
	private Button installButton;
	
	
	
	
	/**
	 * On "yes" the row is hidden and ClassList is started before this activity finishes and the
	 * process exits; "no" does nothing.
	 */
	protected void confirmDelete(final String id){
		new AlertDialog.Builder(this).setTitle("是否删除这条记录？").setIcon(android.R.drawable.ic_delete)
		.setPositiveButton("是", new DialogInterface.OnClickListener(){@Override
		public void onClick(DialogInterface dialog,int whichButton){
		  hideRecord(id);
		  finish();
		  System.exit(0);
		}}).setNegativeButton("否",new DialogInterface.OnClickListener(){@Override
		public void onClick(DialogInterface dialog, int which) {}}).show();
	}

	
	/**
	 * Soft delete: the row stays in the table with IfHide=1, which ClassList's IfHide=0 filter
	 * then leaves out. Any exception is caught and dropped, so on failure ClassList is not
	 * started.
	 */
	protected void hideRecord(String id){
		try{
			    DatabaseHelper myDb = new DatabaseHelper(ClassEdit.this,"/CangKuGuanLiXiTong12345/" ,"cangkuguanlixitong12345.db" ,R.raw.cangkuguanlixitong12345);
			    myDb.updateRows("tb_Class", "set IfHide=1", "where id="+id);
			    myDb.close();
			    ActivityStarter.startActivity(ClassEdit.this, ClassList.class, "", "", "", "", "Top");
			  }catch(Exception ex){ }
	}
	
	
	
	
	
	public void findViews() {
		installButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		deleteButton = (Button) findViewById(R.id.Button03);
		nameEdit = (EditText) findViewById(R.id.NameET);
		sequenceEdit = (EditText) findViewById(R.id.SequenceET);
		describeEdit = (EditText) findViewById(R.id.DescribeET);
		nameTip = (TextView) findViewById(R.id.NameTV);
		sequenceTip = (TextView) findViewById(R.id.SequenceTV);
		openSubclassButton = (RadioButton) this.findViewById(R.id.OpenSubclass);
		closeSubclassButton = (RadioButton) this.findViewById(R.id.CloseSubclass);
		subclassGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		// Registers this activity as the radio group's listener, so onCheckedChanged receives the
		// subclass toggles.
		subclassGroup.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * Launches the other app's main activity when its package is installed. Otherwise it deletes
	 * any old copy of the bundled APK under the external db folder, copies the raw resource there
	 * again and asks the system to open it.
	 */
	public void openOrInstallApp(){
		if(FileUtils.isAppInstalled(ClassEdit.this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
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
			
			FileHelper.copyRawToFile(ClassEdit.this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			FileUtils.openFile(ClassEdit.this, FileHelper.getExternalStoragePath() + "db/", "yesllwzdq.apk");
		}
	}
	
	
	public void openRecommendPage(){
		ActivityStarter.startActivity(ClassEdit.this, UrlShow.class, "Url", "http://www.shop.example/cktuijian.html",
		
				"", "", "Task");
	}
	
	
	public void saveChanges(){
		// Time.month is zero-based, hence the +1 below. Fields are not zero-padded, so a minute of
		// 5 is written as "5", not "05".
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		
		int year = t.year;
		int month = t.month+1;
		int day = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		String updateTime=year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
		
		
		DatabaseHelper myDb = new DatabaseHelper(ClassEdit.this,"/CangKuGuanLiXiTong12345/" ,"cangkuguanlixitong12345.db" ,R.raw.cangkuguanlixitong12345);
		// Single quotes are doubled so the text fits inside SQL string literals. Sequence goes
		// through ValueUtils.parseInt before it is stored, and the row is matched by classId.
		myDb.updateRows("tb_Class", " set IfSubclass = '"+subclassFlag+"',Describe = '"+describeEdit.getText().toString().replace("'", "''")+"',Name = '"+nameEdit.getText().toString().replace("'", "''")+"',Sequence = '"+ValueUtils.parseInt(sequenceEdit.getText().toString())+"',UpdateTime = '"+updateTime+"'", "where id="+classId);
		myDb.close();
		ActivityStarter.startActivity(ClassEdit.this, ClassList.class, "", "", "", "", "Top");
	}
	
	@Override
	public void onBackPressed() {
		
		ActivityCollector.finishActivity(ClassEdit.this);
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group==this.subclassGroup&&dataLoaded){
    		//在这里处理开启还是关闭子类
        	
        	if (checkedId == this.openSubclassButton.getId()){
        		// At grade 5 the close button is checked instead. That fires this listener again
        		// with the close id, which leaves subclassFlag at 0.
        		if(grade == 5){
        			closeSubclassButton.setChecked(true);
        			subclassFlag = 0;
            		showMessageDialog(this, "只能支持五级分类。亲正常情况下不需要这么多层级吧。。");
        		}else{
        			subclassFlag = 1;
            		showMessageDialog(this, "在品种很少的情况下、开启子类会让使用变得繁琐。只有在产品品种特别多的情况下、才开启子类。\n\n例如：服装的子类有（男装 女装  内衣）  、女装的子类有（连衣裙  女士衬衫   女士牛仔裤）");
        		}
        		
        		
            }
            else {
            	subclassFlag = 0;
            }
    		
    	}
	}

	
	

	@Override
	protected void onCreate(Bundle paramBundle) {
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(paramBundle);
		
		setContentView(R.layout.class_add1);
		findViews();
		BaseListActivity.upgradeDatabase(this);
	    ActivityCollector.addActivity(ClassEdit.this);
		this.setTitle("修改物品分类");
		
		// Defaults to 0 when the extra is missing.
		classId = ValueUtils.getIntExtraSafe(this, "ClassID", 0);
		// Counts how many times this screen has been opened, in the shared "BrowseFrequency"
		// preference. The install button stays hidden while the count is below 20000.
		int num = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", num+"");
		if(num < 20000)
			installButton.setVisibility(View.INVISIBLE);

		
		String name = "";
		String sequence = "";
		
		
		DatabaseHelper myDbHelper = new DatabaseHelper(ClassEdit.this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		Cursor myCur = myDbHelper.query("id,Name,Sequence,Describe,IfSubclass,Parent,Grade", "tb_Class", "where id="+classId, "order by id desc");
        // Only the first matching row is read. When none matches, the fields stay empty and
        // dataLoaded stays false.
        if (myCur.moveToNext())
        {
        	name = myCur.getString(myCur.getColumnIndex("Name"));
        	sequence =  myCur.getString(myCur.getColumnIndex("Sequence"));
        	this.describeEdit.setText(myCur.getString(myCur.getColumnIndex("Describe")));
        	subclassFlag =  ValueUtils.parseInt(myCur.getString(myCur.getColumnIndex("IfSubclass")));
        	// This check happens before dataLoaded is set, so the listener's branch is skipped and
        	// no message dialog is shown while the form loads.
        	if(subclassFlag == 1)
        		openSubclassButton.setChecked(true);
        	dataLoaded = true;
        	parentId =  ValueUtils.parseInt(myCur.getString(myCur.getColumnIndex("Parent")));
        	grade =  ValueUtils.parseInt(myCur.getString(myCur.getColumnIndex("Grade")));
        }
        myCur.close();
        myDbHelper.close();
		
        
       
        
        
		
		saveButton.setText("保存修改");
		nameEdit.setText(name);
		sequenceEdit.setText(DialogUtil.zeroToEmpty(sequence));
		
		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOrInstallApp();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name shows a toast and nothing is saved.
				if(nameEdit.getText().toString().length()<1){
					ToastUtils.showToast(ClassEdit.this, "\n\n请输入分类名称！\n\n", 0, 200, 1);
				}
				else{
					saveChanges();
				}
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(classId + "");
			}
		});
		
		nameTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showMessageDialog(ClassEdit.this, "例如：香蕉的分类应该填写（水果）、\n桌子的分类名称应该填写（家具）、\n扳手的分类名称应该填写（五金）");
			}
		});
		
		sequenceTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showMessageDialog(ClassEdit.this, "排序请输入数字、数字越大排序越靠前\n例如:一共有30个物品排序数字输入30的排第一、29排第二、28排第三以此类推。。。");
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		
		int id = item.getItemId();
		switch (id){
		case R.id.Options1:
			openOrInstallApp();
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
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Finishes this screen when automatic login does not succeed.
		if(!BaseListActivity.tryAutoLogin(this))
			ActivityCollector.finishActivity(ClassEdit.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		int num = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", num+"");
		if(num >= 25)
			getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
