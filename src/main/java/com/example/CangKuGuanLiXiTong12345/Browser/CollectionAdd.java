package com.example.CangKuGuanLiXiTong12345.Browser;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.Base64Cipher;
import android.Wei.MathUtils;
import android.Wei.ToastUtils;
import android.Wei.PrefsUtils;
import android.Wei.DatabaseHelper;
import android.Wei.ValueUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.text.SimpleDateFormat;

public class CollectionAdd extends DialogUtil {
	private Button saveButton;
	private Button recommendButton;
	private EditText titleEdit;
	private EditText urlEdit;
	private EditText timeEdit;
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
	private RelativeLayout adLayout;
	/**
	 * Builds the Intent directly, with only the "Url" extra, instead of going through
	 * ActivityStarter.
	 */
	public void openUrl(String url)
	{   	
        Intent intent = new Intent();
        intent.setClass(this, UrlShow.class);
        intent.putExtra("Url", url);
     	this.startActivity(intent);
	}
	/**
	 * Resolves the views in collection_edit, so it must follow setContentView.
	 */
	public void initViews() {
		saveButton = (Button) findViewById(R.id.Button01);
	    recommendButton = (Button) findViewById(R.id.Button02);
	    titleEdit = (EditText) findViewById(R.id.EditText01);
	    urlEdit = (EditText) findViewById(R.id.EditText02);
	    timeEdit = (EditText) findViewById(R.id.EditText03);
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
	 * Opens a fixed recommendation page through openUrl.
	 */
	public void openRecommendUrl()
	{
		openUrl("http://www.apps.example/cktuijian.html");
	}
	/**
	 * Any exception is swallowed, so a failed insert shows no message and leaves the form open.
	 */
	public void saveCollection()
	{
		try
		{
			// The trimmed title needs at least 1 character and the trimmed URL at least 3. Each
			// check shows its toast and returns before the database is touched.
			if (titleEdit.getText().toString().trim().length() < 1)
			{
				ToastUtils.showToast(CollectionAdd.this, "\n\n\u8bf7\u8f93\u5165\u7f51\u5740\u6807\u9898\uff01\n\n",0,200,1);
				return;
			}
			if (urlEdit.getText().toString().trim().length() < 3)
			{
				ToastUtils.showToast(CollectionAdd.this, "\n\n\u8bf7\u8f93\u5165\u7f51\u5740\uff01\n\n",0,200,1);
				return;
			}
			// The stored time is taken again at the moment of saving. The text in timeEdit is
			// never read back.
			String saveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new java.sql.Date(System.currentTimeMillis()));
			String title = titleEdit.getText().toString().trim();
			title = Base64Cipher.encrypt(title);
			String url = urlEdit.getText().toString().trim();
			// no scheme given: prepend http://
			if (ValueUtils.equalsSafe(url.replace("://", ""), url))
			{
				url = "http://" + url;
			}
			DatabaseHelper databaseHelper = new DatabaseHelper(this,
					"/CangKuGuanLiXiTong12345/",
					"website.db", R.raw.website);
			// Single quotes in the URL are doubled so it stays inside its SQL string literal,
			// turning "it's" into "it''s".
			databaseHelper.insertRow(
					"tb_Collection",
					"UpdateTime,Url,Title", "'" + saveTime + "','" + url.replace("'", "''")
							+ "','" + title + "'");
			databaseHelper.close();
			ToastUtils.showToast(CollectionAdd.this, "\u6dfb\u52a0\u6536\u85cf\u6210\u529f\uff01",0,200,1);
			// The success toast is shown before the activity finishes, so it only appears when the
			// insert did not throw.
			ActivityCollector.finishActivity(CollectionAdd.this);
		} 
		catch (Exception ex)
		{
		}
	}
	/**
	 * Leaves through ActivityCollector, which registered this activity in onCreate.
	 */
	public void onBackPressed()
	{
		ActivityCollector.finishActivity(CollectionAdd.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	// Has to come before setContentView to take effect.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_edit);
		initViews();
        ActivityCollector.addActivity(this);
		// This counter is shared with BrowsingRecordList, so opening either screen raises it.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils
				.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency",
				BrowseFrequency + "");
		if (BrowseFrequency < 20000)
		{
			// INVISIBLE keeps the recommend button's space in the layout, while GONE removes the
			// panel entirely.
			recommendButton.setVisibility(View.INVISIBLE);
			adLayout.setVisibility(View.GONE);
		}
		// Shows the current time in the form when it opens.
		timeEdit.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new java.sql.Date(System.currentTimeMillis())));
	    saveButton.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				saveCollection();}
		});
	    recommendButton.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openRecommendUrl();}
		});
		
		// Buttons 1 to 9 each use the index at their own position, for both the label and the feed
		// code.
		final int[] indices = MathUtils.randomIndices(0, 30, 9);
		
		adButton1.setText(BaseListActivity.getCategory(indices[0]));
		adButton2.setText(BaseListActivity.getCategory(indices[1]));
		adButton3.setText(BaseListActivity.getCategory(indices[2]));
		adButton4.setText(BaseListActivity.getCategory(indices[3]));
		adButton5.setText(BaseListActivity.getCategory(indices[4]));
		adButton6.setText(BaseListActivity.getCategory(indices[5]));
		adButton7.setText(BaseListActivity.getCategory(indices[6]));
		adButton8.setText(BaseListActivity.getCategory(indices[7]));
		adButton9.setText(BaseListActivity.getCategory(indices[8]));
	
		adButton1.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[0]));}
		});
		adButton2.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[1]));}
		});
		adButton3.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[2]));}
		});
		adButton4.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[3]));}
		});
		adButton5.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[4]));}
		});
		adButton6.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[5]));}
		});
		adButton7.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[6]));}
		});
		adButton8.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[7]));}
		});
		adButton9.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				BaseListActivity.openFeed(CollectionAdd.this, BaseListActivity.getCategoryCode(indices[8]));}
		});
		// The tenth button ignores the random indices and opens a fixed page.
		adButton10.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
    			ActivityStarter.startActivity(CollectionAdd.this, UrlShow.class, "Url","http://www.apps.example/tuijian.html?package=GengDuo","","","Task");}
		});
	}
    /**
     * This raises the shared counter a second time for the same screen. The main menu is inflated
     * only once the value reaches 25. For example, a stored 23 becomes 24, and no menu items are
     * added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils
				.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency",
				BrowseFrequency + "");
		if (BrowseFrequency >= 25)
		{
			getMenuInflater().inflate(R.menu.main, menu);
		}
        return true;
    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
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
	}
}
