/*
 * Collects a supplier's company, contact name, address, phone, website, description and sequence
 * number, and inserts them as one row into the tb_Supplier table of cangkuguanlixitong12345.db.
 * Each row is tagged with the UserID from preferences, the ClassID intent extra and the current
 * time. onCreate binds the views, loads that id state into fields and installs the click handlers;
 * saveSupplier reads the edit texts only when the save button's checks pass. A BrowseFrequency
 * preference counter, raised on every create and every options-menu build, decides whether the
 * promotion panel, swgjButton and the options menu appear. Back and a failed auto-login on resume
 * both go to ActivityCollector.exitApp.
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
import android.net.Uri;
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

public class SupplierAdd extends DialogUtil 
{
	private Button countButton;
	private Button swgjButton;
	private Button button01;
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
	private Button callButton;
	private Button urlButton;

	private EditText companyEdit;
	private EditText sequenceEdit;
	private EditText nameEdit;
	private EditText addressEdit;
	private EditText telephoneEdit;
	private EditText websiteEdit;
	private EditText describeEdit;

	private RelativeLayout adLayout;

	int pendingCount=0;
	
	/**
	 * Owner id written to the UserID column, read from preferences in onCreate as a string with
	 * "0" as the default.
	 */
	private String userId;
	/**
	 * Supplier category written to ClassID, taken from the ClassID intent extra in onCreate; it
	 * stays 0 when the extra is absent.
	 */
	private int classId=0;
	
	/**
	 * Every lookup resolves against the current content view, so this must run after
	 * setContentView and before any listener or visibility call uses these fields.
	 */
	public void bindViews()
	{
		swgjButton = (Button)findViewById(R.id.SWGJButton);
		countButton = (Button)findViewById(R.id.CountButton);
		button01 = (Button)findViewById(R.id.Button01);
		callButton = (Button)findViewById(R.id.Button03);
		urlButton = (Button)findViewById(R.id.Button04);
		
		companyEdit = (EditText)findViewById(R.id.CompanyET);
		sequenceEdit = (EditText)findViewById(R.id.SequenceET);
		nameEdit = (EditText)findViewById(R.id.NameET);
		addressEdit = (EditText)findViewById(R.id.AddressET);
		telephoneEdit = (EditText)findViewById(R.id.TelephoneET);
		websiteEdit = (EditText)findViewById(R.id.WebsiteET);
		describeEdit = (EditText)findViewById(R.id.DescribeET);	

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
	 * When the named package is installed, its MainActivity is started through an explicit
	 * component; otherwise an APK is rewritten from a raw resource under external storage and
	 * handed to FileUtils.openFile.
	 */
	public void launchOrInstall()
    {
		if(FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan"))
		{
		    Intent intent = new Intent();
		    ComponentName cn = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
		    intent.setComponent(cn);
		    // Android delivers no result for a negative request code, so this acts like a plain
		    // start.
		    startActivityForResult(intent, -1); 
	    }
		else
		{
			String mNewPath = FileHelper.getExternalStoragePath() + "db";
			String mPath = mNewPath + "/yesllwzdq.apk";
			File mFile = new File(mPath);
			FileHelper fileHelper = new FileHelper();					
			// Any leftover file at that path is removed before the raw resource is copied over it.
			fileHelper.deleteRecursive(mFile);

			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk", R.raw.yesllwzdq);
			// This directory plus file name is the same path already built into mPath.
			FileUtils.openFile(this, FileHelper.getExternalStoragePath()+"db/" ,"yesllwzdq.apk" );
		}
    }
    
    public void openRecommendPage()
    {
		// Reached from the Options2 menu item; it shows a fixed recommendation page inside the
		// UrlShow activity.
		ActivityStarter.startActivity(SupplierAdd.this, UrlShow.class,
				"Url", "http://www.apps.example/cktuijian.html", "", "",
				"Task");
    }


    /**
     * Only the countButton handler calls this, after validation. It builds one insert from the
     * current field text, and each call opens and closes its own DatabaseHelper.
     */
    public void saveSupplier()
    {
    	Time mTime = new Time();
    	mTime.setToNow(); // 取得系统时间。
    	
    	// Android Time months run 0 to 11, hence the +1, and no part is zero-padded, so 9:05:03 is
    	// stored as 9:5:3.
    	String time = mTime.year + "-" + (mTime.month + 1) + "-" + mTime.monthDay + " " 
    			+ mTime.hour + ":" + mTime.minute + ":" + mTime.second;
    	
    	// Single quotes are doubled so the values stay valid SQL string literals
    	String company = companyEdit.getText().toString().replace("'", "''");
    	int sequence = ValueUtils.parseInt(sequenceEdit.getText().toString());
    	String name = nameEdit.getText().toString().replace("'", "''");
    	String address = addressEdit.getText().toString().replace("'", "''");
    	String telephone = telephoneEdit.getText().toString().replace("'", "''");
    	String website = websiteEdit.getText().toString().replace("'", "''");
    	String describe = describeEdit.getText().toString().replace("'", "''");

		final DatabaseHelper db = new DatabaseHelper(SupplierAdd.this, "/CangKuGuanLiXiTong12345/", 
				"cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);

    	// Column order must match the value order slot by slot, ten of each; for example the fifth
    	// column, Name, takes the fifth value, name.
    	String fields = "Describe,Website,Telephone,Address,Name,ClassID,Company,UpdateTime,Sequence,UserID";
    	String values = "'" + describe + "','" + website + "','" + telephone + "','" + address + "','" + name + "','" + classId + "','" +
    			company + "','" + time + "','" + sequence + "','" + userId + "'";
		// Every value is passed as a quoted literal, including the numeric classId and sequence.
		db.insertRow("tb_Supplier", fields, values);
		
		db.close();
    }
    

	/**
	 * Back is handed to ActivityCollector.exitApp instead of the default finish.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityCollector.exitApp(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The fullscreen flag is set on the window before the layout is attached.
		this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);

		// (int)(Math.random()*2)+1 is 1 or 2; for example a draw of 0.73 gives 1.46, truncated to
		// 1, plus 1 makes 2.
		int adValue =(int)(Math.random()*(2 - 1 + 1)) + 1;
		
		if(adValue==1)
		    setContentView(R.layout.supplier_add1);
		else
		    setContentView(R.layout.supplier_add1);
	    // bindViews depends on the layout just set; calling it earlier would leave every view
	    // field null.
	    bindViews();

	    BaseListActivity.upgradeDatabase(SupplierAdd.this);

	    // Registering here lets the exitApp calls from back and onResume include this activity.
	    ActivityCollector.addActivity(this);
	    
	    setTitle("添加供应商");	
	    
        userId = PrefsUtils.getPref(SupplierAdd.this, "UserID", "0");
		classId = ValueUtils.getIntExtraSafe(SupplierAdd.this, "ClassID", 0);

		// This shares its key with onCreateOptionsMenu. With 19999 stored, this visit makes 20000
		// and the panel stays; any lower result hides it.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(SupplierAdd.this, "BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(SupplierAdd.this, "BrowseFrequency", browseFrequency+"");
		if(browseFrequency<20000)
		{
			// GONE drops these views from layout, so the rest of the screen closes up the gap.
			adLayout.setVisibility(View.GONE);
			swgjButton.setVisibility(View.GONE);
		}
        
		// INVISIBLE hides button01 but keeps its space in the layout.
		button01.setVisibility(View.INVISIBLE);
		swgjButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
    			launchOrInstall();
    		}
    	});
		
		countButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
    			// The checks stop at the first failure, so one tap shows at most one toast, and
    			// nothing is saved until all three pass.
    			if (companyEdit.getText().toString().length()<1)
    			{
    				ToastUtils.showToast(SupplierAdd.this, "\n\n请输入公司名称！\n\n", 0 ,200 ,1);
    			}
    			else if (nameEdit.getText().toString().length()<1)
    			{
    				ToastUtils.showToast(SupplierAdd.this, "\n\n请输入联系人！\n\n", 0 ,200 ,1);
    			}
    			else if (telephoneEdit.getText().toString().length()<10)
    			{
    				ToastUtils.showToast(SupplierAdd.this, "\n\n请输入联系电话！\n\n", 0 ,200 ,1);
    			}
    			else
    			{
					// finish and System.exit come after saveSupplier has inserted and closed the
					// database, so the row is written before the process ends.
					saveSupplier();
					
					finish();
					System.exit(0);
    				
    			}
    		}
    	}); 
		
		callButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				// ACTION_CALL dials the typed text at once, without the dialer confirming, and
				// Android requires the CALL_PHONE permission for it.
				Uri uri = Uri.parse("tel:" + telephoneEdit.getText().toString());
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
    		}
    	});
		
		urlButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				String url = websiteEdit.getText().toString();
    			url = url.contains("://") ? url : "http://" + url;
    			
				ActivityStarter.startActivity(SupplierAdd.this, UrlShow.class,
						"Url", url, "", "", "Task");
    		}
    	});     

		// Nine slots are read below, so randomIndices must return at least nine. The array is
		// final so each click handler can capture it and open the same category whose label its
		// button shows.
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

		// Each of the nine buttons opens the feed for the category code at its own positions slot.
		adButton1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[0]));
    		}
    	});
		adButton2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[1]));
    		}
    	});
		adButton3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[2]));
    		}
    	});
		adButton4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[3]));
    		}
    	});
		adButton5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[4]));
    		}
    	});
		adButton6.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[5]));
    		}
    	});
		adButton7.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[6]));
    		}
    	});
		adButton8.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[7]));
    		}
    	});
		adButton9.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
    		{
				BaseListActivity.openFeed(SupplierAdd.this, BaseListActivity.getCategoryCode(positions[8]));
    		}
    	});
    	
		// adButton10 gets no category label and opens a fixed page rather than a feed.
		adButton10.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View view)
            {
				ActivityStarter.startActivity(SupplierAdd.this, UrlShow.class,
						"Url", "http://www.apps.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });

	}
	
	/**
	 * Each menu build raises the same counter as onCreate, so it also counts as a visit. The menu
	 * is inflated only from 25 up; for example 24 stored becomes 25 and shows it. Returning true
	 * lets Android show the menu, which is empty when nothing was inflated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(SupplierAdd.this, "BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(SupplierAdd.this, "BrowseFrequency", browseFrequency+"");
		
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
		super.onOptionsItemSelected(item);
    	
    	switch(item.getItemId())
    	{
			// Options1 does what swgjButton does, and Options2 opens the same recommendation page.
			case R.id.Options1:
				launchOrInstall();
				break;
			case R.id.Options2:
				openRecommendPage();
				break;
			default: break;
    	}

    	// true is returned for every item, unknown ids included, so each selection counts as
    	// handled.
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

		// The login check runs on every resume, not only the first, and a failure ends the app.
		if(!BaseListActivity.tryAutoLogin(SupplierAdd.this))
			ActivityCollector.exitApp(this);
		
	}
}
