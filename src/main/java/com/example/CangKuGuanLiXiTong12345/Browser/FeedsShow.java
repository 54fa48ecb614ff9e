/*
 * Hosts a WebView that loads the address passed in the "Url" extra, with panels of navigation,
 * bookmark and app buttons around it. Each finished page is recorded in a history table of a local
 * database opened through DatabaseHelper, and the current page can be added to a collection table
 * in the same database. The showAll flag tracks whether the panels are visible; the toggle button,
 * orientation changes and onResume all change it, and onCreate ends by hiding the panels. A
 * bright-screen wake lock is taken in onResume and released in onPause.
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
import android.Wei.DateUtils;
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
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class FeedsShow extends DialogUtil 
{
	/**
	 * May end with the "*NotPracticalWebView" marker, which onCreate strips before loading and
	 * also uses to skip setting a WebViewClient.
	 */
	private String feedUrl = "";
	/**
	 * True while the three panels are visible; it starts true so the final whetherShowAll call in
	 * onCreate hides them.
	 */
	private boolean showAll = true;
	private WebView webView;
	private Button backButton, forwardButton, refreshButton, recommendButton, exitButton, downloadButton;
	private Button homeButton, favoriteButton, collectionsButton, historyButton, toggleButton, siteButton;
	private LinearLayout bottomPanel, topPanel, middlePanel;
	private WakeLock wakeLock;
	private PowerManager powerManager;
	
	/**
	 * Flips all three panels together and keeps showAll in step, so repeated calls alternate
	 * between hidden and shown.
	 */
	private void whetherShowAll() 
	{
		if(showAll) 
		{
			topPanel.setVisibility(View.GONE);
			middlePanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			showAll = false;
		}
		else 
		{
			topPanel.setVisibility(View.VISIBLE);
			middlePanel.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.VISIBLE);
			showAll = true;
		}
	}
	
    public void openPage(Class<?> cls) 
    {
		ActivityStarter.startActivity(FeedsShow.this, cls, "", "", "", "", "Top");
	}
	
	public void bindViews() 
	{
		webView = (WebView) findViewById(R.id.webView1);
		backButton = (Button) findViewById(R.id.button1);
		forwardButton = (Button) findViewById(R.id.button2);
		refreshButton = (Button) findViewById(R.id.button3);
		recommendButton = (Button) findViewById(R.id.button4);
		homeButton = (Button) findViewById(R.id.Button01);
		favoriteButton = (Button) findViewById(R.id.Button02);
		collectionsButton = (Button) findViewById(R.id.Button03);
		historyButton = (Button) findViewById(R.id.Button04);
		toggleButton = (Button) findViewById(R.id.Button05);
		exitButton = (Button) findViewById(R.id.Button06);
		siteButton = (Button) findViewById(R.id.Button07);
		downloadButton = (Button) findViewById(R.id.Button08);
		topPanel = (LinearLayout) findViewById(R.id.LinearLayout01);
		middlePanel = (LinearLayout) findViewById(R.id.LinearLayout02);
		bottomPanel = (LinearLayout) findViewById(R.id.LinearLayout03);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void addToCollection() 
	{
		// Any exception, including the null URL returned before a page has loaded, is caught and
		// dropped without a toast.
		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String CurrentTime = sdf.format(new Date(System.currentTimeMillis()));
			String currentUrl = webView.getUrl();
			
			//去除URL中的空格，并转义单引号以用于SQL
			currentUrl = currentUrl.replace(" ", "").replace("'", "''");
			
			// The database and its bundled raw resource are opened on every call and closed at the
			// end of the try block.
			DatabaseHelper DB = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db", R.raw.website);
			Cursor cursor;
			String Completion;
			
			Completion = "where Url = '"+currentUrl+"'";
			cursor = DB.query("id", "tb_Collection", Completion, "order by id desc");
			// If the address already has a row, the newest matching row gets a new time and title,
			// so adding the same page twice refreshes it instead of inserting a second row.
			if(cursor.moveToNext()) 
			{
				Completion = "set UpdateTime = '"+CurrentTime+"',Title = '"+Base64Cipher.encrypt(webView.getTitle())+"'";
				DB.updateRows("tb_Collection", Completion, "where id="+cursor.getString(cursor.getColumnIndex("id")));
				ToastUtils.showToast(FeedsShow.this, "更新收藏成功！", 0, 200, 1);
			}
			else 
			{
				DB.insertRow("tb_Collection", "UpdateTime,Url,Title", 
						"'"+CurrentTime+"','"+currentUrl+"','"+Base64Cipher.encrypt(webView.getTitle())+"'");
				ToastUtils.showToast(FeedsShow.this, "添加收藏成功！", 0, 200, 1);
			}
			cursor.close();
			DB.close();
		}
		catch(Exception e) {}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void recordHistory() 
	{
		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String CurrentTime = sdf.format(new Date(System.currentTimeMillis()));
			String currentUrl = webView.getUrl();
			
			//去除URL中的空格，并转义单引号以用于SQL
			currentUrl = currentUrl.replace(" ", "").replace("'", "''");
			
			DatabaseHelper DB = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db", R.raw.website);
			Cursor cursor;
			String Completion;
			
			Completion = "where Url = '"+currentUrl+"'";
			cursor = DB.query("id", "tb_BrowsingRecord", Completion, "order by id desc");
			// An earlier row for the same address is deleted and a fresh row inserted, so
			// revisiting a page moves it to the newest id.
			if(cursor.moveToNext()) 
			{
				Completion = "where id="+cursor.getString(cursor.getColumnIndex("id"));
				DB.deleteRows("tb_BrowsingRecord", Completion);
			}
			DB.insertRow("tb_BrowsingRecord", "UpdateTime,Url,Title", 
					"'"+CurrentTime+"','"+currentUrl+"','"+Base64Cipher.encrypt(webView.getTitle())+"'");
			
			//只保留最新的200条记录
			cursor.close();
			// Only the first row, which has the highest id, is used; the break ends the loop after
			// one delete.
			cursor = DB.query("id", "tb_BrowsingRecord", "where 1=1", "order by id desc");
			while(cursor.moveToNext()) 
			{
				// Keeps ids within 199 of the newest: with a newest id of 500, rows below 301 are
				// removed, leaving 301 to 500, which is 200 rows when ids are contiguous.
				DB.deleteRows("tb_BrowsingRecord", "where id<("+cursor.getString(cursor.getColumnIndex("id"))+"-199)");
				break;
			}
			
			cursor.close();
			DB.close();
		}
		catch(Exception e) {}
	}
	
	@Override
	public void onBackPressed() 
	{
		//记录时间
		PrefsUtils.putPref(FeedsShow.this, "FeedsStartTime", DateUtils.getNowString());
		
    	// System.exit follows finish, so after saving FeedsStartTime the whole process ends, not
    	// just this screen.
    	finish();
    	System.exit(0);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Only landscape changes the panels; rotating back to portrait leaves them hidden until
		// the toggle button is pressed.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// 横屏
			topPanel.setVisibility(View.GONE);
			middlePanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			showAll = false;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
    	//设置全屏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_show);
		bindViews();
		
		//网络检测
		NetworkUtils.checkNetwork(FeedsShow.this, 0, 0, 200);

		//提示
		ToastUtils.showToast(FeedsShow.this, "看视频请开启自动转屏。。。", 0, 200, 1);
		
		//记录浏览次数
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(FeedsShow.this, "BrowseFrequency", "0"));
		browseFrequency++;
		PrefsUtils.putPref(FeedsShow.this, "BrowseFrequency", ""+browseFrequency);
		
		//获取传过来的地址
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the launching intent has to carry a "Url"
		// string.
		feedUrl = bundle.getString("Url");
		
		//自适应屏幕大小，支持包括双指缩放
		WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        //设置不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        //设置WebView 使用高优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        //设置不显示图片
    	webView.getSettings().setBlockNetworkImage(true);
    	
    	//设置支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
    	
    	
    	// With the marker present no WebViewClient is set, so onPageFinished never runs: no
    	// history row, no CurrentURL value, and images stay blocked.
    	if(ValueUtils.equalsSafe(feedUrl.replace("*NotPracticalWebView", ""), feedUrl))
    	{
    		//WebViewClient
    		webView.setWebViewClient(new WebViewClient() 
    		{
    			@Override
    			public void onPageFinished(WebView view, String url) 
    			{
    				// Each finished page saves its address, turns on the images that onCreate
    				// blocked, and adds a history row; a failure in any of these shows the network
    				// toast instead.
    				try 
    				{
						super.onPageFinished(view, url);
						
						//记录当前网址
				        PrefsUtils.putPref(FeedsShow.this, "CurrentURL", webView.getUrl());
				        
				        //显示图片
				        webView.getSettings().setBlockNetworkImage(false);
				        
						//记录浏览历史
						recordHistory();
					}
    				catch(Exception e) 
    				{
						ToastUtils.showToast(FeedsShow.this, "手机网络不给力！请更换网络。。。", 0, 200, 1);
					}
    			}
    			
    			@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) 
		        {
		            // tel: and sms: links open in another app through ACTION_VIEW; returning false
		            // for every other link keeps navigation inside this WebView.
		            if(url.startsWith("tel:") || url.startsWith("sms:"))
		            {
		                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                startActivity(intent);
		                return true;
		            }
		            return false;
	        	}
			});
    	}
        
        //WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() 
        {
            // Adds nothing beyond the superclass behaviour.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) 
            {
                super.onShowCustomView(view, callback);
            }
        });
        
        //WebView 下载监听
        webView.setDownloadListener(new FileDownloadListener(FeedsShow.this));
        
        //加载网页
        webView.loadUrl(feedUrl.replace("*NotPracticalWebView", ""));
		
		//按钮一监听函数
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				webView.goBack();
			}
		});
		
		//按钮二监听函数
		forwardButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				webView.goForward();
			}
		});
		
		//按钮三监听函数
		refreshButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				webView.reload();
			}
		});
		
		//推荐按钮监听函数
		recommendButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
    			webView.loadUrl("http://www.appvendor.example/2345/Feeds/tj.html");
			}
		});
		
		//按钮主页监听函数
		homeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				openPage(EnterURL.class);
			}
		});
		
		//按钮三收藏监听函数
		favoriteButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				addToCollection();
			}
		});
		
		//按钮四收藏监听函数
		collectionsButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				openPage(CollectionList.class);
			}
		});
		
		//按钮五历史记录监听函数
		historyButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				openPage(BrowsingRecordList.class);
			}
		});
		
		//按钮六切换监听函数
		toggleButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				whetherShowAll();
			}
		});
		
		//按钮七退出监听函数
		exitButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
		        //重置当前网址
				PrefsUtils.putPref(FeedsShow.this, "CurrentURL", "0");
				// Like Back, this ends the process once CurrentURL has been reset.
				finish();
				System.exit(0);
			}
		});
		
		//推广按钮监听函数
		siteButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
    			webView.loadUrl("http://www.appvendor.example/tuijian.html?package=WangZhiDaQuan12345");
			}
		});
		
		//自动升级按钮监听函数
		downloadButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				//设置下载地址
				PrefsUtils.putPref(FeedsShow.this, "DownloadApkUrl", "https://www.appvendor.example/CangKuGuanLiXiTong12345/CangKuGuanLiXiTong12345.apk");
				
				// The download address is saved to preferences before DownloadService is started.
				Intent intent = new Intent();
				intent.setClass(FeedsShow.this, DownloadService.class);
				startService(intent);
			}
		});
		
		// Runs last while showAll is still true, so the page opens with all panels hidden.
		whetherShowAll();
    }
    
    @Override
    protected void onDestroy() {
    	// The WebView is destroyed before super.onDestroy.
    	webView.destroy();
        super.onDestroy();
    }

	@Override
    protected void onPause() {
		super.onPause();
		webView.onPause();
		// Pairs with the acquire in onResume; the null check skips the release when no lock has
		// been created.
		if(wakeLock != null)
		{
			wakeLock.release();
		}
	}
    
	@Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
		
        //保持屏幕常亮
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		// A new lock is created on every resume and keeps the screen bright while the page is
		// showing; ON_AFTER_RELEASE lets the screen stay on a little after release.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG"); 
		wakeLock.acquire(); 
		
		//横屏则隐藏菜单
		if(!OrientationUtils.isPortrait(FeedsShow.this))
		{
			// 横屏
			topPanel.setVisibility(View.GONE);
			middlePanel.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			showAll = false;
		}
    }
}
