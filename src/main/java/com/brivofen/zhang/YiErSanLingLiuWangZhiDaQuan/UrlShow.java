/*
 * Shows one web address in a full-screen WebView, with a menu of navigation, bookmark, history and
 * exit buttons that can be toggled, and an ad container. onCreate binds the views, builds the ad,
 * reads the "Url" extra, sets up the WebView and wires every button; its final ControlMenu call
 * hides the menu. When a page finishes loading, the page client saves the address to preferences
 * and records it in the browsing-history table of a local database; the collect button writes the
 * same kind of row to the collection table. onResume and onConfigurationChanged show or hide the
 * ad and menu by orientation, and they keep MenuState in step with ControlMenu.
 */
package com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan;

import android.Wei.ActivityStarter;
import android.Wei.Base64Cipher;
import android.Wei.DownloadService;
import android.Wei.ToastUtils;
import android.Wei.NetworkUtils;
import android.Wei.PrefsUtils;
import android.Wei.OrientationUtils;
import android.Wei.DatabaseHelper;
import android.Wei.ValueUtils;
import android.Wei.DateUtils;
import android.Wei.FileDownloadListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.Browser.BrowsingRecordList;
import com.example.CangKuGuanLiXiTong12345.Browser.CollectionList;
import com.example.CangKuGuanLiXiTong12345.Browser.EnterURL;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobstat.StatService;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class UrlShow extends DialogUtil {
	/**
	 * Container that holds adView2. It is shown in portrait and hidden in landscape.
	 */
	private RelativeLayout adView;
	private LinearLayout LinearLayout01,LinearLayout02,LinearLayout03;
	private WebView webView1;
	private Button button1,button2,button3,button4,button5;
	private Button Button01,Button02,Button03,Button04,Button05,Button06,Button07,Button08;
	/**
	 * Address taken from the launching intent, which may carry the "*NotPracticalWebView" marker;
	 * the marker is always stripped before loading.
	 */
	private String Url = "";
	private PowerManager PM;
	private PowerManager.WakeLock wakeLock;
	private AdView adView2;
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);		
		webView1.onResume();
		PM = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A new lock is made and acquired on each resume and released in onPause, so the screen
		// stays bright only while this screen is in the foreground.
		wakeLock = this.PM.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");			
		//保持屏幕唤醒
		wakeLock.acquire();
		// In landscape the menu is hidden as well and MenuState is set to false, so the next
		// toggle shows the menu again instead of hiding menus that are already gone.
		if(OrientationUtils.isPortrait(UrlShow.this)){
			adView.setVisibility(View.VISIBLE);
		}else{			adView.setVisibility(View.GONE);
			LinearLayout01.setVisibility(View.GONE);
			LinearLayout02.setVisibility(View.GONE);
			LinearLayout03.setVisibility(View.GONE);
			MenuState = false;		}	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		webView1.onPause();
		//结束程序时调用WakeLock方法的release方法，释放屏幕唤醒
		if (wakeLock != null) {
		   wakeLock.release();
		}
	}

	@Override
	public void onBackPressed() {
		//禁掉back键，改为切换菜单
		ControlMenu();
	}
	
	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		adView2.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features and flags to be set before setContentView, so these
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.url_show);
		
		BindingLayout();
		
		//设置ActionBar的样式
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_RED_THEME);			
			adView2 = new AdView(this, "2928767");
			//adView2.setListener 可选
			adView2.setListener(new AdViewListener() {
				public void onAdSwitch() {
					Log.w("", "onAdSwitch");
				}
			
				public void onAdShow(JSONObject info) {
					Log.w("", "onAdShow " + info.toString());
				}
			
				public void onAdReady(AdView adView) {
					Log.w("", "onAdReady " + adView);
				}
			
				public void onAdFailed(String reason) {
					Log.w("", "onAdFailed " + reason);
				}
			
				public void onAdClick(JSONObject info) {
				}
			
				@Override
				public void onAdClose(JSONObject info) {
					Log.w("", "onAdClose");
				}					
			});	
					
			adView.addView(adView2);			
		
		NetworkUtils.checkNetwork(this, 0, 0, 200);
		ToastUtils.showToast(this,"看视频请开启自动转屏。。。",0,200,1);		
		// When the integer from DateUtils falls inside this hard-coded inclusive range, the ad
		// container starts hidden.
		int NowDate = DateUtils.getDateInt();
		if(NowDate >= 20161201 && NowDate <= 20161202){
			adView.setVisibility(View.GONE);
		}

		Intent FromIntent = this.getIntent();
		// The launching intent must carry a "Url" string extra, because getExtras() is used
		// without a check.
		Url = FromIntent.getExtras().getString("Url");	

        WebSettings settings = webView1.getSettings();         
        settings.setUseWideViewPort(true);          
        settings.setLoadWithOverviewMode(true);  
        
		//增加对浏览器放大缩小的支持
		webView1.getSettings().setSupportZoom(true);
		webView1.getSettings().setBuiltInZoomControls(true);
		
		//增加WebViewClient的下面这个方法，可以实现点击html网页上的链接，在本WebView_txnr里打开（而不直接打开浏览器）
		
		webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		webView1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  
		// Images are blocked until a page finishes loading; onPageFinished lifts the block, but
		// only when the custom client below has been installed.
		webView1.getSettings().setBlockNetworkImage(true);
		webView1.getSettings().setJavaScriptEnabled(true);
		
		// Removing the marker leaves the string unchanged only when the marker is absent. The
		// client, and with it history recording, image unblocking and tel/sms handling, is
		// installed only when equalsSafe reports the two strings as equal.
		if(ValueUtils.equalsSafe(Url.replace("*NotPracticalWebView", ""), Url)){		
			webView1.setWebViewClient(new WebViewClient(){	
				public void onPageFinished(WebView view, String url) {
					try{
						super.onPageFinished(view, url);
						//记录当前网址
						PrefsUtils.putPref(UrlShow.this, "CurrentURL", webView1.getUrl());
						webView1.getSettings().setBlockNetworkImage(false);
						InsertBrowsingRecord();
					}catch(Exception e){
		        		// Any exception while saving or recording, including one from super, ends
		        		// in this network warning toast.
		        		ToastUtils.showToast(UrlShow.this,"手机网络不给力！请更换网络。。。", 0, 200,1);
		        	}					
				}
				//通过点击html上的电话号码给出打电话界面（tel:）
				//发短信的界面（sms:）
			
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// tel: and sms: links go to the system as a view intent and return true, so
					// the WebView does not try to load them; every other link returns false and
					// loads inside this WebView.
					boolean ret = false;
					if (url.startsWith("tel:") || url.startsWith("sms:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						UrlShow.this.startActivity(intent);
						ret = true;
					}
					return ret;
				}
			});
		}		
		webView1.setWebChromeClient(new WebChromeClient() {							
			public void onShowCustomView(View view,CustomViewCallback callback) {                        
				super.onShowCustomView(view, callback);
			}												 
		});		
		webView1.setDownloadListener(
				new FileDownloadListener(UrlShow.this)
				);
	     
		// Loads the address with the marker removed, whether or not the custom client was
		// installed.
		webView1.loadUrl(Url.replace("*NotPracticalWebView", ""));

		button1.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				webView1.goBack();					
			}	    	
		});
		
		button2.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				webView1.goForward();					
			}	    	
		});
		
		button3.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				webView1.reload();					
			}	    	
		});
		
		button4.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				webView1.loadUrl("http://m.baidu.com/s?word=风云榜");					
			}	    	
		});
		
		button5.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {				
				ControlMenu();					
			}
		});			
		
		Button01.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				ToClassList(EnterURL.class);					
			}	    	
		});	
		
		Button02.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				InsertCollection();					
			}	    	
		});	
		
		Button03.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				ToClassList(CollectionList.class);					
			}	    	
		});	
		
		Button04.setOnClickListener(new Button.OnClickListener(){

			public void onClick(View v) {				
				ToClassList(BrowsingRecordList.class);					
			}	    	
		});	
		
		Button05.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {				
				ControlMenu();					
			}
		});
		
		Button06.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Clears the stored current address to "0" before closing the activity and ending
				// the whole process.
				PrefsUtils.putPref(UrlShow.this, "CurrentURL", "0");
				finish();
				System.exit(0);
			}
		});
		
		Button07.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {				
				webView1.loadUrl("http://www.maker.example/tuijian.html?package=YiErSanLingLiuWangZhiDaQuan");					
			}
		});
		
		Button08.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {				
				// The download address is stored under "DownloadApkUrl" before startService is
				// called.
				PrefsUtils.putPref(UrlShow.this, "DownloadApkUrl", "https://www.maker.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk");
				Intent intent = new Intent();
                intent.setClass(UrlShow.this, DownloadService.class );
                startService(intent);
			}
		});
		
		// MenuState starts true, so this first toggle hides the menu once setup is done.
		ControlMenu();
	}
	
	public void BindingLayout(){
		webView1 = (WebView)findViewById(R.id.webView1);
		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		button3 = (Button)findViewById(R.id.button3);
		button4 = (Button)findViewById(R.id.button4);
		button5 = (Button)findViewById(R.id.button5);
		Button01 = (Button)findViewById(R.id.Button01);
		Button02 = (Button)findViewById(R.id.Button02);
		Button03 = (Button)findViewById(R.id.Button03);
		Button04 = (Button)findViewById(R.id.Button04);
		Button05 = (Button)findViewById(R.id.Button05);
		Button06 = (Button)findViewById(R.id.Button06);
		Button07 = (Button)findViewById(R.id.Button07);
		Button08 = (Button)findViewById(R.id.Button08);
		LinearLayout01 = (LinearLayout)findViewById(R.id.LinearLayout01);
		LinearLayout02 = (LinearLayout)findViewById(R.id.LinearLayout02);
		LinearLayout03 = (LinearLayout)findViewById(R.id.LinearLayout03);
		adView = (RelativeLayout)findViewById(R.id.adView);
	}
	
	/**
	 * True while the three menu layouts are visible. Every code path that changes their visibility
	 * also updates this flag.
	 */
	private boolean MenuState = true;
	/**
	 * Flips all three menu layouts between GONE and VISIBLE together, so the back key and the two
	 * menu buttons share one toggle.
	 */
	private void ControlMenu(){
		if(MenuState){
			LinearLayout01.setVisibility(View.GONE);
			LinearLayout02.setVisibility(View.GONE);
			LinearLayout03.setVisibility(View.GONE);
			MenuState = false;
		}else{
			LinearLayout01.setVisibility(View.VISIBLE);
			LinearLayout02.setVisibility(View.VISIBLE);
			LinearLayout03.setVisibility(View.VISIBLE);
			MenuState = true;
		}
	}
	//几个页面之间的跳转
	public void ToClassList(Class<?> cls){
		// Opens the given screen through ActivityStarter with four empty strings and "Top".
		ActivityStarter.startActivity(this, cls, "", "", "", "", "Top");	
	}
	
	@SuppressLint("SimpleDateFormat")
	public void InsertCollection(){
		try{
			SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
			String t   =   formatter.format(curDate);
			
			// Uses the same space-stripping and quote-doubling as InsertBrowsingRecord, so rows
			// written by the two methods match on the same URL.
			String Url = webView1.getUrl().replace(" ", "").replace("'", "''");
			DatabaseHelper dbHelper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/",
					"website.db",R.raw.website);
			Cursor cursor = dbHelper.query("id", "tb_Collection", "where Url = '"+Url+"'", "order by id desc");		
			if (cursor.moveToNext()) {
				dbHelper.updateRows("tb_Collection", "set UpdateTime = '"+t+
						"',"+"Title = '"+Base64Cipher.encrypt(webView1.getTitle())+"'", "where id="+cursor.getString(cursor.getColumnIndex("id")));
				ToastUtils.showToast(this,"更新收藏成功！",0,200,1);
			} else {
				dbHelper.insertRow("tb_Collection", "UpdateTime,Url,Title", "'"+
			t+"','"+Url+"','"+Base64Cipher.encrypt(webView1.getTitle())+"'");
				ToastUtils.showToast(this,"添加收藏成功！",0,200,1);
			}
			cursor.close();
			dbHelper.close();	
		}catch(Exception e){}
	}	
	
	@SuppressLint("SimpleDateFormat")
	public void InsertBrowsingRecord(){
		try{
			SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
			Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
			String t   =   formatter.format(curDate);
			
			// Removing spaces puts URLs in one form, so the same page matches its earlier row.
			// Doubling single quotes keeps the value intact inside the quoted SQL literals below.
			String Url = webView1.getUrl().replace(" ", "").replace("'", "''");
			DatabaseHelper dbHelper = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/",
					"website.db",R.raw.website);
			
			Cursor cursor = dbHelper.query("id", "tb_BrowsingRecord", "where Url = '"+Url+"'", "order by id desc");		
			// Deleting the older row for this URL before inserting gives a page that is revisited
			// one entry with the newest id, which puts it on top when sorted by id descending.
			if(cursor.moveToNext()){
				dbHelper.deleteRows("tb_BrowsingRecord", "where id="+cursor.getString(cursor.getColumnIndex("id")));
			}

			dbHelper.insertRow("tb_BrowsingRecord", "UpdateTime,Url,Title", "'"+
					t+"','"+Url+"','"+Base64Cipher.encrypt(webView1.getTitle())+"'");
			//移除200条之前的记录
			cursor.close();
			// Reads all ids newest first; only the first row, the highest id, is used.
			cursor = dbHelper.query("id", "tb_BrowsingRecord", "where 1=1", "order by id desc");			
			if (cursor.moveToNext()) {
				// With newest id N, rows with id below N-199 are deleted, which keeps ids N-199 to
				// N. For example, N=450 deletes ids under 251 and keeps 251 to 450. Gaps left by
				// the delete above mean fewer than 200 rows can remain.
				dbHelper.deleteRows("tb_BrowsingRecord", "where id<("+cursor.getString(cursor.getColumnIndex("id"))+"-199)");
			}
			cursor.close();
			dbHelper.close();	
		}catch(Exception e){}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the ad and the menu and sets MenuState to false. Portrait restores only
		// the ad; the menu stays hidden until it is toggled.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			adView.setVisibility(View.GONE);
			LinearLayout01.setVisibility(View.GONE);
			LinearLayout02.setVisibility(View.GONE);
			LinearLayout03.setVisibility(View.GONE);			
			MenuState = false;
		} else{
			adView.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

}
