/*
 * Collects a supplier category's name and sequence number, requires a name, and inserts one row
 * into tb_SupplierClass of cangkuguanlixitong12345.db. Each row carries the stored user id and the
 * current time. onCreate binds the views, loads the user id, raises the BrowseFrequency preference
 * counter that decides whether the promotion panel appears, and wires the buttons.
 * saveSupplierClass reads the fields only after the save button's check passes. Back and a failed
 * auto-login on resume both go to ActivityCollector.exitApp.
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
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

public class SupplierClassAdd extends DialogUtil 
{
	private Button countButton;
	private Button swgjButton;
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

	private EditText nameEdit;
	private EditText sequenceEdit;

	private RelativeLayout adLayout;

	int pendingCount=0;
	
	/**
	 * Read from the UserID preference in onCreate, with "0" as the default, and written unchanged
	 * into the UserID column.
	 */
	private String userId;
	
	/**
	 * These lookups need the layout set in onCreate, so this must run after setContentView and
	 * before any listener is attached.
	 */
	public void bindViews()
	{
		swgjButton = (Button)findViewById(R.id.SWGJButton);
		countButton = (Button)findViewById(R.id.CountButton);

		nameEdit = (EditText)findViewById(R.id.NameET);
		sequenceEdit = (EditText)findViewById(R.id.SequenceET);

		adButton1 = (Button)findViewById(R.id.ButtonAD1);
		adButton2 = (Button)findViewById(R.id.ButtonAD2);
		adButton3 = (Button)findViewById(R.id.ButtonAD3);
		adButton4 = (Button)findViewById(R.id.ButtonAD4);
		adButton5 = (Button)findViewById(R.id.ButtonAD5);
		adButton6 = (Button)findViewById(R.id.ButtonAD6);
		adButton7 = (Button)findViewById(R.id.ButtonAD7);
		adButton8 = (Button)findViewById(R.id.ButtonAD8);
		adButton9 = (Button)findViewById(R.id.ButtonAD9);
		adButton10 = (Button)findViewById(R.id.ButtonAD10);
		adLayout = (RelativeLayout)findViewById(R.id.adView);
	
	}
	
	/**
	 * An installed target package is launched through its MainActivity component; otherwise the
	 * APK is copied out of a raw resource into external storage and opened via FileUtils.
	 */
	public void launchOrInstall()
    {
		if(FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan"))
		{
		    Intent intent = new Intent();
		    ComponentName cn = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
		    intent.setComponent(cn);
		    // A negative request code means no result comes back, so this behaves like a plain
		    // start.
		    startActivityForResult(intent, -1); 
	    }
		else
		{
			String mNewPath = FileHelper.getExternalStoragePath() + "db";
			String mPath = mNewPath + "/yesllwzdq.apk";
			File mFile = new File(mPath);
			FileHelper fileHelper = new FileHelper();					
			// The old file is deleted before the copy, so the raw resource is written onto an
			// empty path.
			fileHelper.deleteRecursive(mFile);

			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
		    // The directory and file name here join to the same path as mPath above.
		    FileUtils.openFile(this, FileHelper.getExternalStoragePath()+"db/" ,"yesllwzdq.apk" );
		}
    }
    
    /**
     * Reached from the Options2 menu item; it loads a fixed recommendation page in the UrlShow
     * activity.
     */
    public void openRecommendPage()
    {
		ActivityStarter.startActivity(SupplierClassAdd.this, UrlShow.class,
				"Url", "http://www.apps.example/cktuijian.html", "", "",
				"Task");
    }


    /**
     * Only the save handler calls this, after the name check. It opens its own DatabaseHelper,
     * inserts one row and closes it.
     */
    public void saveSupplierClass()
    {
    	Time mTime = new Time();
    	mTime.setToNow(); // 取得系统时间。
    	
    	// The month gets +1 because Android Time counts months from 0, and parts are not padded,
    	// so 14:07:09 becomes 14:7:9.
    	String time = mTime.year + "-" + (mTime.month + 1) + "-" + mTime.monthDay + " " 
    			+ mTime.hour + ":" + mTime.minute + ":" + mTime.second;
    	
    	// Single quotes are doubled so the value stays a valid SQL string literal
    	String name = nameEdit.getText().toString().replace("'", "''");
    	int sequence = ValueUtils.parseInt(sequenceEdit.getText().toString());

		final DatabaseHelper db = new DatabaseHelper(SupplierClassAdd.this, "/CangKuGuanLiXiTong12345/", 
				"cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);

    	// Four columns pair in order with the four quoted values below; for example the third
    	// column, Sequence, takes sequence.
    	String fields = "Name,UpdateTime,Sequence,UserID";
    	// The integer sequence is quoted like the text values.
    	String values = "'" + name + "','" + time + "','" + sequence + "','" + userId + "'";
		db.insertRow("tb_SupplierClass", fields, values);
		
		db.close();
    }
    

	/**
	 * Back goes straight to ActivityCollector.exitApp rather than the default finish.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityCollector.exitApp(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The window is switched to fullscreen before the layout is attached.
		this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		// This screen always uses this single layout.
		setContentView(R.layout.supplier_class_add);

	    bindViews();

	    BaseListActivity.upgradeDatabase(SupplierClassAdd.this);
	    
	    ActivityCollector.addActivity(this);
	    
	    setTitle("添加供应商分类");	
	    
        userId = PrefsUtils.getPref(SupplierClassAdd.this, "UserID", "0");
		
		// This is the same preference key the supplier form and onCreateOptionsMenu raise. Below
		// 20000 after the increment, for example 150, the panel is hidden; from 20000 it stays.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(SupplierClassAdd.this, "BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(SupplierClassAdd.this, "BrowseFrequency", browseFrequency+"");
		if(browseFrequency<20000)
		{
			adLayout.setVisibility(View.GONE);
			// INVISIBLE, unlike the GONE used for adLayout, keeps swgjButton's space reserved in
			// the layout.
			swgjButton.setVisibility(View.INVISIBLE);
		}
        
		swgjButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
    			launchOrInstall();
    		}
    	});
		
		countButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
    			// Only the name is required; an empty sequence still reaches ValueUtils.parseInt
    			// during the save.
    			if (nameEdit.getText().toString().length()<1)
    			{
    				ToastUtils.showToast(SupplierClassAdd.this, "\n\n请输入分类名称！\n\n", 0 ,200 ,1);
    			}
    			else
    			{
    				// The process ends only after saveSupplierClass has inserted and closed the
    				// database, so the row is stored first.
    				saveSupplierClass();
					
					finish();
					System.exit(0);
    			}
    		}
    	}); 

		// The handlers below read nine slots, so randomIndices must yield at least nine. final
		// lets each anonymous listener capture the same indices used for its label.
		final int[] positions= MathUtils.randomIndices(0,30,9);
		adButton1.setText(BaseListActivity.getCategory(positions[0]));
		adButton2.setText(BaseListActivity.getCategory(positions[1]));
		adButton3.setText(BaseListActivity.getCategory(positions[2]));
		adButton4.setText(BaseListActivity.getCategory(positions[3]));

		adButton5.setText(BaseListActivity.getCategory(positions[4]));
		adButton6.setText(BaseListActivity.getCategory(positions[5]));
		adButton7.setText(BaseListActivity.getCategory(positions[6]));
		adButton8.setText(BaseListActivity.getCategory(positions[7]));
		adButton9.setText(BaseListActivity.getCategory(positions[8]));

		// Each of the nine buttons opens the feed whose category code sits at its own positions
		// slot.
		adButton1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[0]));
    		}
    	});
		adButton2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[1]));
    		}
    	});
		adButton3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[2]));
    		}
    	});
		adButton4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[3]));
    		}
    	});
		adButton5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[4]));
    		}
    	});
		adButton6.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[5]));
    		}
    	});
		adButton7.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[6]));
    		}
    	});
		adButton8.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[7]));
    		}
    	});
		adButton9.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierClassAdd.this, BaseListActivity.getCategoryCode(positions[8]));
    		}
    	});
    	
		// adButton10 keeps its layout text and opens a fixed page instead of a category feed.
		adButton10.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View view)
            {
				ActivityStarter.startActivity(SupplierClassAdd.this, UrlShow.class,
						"Url", "http://www.apps.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });

	}
	
	/**
	 * Building the menu counts as a visit on the shared counter. Items appear only from 25 on, so
	 * a stored 24 turns into 25 and shows them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(SupplierClassAdd.this, "BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(SupplierClassAdd.this, "BrowseFrequency", browseFrequency+"");
		
		if(browseFrequency>=25)
			getMenuInflater().inflate(R.menu.main, menu);
	    
		return true;
	}
	
	
	@Override
    protected void onDestroy()
    {
		super.onDestroy();
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		// The return value of super is ignored; the switch below decides the action.
		super.onOptionsItemSelected(item);
    	
    	switch(item.getItemId())
    	{
			case R.id.Options1:
				launchOrInstall();
				break;
			case R.id.Options2:
				openRecommendPage();
				break;
			default: break;
    	}

    	// true is returned for any item, so every selection is reported as consumed.
    	return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Every resume repeats the login attempt, and a failure closes the app even after a
		// successful earlier resume.
		if(!BaseListActivity.tryAutoLogin(SupplierClassAdd.this))
			ActivityCollector.exitApp(this);
		
	}
}
