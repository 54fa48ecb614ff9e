/*
 * Shows a full-screen start page where the user types an address or search words, and sends that
 * input to UrlShow; it also links to the collection, history and recommendation pages and to nine
 * feed categories picked at random. onCreate requests the window style, inflates the layout, binds
 * views through bindViews, raises a stored visit counter that decides whether the recommend button
 * and ad area show, refills the last input and then wires every click listener. The search
 * handler, onCreate and onCreateOptionsMenu all share the BrowseFrequency and UrlOrKey
 * preferences.
 */
package com.example.CangKuGuanLiXiTong12345.Browser;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

public class EnterURL extends DialogUtil 
{
	//定义变量
	private Button searchButton, collectionButton, historyButton, recommendButton, exitButton;
	private Button adButton1, adButton2, adButton3, adButton4, adButton5, adButton6, adButton7, adButton8, adButton9, adButton10;
	private EditText urlInput;
	private RelativeLayout adLayout;
	
	/**
	 * Back ends the app through ActivityCollector, the same call the exit button makes, rather
	 * than returning to an earlier screen.
	 */
	public void onBackPressed() 
	{
		ActivityCollector.exitApp(EnterURL.this);//重写 Back 键功能
	}
	
	/**
	 * Starts the given activity with empty extras; the collection and history buttons use it.
	 */
	public void openPage(Class<?> cls) 
	{
		ActivityStarter.startActivity(EnterURL.this, cls, "", "", "", "", "Top");
	}
	
	/**
	 * Every outgoing address, search results included, goes to UrlShow under the "Url" extra.
	 */
	public void openUrl(String url) 
	{
		ActivityStarter.startActivity(EnterURL.this, UrlShow.class, "Url", url, "", "", "Top");
	}
	
	/**
	 * Must run after setContentView, otherwise findViewById finds nothing and every field stays
	 * null.
	 */
	public void bindViews() 
	{
		searchButton = (Button) findViewById(R.id.Button01);
		recommendButton = (Button) findViewById(R.id.Button02);
		collectionButton = (Button) findViewById(R.id.Button03);
		historyButton = (Button) findViewById(R.id.Button04);
		exitButton = (Button) findViewById(R.id.Button05);
		urlInput = (EditText) findViewById(R.id.EditText01);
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
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	//设置全屏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The no-title request above has to come before setContentView, because
		// requestWindowFeature throws once content has been added.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.enter_url);
		
		bindViews();
		
		//设置应用程序
		ActivityCollector.addActivity(EnterURL.this);
		
		//记录浏览次数，到达次数则显示推荐按钮
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(EnterURL.this, "BrowseFrequency", "0"));
		// The counter is stored as a string, parsed, raised by one and written back each time this
		// screen is created.
		browseFrequency++;
		PrefsUtils.putPref(EnterURL.this, "BrowseFrequency", ""+browseFrequency);
		// Below 20000 the recommend button keeps its space but is invisible and the ad layout is
		// removed; a counter of 5 hides both, while 20000 shows both.
		if(browseFrequency < 20000)
		{
			recommendButton.setVisibility(View.INVISIBLE);
			adLayout.setVisibility(View.GONE);
		}
		
		//填充上次输入的网址或关键词
		urlInput.setText(PrefsUtils.getPref(EnterURL.this, "UrlOrKey", ""));
		
		
		
		
		
		//搜索按钮监听函数
		searchButton.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	// tempUrl drops spaces and dots and is used only to decide the case; url drops
		    	// only spaces and is what gets opened and saved.
		    	String tempUrl = urlInput.getText().toString().replace(" ", "").replace(".", "");
		    	String url = urlInput.getText().toString().replace(" ", "");
		        // Input that is empty after stripping, such as blank text or "...", only shows a
		        // prompt and saves nothing.
		        if(ValueUtils.equalsSafe(tempUrl, ""))
		        {
		        	ToastUtils.showToast(EnterURL.this, "\n\n请输入网址或者关键词！\n\n", 0, 200, 1);
		        }
		        else
		        {
		        	// Equal strings mean there was no dot, so the input is treated as keywords;
		        	// "news" becomes an encoded search query.
		        	if(ValueUtils.equalsSafe(tempUrl, url))
		        	{
		        		openUrl("http://www.baidu.com/s?word="+Uri.encode(url));
		        	}
		        	else
		        	{
		        		if(ValueUtils.equalsSafe(url.replace("://", ""), url))
		        		{
		        			openUrl("http://"+url);
		        		}
		        		else
		        		{
		        			openUrl(url);
		        		}
		        	}
		        	// Saved only on the non-empty path, so onCreate can refill the last real input
		        	// next time.
		        	PrefsUtils.putPref(EnterURL.this, "UrlOrKey", url);
		        }
		    }
		});
		
		
		//网址推荐按钮监听函数
		recommendButton.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	openUrl("http://www.appvendor.example/cktuijian.html");
		    }
		});
		
		//收藏按钮监听函数
		collectionButton.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	openPage(CollectionList.class);
		    }
		});
		
		//浏览记录按钮监听函数 
		historyButton.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	openPage(BrowsingRecordList.class);
		    }
		});
		
		//退出按钮监听函数
		exitButton.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		        ActivityCollector.exitApp(EnterURL.this);//退出
		    }
		});
		
		
		// The nine entries label the nine category buttons; each listener reads the same final
		// array, so a button's label and the category it opens always match.
		final int[] index = MathUtils.randomIndices(0, 30, 9);
		adButton1.setText(BaseListActivity.getCategory(index[0]));
		adButton2.setText(BaseListActivity.getCategory(index[1]));
		adButton3.setText(BaseListActivity.getCategory(index[2]));
		adButton4.setText(BaseListActivity.getCategory(index[3]));
		adButton5.setText(BaseListActivity.getCategory(index[4]));
		adButton6.setText(BaseListActivity.getCategory(index[5]));
		adButton7.setText(BaseListActivity.getCategory(index[6]));
		adButton8.setText(BaseListActivity.getCategory(index[7]));
		adButton9.setText(BaseListActivity.getCategory(index[8]));
		
		//广告按钮一监听函数
		adButton1.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	// Uses the same index[0] that set this button's label above.
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[0]));
		    }
		});
		
		//广告按钮二监听函数
		adButton2.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[1]));
		    }
		});
		
		//广告按钮三监听函数
		adButton3.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[2]));
		    }
		});
		
		//广告按钮四监听函数
		adButton4.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[3]));
		    }
		});
		
		//广告按钮五监听函数
		adButton5.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[4]));
		    }
		});
		
		//广告按钮六监听函数
		adButton6.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[5]));
		    }
		});
		
		//广告按钮七监听函数
		adButton7.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[6]));
		    }
		});
		
		//广告按钮八监听函数
		adButton8.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[7]));
		    }
		});
		
		//广告按钮九监听函数
		adButton9.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	BaseListActivity.openFeed(EnterURL.this, BaseListActivity.getCategoryCode(index[8]));
		    }
		});
		
		//广告按钮十监听函数
		adButton10.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v1) 
		    {
		    	// Button ten keeps its layout text and opens a fixed page with "Task" instead of
		    	// "Top", unlike the nine category buttons.
		    	ActivityStarter.startActivity(EnterURL.this, UrlShow.class, "Url", "http://www.appvendor.example/tuijian.html?package=GengDuo", "", "", "Task");
		    }
		});
    }

	/**
	 * The menu shows only once the shared counter reaches 25; building the menu also raises that
	 * counter, so it counts as one more view.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		//浏览次数达到指定值才显示菜单
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(EnterURL.this, "BrowseFrequency", "0"));
		browseFrequency++;
		PrefsUtils.putPref(EnterURL.this, "BrowseFrequency", ""+browseFrequency);
		if(browseFrequency >= 25)
		{
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return true;
	}
	
    @Override
    protected void onDestroy() {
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
