/*
 * Edits one supplier category row in tb_SupplierClass. onCreate reads the ClassID extra into
 * classId, loads that row's Name and Sequence into the two edit fields, and wires the buttons.
 * Save writes the name, the sequence and a timestamp back to the same row, then opens
 * SupplierClassList. Delete asks for confirmation, then sets IfHide=1 on the row instead of
 * removing it. The shared BrowseFrequency preference counter is raised on every create and menu
 * creation, and it decides whether the promotional views and the options menu appear.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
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
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

public class SupplierClassEdit extends DialogUtil {
private Button downloadButton;
private Button saveButton;
private EditText nameEdit;
private EditText sequenceEdit;
private Button adButton1;
private Button adButton2;
private Button adButton3;
private Button adButton4;
private Button adButton5;
private Button adButton6;

private Button adButton7;
private Button adButton8;
private Button adButton9;
private Button adButton10;
private RelativeLayout adViewLayout;
private Button deleteButton;
/**
 * classId starts at 0 and holds the row being edited once onCreate reads the intent extra; the
 * save and delete paths both use it in their where clause.
 */
int i=0;

private int classId= 0;

	/**
	 * Only the positive button acts: it hides the row, finishes this screen and then ends the
	 * process with System.exit(0); the negative button just dismisses the dialog.
	 */
	protected void confirmDelete(final String CID){
		new AlertDialog.Builder(this)
		.setTitle("是否删除这条记录？" )    
		.setIcon(android.R.drawable.ic_delete)    
		.setPositiveButton("是", new DialogInterface.OnClickListener() {    
		   @Override    
		   public void onClick(DialogInterface dialog, int which) {    
				
				hideRecord(CID);
				finish();
				System.exit(0);//结束当前进程
			} })   
		   .setNegativeButton("否",new DialogInterface.OnClickListener() {  
		
			   @Override  
			    public void onClick(DialogInterface dialog, int which) {  
			    
			     }  
			     }).show();
		
	}
	
	/**
	 * Soft delete: the list query keeps only IfHide=0 rows, so setting IfHide=1 removes the
	 * category from SupplierClassList while the row stays in the table.
	 */
	protected void hideRecord(String CID) {
		try{
			DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
			// CID is pasted straight into the where clause, so it must be a numeric id string;
			// confirmDelete gets it from classId.
			dbHelper.updateRows("tb_SupplierClass", "set IfHide=1", "where id="+CID+"");
			dbHelper.close();
            ActivityStarter.startActivity(this, SupplierClassList.class, "", "", "","", "Top");
		}catch(Exception e){}	
			
		}

	
	
	
	/**
	 * Must run after setContentView, because findViewById only finds views in the inflated
	 * supplier_class_add layout.
	 */
	public void bindViews(){

	     downloadButton = (Button) findViewById(R.id.SWGJButton);
	     saveButton = (Button) findViewById(R.id.CountButton);
	     deleteButton = (Button) findViewById(R.id.Button03);
		 nameEdit = (EditText) findViewById(R.id.NameET);
	     sequenceEdit = (EditText) findViewById(R.id.SequenceET);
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
     
     
	    adViewLayout = (RelativeLayout)findViewById(R.id.adView);
	}
	
	/**
	 * If the package is installed, its main activity is launched through an explicit component.
	 * Otherwise a bundled raw resource is written as an .apk under the external-storage db folder
	 * and opened.
	 */
	public void openDownloadApp() {
		boolean installed = FileUtils.isAppInstalled(this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan");
		if( installed == true ){
			Intent intent = new Intent();  
            ComponentName cn = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan","com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");  
            intent.setComponent(cn); 
            // Android delivers no result when the request code is negative, so this call works
            // like a plain startActivity.
            startActivityForResult(intent, -1);
		}else{
		final String TarDirectory = FileHelper.getExternalStoragePath() + "db";
		final String TarFile = TarDirectory+"/yesllwzdq.apk";
		File ff = new File(TarFile);
		FileHelper fdh = new FileHelper();
		// Deleting any earlier copy first means copyRawToFile always writes a fresh file at the
		// same path.
		fdh.deleteRecursive(ff);
		String res_name = "yesllwzdq";
		String file_ext = ".apk";
		String dir = "db";
		int resourceId = R.raw.yesllwzdq;
		FileHelper.copyRawToFile(this, dir, res_name+file_ext,resourceId);
		FileUtils.openFile(this, FileHelper.getExternalStoragePath()+"db/",res_name+file_ext);
		}
	}
	public void openRecommendations(){
		ActivityStarter.startActivity(this, UrlShow.class,"Url","http://www.appmaker.example/cktuijian.html","","","Task");
		
	}
	public void saveSupplierClass(){
		Time t=new Time(); 
		t.setToNow();
		int year = t.year;
		// Time.month counts from 0, so 1 is added to get the calendar month.
		int month = t.month +1;
		int day = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		// Fields are not zero-padded: a minute of 7 is written as 7, not 07, so UpdateTime strings
		// do not sort by plain text comparison.
		String now =year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
		
		 DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		 // Each single quote in the name is doubled so the text stays inside the SQL string
		 // literal; the row is chosen by classId.
		 dbHelper.updateRows("tb_SupplierClass", " set Name = '"+nameEdit.getText().toString().replace("'", "''")+"',Sequence = '"+ ValueUtils.parseInt(sequenceEdit.getText().toString()) +"',UpdateTime = '"+now+"'", "where id="+classId+"");
		 dbHelper.close();
		  ActivityStarter.startActivity(this, SupplierClassList.class, "", "", "","", "Top");
	}
	@Override
	public void onBackPressed()  
	{  
	    ActivityCollector.exitApp(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The fullscreen window flags are set before super.onCreate and setContentView, so they
		// apply when the window is first built.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.supplier_class_add);
        
        bindViews();
		BaseListActivity.upgradeDatabase(this);
		ActivityCollector.addActivity(this);
        
        setTitle("修改供应商分类");
        
		 // When the extra is missing, classId is 0; if the query then returns no row, Name and
		 // Sequence keep their empty-string defaults.
		 classId = ValueUtils.getIntExtraSafe(this, "ClassID", 0);
		
		 // The counter is raised and saved on every create. Below 20000 the promotional layout is
		 // removed (GONE), while the download button becomes INVISIBLE and so still takes its
		 // space in the layout.
		 int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
		 PrefsUtils.putPref(this,"BrowseFrequency",""+BrowseFrequency);
		 if (BrowseFrequency < 20000){
			 adViewLayout.setVisibility(View.GONE);
			 downloadButton.setVisibility(View.INVISIBLE);
		 }
		 
	
		 
		 String Sequence ="" ;
		 String Name ="";
		
		 DatabaseHelper dbHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		 Cursor  c=	dbHelper.query("id,Name,Sequence","tb_SupplierClass","where id="+classId, "order by id desc");
		 
		 // Only the first row of the cursor is read; the id filter should match at most one row.
		 if(c.moveToNext()){
			 Name =  c.getString(c.getColumnIndex("Name"));
			 Sequence =  c.getString(c.getColumnIndex("Sequence"));
	    }
	    c.close();
	    dbHelper.close();
	   
	    
	    saveButton.setText("保存修改");
	    nameEdit.setText(Name);
	    sequenceEdit.setText(SupplierClassEdit.zeroToEmpty(Sequence));
	    
	    
	    downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				    openDownloadApp();
			}
		});
	    
	    saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty name is rejected; the length is checked without trimming, so a
				// name of only spaces passes and is saved.
				if(nameEdit.getText().toString().length()<1){
				  ToastUtils.showToast(SupplierClassEdit.this, "\n\n请输入分类名称！\n\n", 0, 200, 1);
				}else{
					saveSupplierClass();				
				}
			}
		});
	    
	    deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				 confirmDelete(""+classId+"");
			
			}
		});
	    
	    
	    
	  
	    // Entries 0 to 8 of adi are read, one per button from adButton1 to adButton9, so the array
	    // must hold at least nine values; adButton10 opens a fixed page instead.
	    int[] adi = MathUtils.randomIndices(0,30,9);
	    adButton1.setText(BaseListActivity.getCategory(adi[0]));
	    adButton2.setText(BaseListActivity.getCategory(adi[1]));
	    adButton3.setText(BaseListActivity.getCategory(adi[2]));
	    adButton4.setText(BaseListActivity.getCategory(adi[3]));
	    adButton5.setText(BaseListActivity.getCategory(adi[4]));
	    adButton6.setText(BaseListActivity.getCategory(adi[5]));
	    adButton7.setText(BaseListActivity.getCategory(adi[6]));
	    adButton8.setText(BaseListActivity.getCategory(adi[7]));
	    adButton9.setText(BaseListActivity.getCategory(adi[8]));
	    adButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The anonymous listeners read adi, which the language allows because the local is
				// never reassigned.
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[0]));
			}
		});
	    
	    adButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[1]));
			}
		});
	    
	     adButton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[2]));
			}
		});
	     
	    adButton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[3]));
			}
		});
	    
	    adButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[4]));
			}
		});
	    
	    adButton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[5]));
			}
		});
 
	     adButton7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[6]));
			}
		});
	    
	    adButton8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[7]));
			}
		});
	    
	    adButton9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseListActivity.openFeed(SupplierClassEdit.this,BaseListActivity.getCategoryCode(adi[8]));
			}
		});
	    adButton10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 ActivityStarter.startActivity(SupplierClassEdit.this, UrlShow.class,"Url","http://www.appmaker.example/tuijian.html?package=GengDuo","","","Task");
			}
		});
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Each menu creation raises the same counter again, so opening this screen once raises it
        // by two; the menu is inflated only once the counter reaches 25.
        int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
        PrefsUtils.putPref(this,"BrowseFrequency",""+BrowseFrequency);
        if (BrowseFrequency >= 25){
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
		// Ids other than Options1 and Options2 are ignored, and the method returns true in every
		// case.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()){
			case R.id.Options1:
			    openDownloadApp();
			    break;
			case R.id.Options2:
			    openRecommendations();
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
		// The screen stays open only when tryAutoLogin succeeds; otherwise the whole app is exited
		// through ActivityCollector.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
	}
}
