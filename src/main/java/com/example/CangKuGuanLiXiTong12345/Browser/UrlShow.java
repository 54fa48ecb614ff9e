/*
 * Shows a web page in a full-screen WebView with toolbar buttons, and keeps favourites and
 * browsing history in a local SQLite database. onCreate reads the "Url" extra and configures the
 * WebView. Unless the URL carries the "*NotPracticalWebView" marker, it installs a client whose
 * onPageFinished saves the current URL to preferences, unblocks images and calls
 * UpdateBrowsingHistory. The toggle flag tracks the three menu rows, and ToggleToolBar,
 * onConfigurationChanged and onResume all change it. A screen-bright wake lock is taken in
 * onResume and released in onPause.
 */
package com.example.CangKuGuanLiXiTong12345.Browser;

import android.Wei.ActivityStarter;
import android.Wei.Base64Cipher;
import android.Wei.DatabaseHelper;
import android.Wei.DownloadService;
import android.Wei.FileDownloadListener;
import android.Wei.NetworkUtils;
import android.Wei.OrientationUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.text.SimpleDateFormat;

public class UrlShow extends DialogUtil{

	/**
	 * Both are reassigned on every resume. wakeLock stays null until the first onResume, which is
	 * why onPause checks it before releasing.
	 */
	private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private RelativeLayout adView;
	private WebView webView;
	private Button btnBack,btnForward,btnFresh,btnHome;
	private Button btnInputUrl,btnAddFavorite,btnFavoriteList;
	private Button btnBrowsingHistory,btnToggle,btnExit,btnTuiJian,btnDownload;
	private LinearLayout layout01,layout02,layout03;
	private String url="";
    /**
     * True means the next ToggleToolBar call hides the rows.
     */
    private boolean toggle=true;
    /**
     * Flips the three menu rows between hidden and shown, updating toggle so the next call does
     * the opposite.
     */
    private void ToggleToolBar(){
		if(toggle){
			layout01.setVisibility(View.GONE);
	        layout02.setVisibility(View.GONE);
	        layout03.setVisibility(View.GONE);
	        toggle=false;
		}
		else{
			layout01.setVisibility(View.VISIBLE);
	        layout02.setVisibility(View.VISIBLE);
	        layout03.setVisibility(View.VISIBLE);
	        toggle=true;
		}
	}
	/**
	 * Passes four empty strings and "Top" to ActivityStarter along with the target class.
	 */
	public void openActivity(Class<?> pClass) {
    	ActivityStarter.startActivity(this,pClass, "", "", "", "","Top");
	}
    /**
     * Must run after setContentView. Every other method uses these fields, and an id missing from
     * url_show leaves a null that throws when first used.
     */
    public void findViews(){
		webView=(WebView)findViewById(R.id.webView1);
		btnBack=(Button)findViewById(R.id.button1);
		btnForward=(Button)findViewById(R.id.button2);
		btnFresh=(Button)findViewById(R.id.button3);
		btnHome=(Button)findViewById(R.id.button4);
		btnInputUrl=(Button)findViewById(R.id.Button01);
		btnAddFavorite=(Button)findViewById(R.id.Button02);
		btnFavoriteList=(Button)findViewById(R.id.Button03);
		btnBrowsingHistory=(Button)findViewById(R.id.Button04);
		btnToggle=(Button)findViewById(R.id.Button05);
		btnExit=(Button)findViewById(R.id.Button06);
		btnTuiJian=(Button)findViewById(R.id.Button07);
		btnDownload=(Button)findViewById(R.id.Button08);
		layout01=(LinearLayout) findViewById(R.id.LinearLayout01);
		layout02=(LinearLayout) findViewById(R.id.LinearLayout02);
		layout03=(LinearLayout) findViewById(R.id.LinearLayout03);
		adView=(RelativeLayout) findViewById(R.id.adView);
    }
	/**
	 * Stores the current page in tb_Collection with the current time and a Base64Cipher-encrypted
	 * title. Any exception is swallowed with no toast, including one from a null URL before a page
	 * has loaded.
	 */
	@SuppressLint("SimpleDateFormat")
	public void AddFavorite(){
		try{
    		SimpleDateFormat sdf;
    	    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	    java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
			String sSystemDateTimeString=sdf.format(date);
			
			//单引号转义，避免破坏SQL语句
    	    String currentUrl=webView.getUrl().replace(" ", "").replace("'", "''");
			
			DatabaseHelper mDatabaseHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db",R.raw.website);
			//判断是否是修改
			Cursor cur=mDatabaseHelper.query("id","tb_Collection","where Url = '"+currentUrl+"'","order by id desc");
			// A URL that is already collected only has its time and title updated on its newest
			// row, so no duplicate row is added.
			if(cur.moveToNext()){
				mDatabaseHelper.updateRows("tb_Collection", "set UpdateTime = '"+sSystemDateTimeString+"',Title = '"+Base64Cipher.encrypt(webView.getTitle())+"'", "where id="+cur.getString(cur.getColumnIndex("id")));
				ToastUtils.showToast(UrlShow.this,"更新收藏成功！"
  	    				,0,200,1);
			}
			else{
				mDatabaseHelper.insertRow("tb_Collection","UpdateTime,Url,Title", "'"+sSystemDateTimeString+"','"+currentUrl+"','"+Base64Cipher.encrypt(webView.getTitle())+"'");
				ToastUtils.showToast(UrlShow.this,"添加收藏成功！"
	    				,0,200,1);
			}
			cur.close();
			mDatabaseHelper.close();
    	}
		catch(Exception e){
				
    	}
    }
    /**
     * Called from onPageFinished for each finished page. An existing row for the URL is deleted
     * and a new one inserted, so the page gets a new, higher id and moves to the top of any list
     * ordered by id desc.
     */
    @SuppressLint("SimpleDateFormat")
	public void UpdateBrowsingHistory(){
    	try{
    		SimpleDateFormat sdf;
    	    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	    java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
			String sSystemDateTimeString=sdf.format(date);
			
			//单引号转义，避免破坏SQL语句
    	    String currentUrl=webView.getUrl().replace(" ", "").replace("'", "''");
			
			DatabaseHelper mDatabaseHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db",R.raw.website);
			
			//判断是否是修改
			Cursor cur=mDatabaseHelper.query("id","tb_BrowsingRecord","where Url = '"+currentUrl+"'","order by id desc");
			if(cur.moveToNext()){
				//删除重复的记录
				mDatabaseHelper.deleteRows("tb_BrowsingRecord", "where id="+cur.getString(cur.getColumnIndex("id")));
			}
			//添加记录
			mDatabaseHelper.insertRow("tb_BrowsingRecord","UpdateTime,Url,Title", "'"+sSystemDateTimeString+"','"+currentUrl+"','"+Base64Cipher.encrypt(webView.getTitle())+"'");
			//保留200条浏览记录
			cur.close();
			// After the insert the table has at least one row, and the first row here carries the
			// newest id.
			cur=mDatabaseHelper.query("id","tb_BrowsingRecord","where 1=1","order by id desc");
			if(cur.moveToNext()){
				// Trims by id, not by row count. With a newest id of 500, rows with id below 301
				// are deleted, leaving ids 301 to 500, which is at most 200 rows.
				mDatabaseHelper.deleteRows("tb_BrowsingRecord", "where id<("+cur.getString(cur.getColumnIndex("id"))+"-199)");
			}
			cur.close();
			mDatabaseHelper.close();
    	}
		catch(Exception e){
				
    	}
    } 
    /**
     * The back key never leaves this activity; it only shows or hides the menu rows.
     */
    public void onBackPressed() {
        ToggleToolBar();
    }
    /**
     * Turning to landscape hides the ad and menus and sets toggle to false, so the next toggle
     * shows them. Turning to portrait restores only the ad, whatever the BrowseFrequency count.
     */
    public void onConfigurationChanged(Configuration config) { //监听屏幕方向切换
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
        	adView.setVisibility(View.GONE);
        	layout01.setVisibility(View.GONE);
            layout02.setVisibility(View.GONE);
            layout03.setVisibility(View.GONE);
            toggle=false;
        } else { //竖屏
        	adView.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(config);
    }
	/**
	 * The launching intent must carry extras with a "Url" string. With no extras the getString
	 * line throws, and with no "Url" key the later replace calls throw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置内容视图  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_show);
		findViews();
		//添加网络检测代码
	    NetworkUtils.checkNetwork(this,0,0,200);
		
		ToastUtils.showToast(this,"看视频请开启自动转屏。。。"
	    				,0,200,1);
		
		//查看访问次数
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(UrlShow.this, "BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(UrlShow.this, "BrowseFrequency", ""+(browseFrequency));
		//设置广告
		if(browseFrequency<20000){
			adView.setVisibility(View.GONE);
		}
		//获取传递URL
		url=this.getIntent().getExtras().getString("Url");
		
		WebSettings webSettings=webView.getSettings();
        //自适应屏幕
        webSettings.setUseWideViewPort(true); 
    	webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //优先加载
        webView.getSettings().setRenderPriority(RenderPriority.HIGH);
        // Images stay blocked so page text loads first. Only onPageFinished unblocks them.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is installed only when the URL lacks the marker. With the marker there is no
        // onPageFinished, so CurrentURL is not saved, no history is written, images stay blocked,
        // and tel: and sms: links are not passed to the system.
        if(ValueUtils.equalsSafe(url.replace("*NotPracticalWebView", ""), url)){
	        webView.setWebViewClient(new WebViewClient() {
	    	    @Override
	    	    public void onPageFinished(WebView view, String url) {  
	    	        //执行父类方法  
	    	        try {
						super.onPageFinished(view, url);  
						//记录当前访问页面
						PrefsUtils.putPref(UrlShow.this, "CurrentURL", webView.getUrl());
						
	    	        	webView.getSettings().setBlockNetworkImage(false);
						//记录浏览历史
	    	        	UpdateBrowsingHistory();
	    	            
					} catch (Exception e) {
						ToastUtils.showToast(UrlShow.this,"手机网络不给力！请更换网络。。。"
			    				,0,200,1);
					} 
	    	    }
	    	    
	    	    @Override
	    	    public boolean shouldOverrideUrlLoading(WebView view, String url) {

	    	        // Phone and message links are handed to the system through ACTION_VIEW.
	    	        // Returning true stops the WebView from loading them itself.
	    	        if (url.startsWith("tel:") || url.startsWith("sms:")) {
	    	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	            startActivity(intent);

	    	            return true;
	    	        }
	    	        // Returning false lets the WebView load every other URL itself.
	    	        return false;
	    	    }
	    	    
	    	});
        }
        
        webView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback){
        		super.onShowCustomView(view, callback);
        	}
        });
        // Downloads started by pages are passed to FileDownloadListener.
        webView.setDownloadListener(new FileDownloadListener(UrlShow.this));
        //显示网页
        webView.loadUrl(url.replace("*NotPracticalWebView", ""));
        btnBack.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		webView.goBack();
        	}
        }); 
        btnForward.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		webView.goForward();
        	}
        }); 
        btnFresh.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		webView.reload();
        	}
        }); 
        btnHome.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		webView.loadUrl("http://www.site.example/2345/Feeds/tj.html");
        	}
        }); 
        btnInputUrl.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		openActivity(EnterURL.class);
        	}
        });
        btnAddFavorite.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		AddFavorite();//添加收藏
        	}
        });
        btnFavoriteList.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		openActivity(CollectionList.class);
        	}
        });
        btnBrowsingHistory.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		openActivity(BrowsingRecordList.class);
        	}
        });
        btnToggle.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		ToggleToolBar();
        	}
        });
        btnExit.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		// onPageFinished keeps writing the live URL to CurrentURL. Exiting overwrites it
        		// with "0" before the process is killed.
        		PrefsUtils.putPref(UrlShow.this, "CurrentURL", "0");
        		finish();
        		System.exit(0);
        	}
        });
        btnTuiJian.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		webView.loadUrl("http://www.site.example/cktuijian.html");
        	}
        });
        btnDownload.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		// The APK address is written to the preference before DownloadService is started.
        		// The start intent itself carries no extras.
        		PrefsUtils.putPref(UrlShow.this, "DownloadApkUrl", "https://www.site.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk");
				
				Intent intent2 = new Intent();
				intent2.setClass(UrlShow.this, DownloadService.class);
				startService(intent2);
        	}
        });
        // toggle starts as true, so this first call hides the three menu rows and the page opens
        // full screen.
        ToggleToolBar();
	}
	protected void onDestroy() { 
		// The WebView is destroyed before the activity tears down its window.
		webView.destroy();
		super.onDestroy();
	} 
	
	@Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // A new lock is acquired on every resume and released in onPause, so the screen is held
        // bright only while this activity is in the foreground.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "TAG");//保持屏幕常亮
        wakeLock.acquire();
        // In landscape the ad and menus are hidden so the page, for example a video, gets the
        // whole screen. toggle is set to false to match.
        if (!OrientationUtils.isPortrait(this)) {
        	adView.setVisibility(View.GONE);
        	layout01.setVisibility(View.GONE);
        	layout02.setVisibility(View.GONE);
        	layout03.setVisibility(View.GONE);
        	toggle=false;
        }
        
    }
}
