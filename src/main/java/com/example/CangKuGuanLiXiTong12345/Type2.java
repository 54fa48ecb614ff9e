/*
 * Builds a screen of shortcut buttons. onCreate installs the layout and lets init bind the views,
 * then bumps a stored BrowseFrequency counter and wires nine buttons to other screens or to
 * external apps. It also labels nine more buttons with randomly picked categories; clicking one
 * opens the matching feed. onCreateOptionsMenu increments the same counter and shows the options
 * menu only from a count of 25; its items launch or install a bundled APK, or open a
 * recommendation page. Both the back key and a failed auto-login check in onResume close the whole
 * app.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.Shelflife.ShelflifeList;

import java.io.File;

/**
 * 仓库管理系统12345 - 更多功能界面
 */
public class Type2 extends DialogUtil {

	private Button Button01;
	private Button Button02;
	private Button Button03;
	private Button Button04;
	private Button Button05;
	private Button Button06;
	private Button Button07;
	private Button Button08;
	private Button Button09;

	/**
	 * Container for the category buttons; onCreate sets it to GONE while the browse counter is
	 * below its threshold.
	 */
	private RelativeLayout ad;
	/**
	 * ButtonAD1 to ButtonAD9 get random category labels in onCreate, while ButtonAD10 always opens
	 * one fixed page.
	 */
	private Button ButtonAD1;
	private Button ButtonAD2;
	private Button ButtonAD3;
	private Button ButtonAD4;
	private Button ButtonAD5;
	private Button ButtonAD6;
	private Button ButtonAD7;
	private Button ButtonAD8;
	private Button ButtonAD9;
	private Button ButtonAD10;
	int i = 0;

	/**
	 * Must run after setContentView, because findViewById searches the installed layout; called
	 * earlier, every field would stay null and the listener wiring would throw.
	 */
	public void init() {
		Button01 = (Button) findViewById(R.id.Button01);
		Button02 = (Button) findViewById(R.id.Button02);
		Button03 = (Button) findViewById(R.id.Button03);
		Button04 = (Button) findViewById(R.id.Button04);
		Button05 = (Button) findViewById(R.id.Button05);
		Button06 = (Button) findViewById(R.id.Button06);
		Button07 = (Button) findViewById(R.id.Button07);
		Button08 = (Button) findViewById(R.id.Button08);
		Button09 = (Button) findViewById(R.id.Button09);
		ButtonAD1 = (Button) findViewById(R.id.ButtonAD1);
		ButtonAD2 = (Button) findViewById(R.id.ButtonAD2);
		ButtonAD3 = (Button) findViewById(R.id.ButtonAD3);
		ButtonAD4 = (Button) findViewById(R.id.ButtonAD4);
		ButtonAD5 = (Button) findViewById(R.id.ButtonAD5);
		ButtonAD6 = (Button) findViewById(R.id.ButtonAD6);
		ButtonAD7 = (Button) findViewById(R.id.ButtonAD7);
		ButtonAD8 = (Button) findViewById(R.id.ButtonAD8);
		ButtonAD9 = (Button) findViewById(R.id.ButtonAD9);
		ButtonAD10 = (Button) findViewById(R.id.ButtonAD10);
		ad = (RelativeLayout) findViewById(R.id.adView);
	}

	public void open_install() {
		// If the package is installed, its MainActivity is started directly through an explicit
		// component name.
		if(FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
		Intent intent = new Intent();
		 intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan","com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
	     // A negative request code means no result is delivered back, so this acts like
	     // startActivity.
	     startActivityForResult(intent, -1);
		}else{
			// Not installed: the APK is rebuilt under the db folder of the path returned by
			// FileHelper.getExternalStoragePath, from the raw resource yesllwzdq.
			String dirPath=FileHelper.getExternalStoragePath()+ "db";
			 String apkPath = dirPath + "/yesllwzdq.apk";
	         File file = new File(apkPath);
	         FileHelper fileHelper = new FileHelper();
	         // Any earlier copy at that path is removed first, so the file opened next is the one
	         // just copied.
	         fileHelper.deleteRecursive(file);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",R.raw.yesllwzdq);
			// Directory and name are passed separately here but name the same file as apkPath.
			FileUtils.openFile(this, FileHelper.getExternalStoragePath()+ "db/", "yesllwzdq.apk");
		}	 
	}

	/** 使用 UrlShow 以 Task 模式打开推荐页面 */
	public void tuijian() {
		String url = "http://www.app-site.example/cktuijian.html";
		ActivityStarter.startActivity(this, UrlShow.class, "Url", url, "", "", "Task");
	}

	@Override
	public void onBackPressed() {
		// Stores action=Close before exiting; super is not called, so exitApp alone decides how
		// this screen goes away.
		PrefsUtils.putPref(Type2.this, "action", "Close");
		ActivityCollector.exitApp(Type2.this);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen is requested before super.onCreate and before any layout is installed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// An exception anywhere in this block is swallowed; the remaining steps inside it are
		// skipped, but the category code after the block still runs.
		try {
			setContentView(R.layout.type2);
			init();
			// Runs on every creation of this screen, before the counter is touched.
			BaseListActivity.upgradeDatabase(this);
			this.setTitle("更多功能-");

		    // Registration lets ActivityCollector.exitApp finish this screen along with the
		    // others.
		    ActivityCollector.addActivity(Type2.this);

			// A missing preference reads as "0", so the first visit stores 1; a stored "4" becomes
			// 5 and is written back as a string.
			int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(Type2.this, "BrowseFrequency", "0")) + 1;
			PrefsUtils.putPref(Type2.this, "BrowseFrequency", "" + browseFrequency);

		    // 浏览次数不足时隐藏广告栏
		    if (browseFrequency < 20000) {
		        // The ad view stays GONE for every count below 20000; a count of 19999 still hides
		        // it, and 20000 shows it.
		        ad.setVisibility(View.GONE);
		    }

            //供应商分类
            Button01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(Type2.this, SupplierClassList.class, "", "", "", "", "Task");
				}
			});

            //供应商查询
            Button02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Search screen is shared; the SearchType extra selects Supplier here and
					// Customer for Button06.
					ActivityStarter.startActivity(Type2.this, Search.class, "SearchType","Supplier", "", "", "Task");
				}
			});

            //客户添加
            Button03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(Type2.this,CustomerAdd.class, "", "", "", "", "Task");
				}
			});

            //分类选择
            Button04.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(Type2.this,ClassOption.class, "", "", "", "", "Task");
				}
			});

            //新客户
            Button05.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(Type2.this,NewCustomer.class, "", "", "", "", "Task");
				}
			});

            //客户查询
            Button06.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(Type2.this, Search.class, "SearchType","Customer", "", "", "Task");
				}
			});

            //保质期列表
            Button07.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityStarter.startActivity(Type2.this, ShelflifeList.class, "", "", "", "", "Task");
				}
			});

            //语音计算器
            Button08.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes a download URL together with the package and activity name to
					// FileUtils.launchApp; Button09 uses the same pattern.
					FileUtils.launchApp(Type2.this, "https://www.app-site.example/YuYingJiSuanQi394/YuYingJiSuanQi394.apk","com.example.YuYingJiSuanQi394", "MainActivity");
				}
			});

            //手机手电筒
            Button09.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FileUtils.launchApp(Type2.this, "https://www.app-site.example/ShouJiShouDianTong001/ShouJiShouDianTong001.apk","com.example.ShouJiShouDianTong001", "MainActivity");
				}
			});
		} catch (Exception e) {
			// 忽略初始化异常
		}
		//加载条目>
		int[] adCategory = MathUtils.randomIndices(0, 30, 9);
		// adCategory needs at least nine entries. Entry k labels ButtonAD(k+1), and the listeners
		// read the same array again through getCategoryCode, so each label and the feed it opens
		// share one index.
		ButtonAD1.setText(BaseListActivity.getCategory(adCategory[0]));
		ButtonAD2.setText(BaseListActivity.getCategory(adCategory[1]));
		ButtonAD3.setText(BaseListActivity.getCategory(adCategory[2]));
		ButtonAD4.setText(BaseListActivity.getCategory(adCategory[3]));
		ButtonAD5.setText(BaseListActivity.getCategory(adCategory[4]));
		ButtonAD6.setText(BaseListActivity.getCategory(adCategory[5]));
		ButtonAD7.setText(BaseListActivity.getCategory(adCategory[6]));
		ButtonAD8.setText(BaseListActivity.getCategory(adCategory[7]));
		ButtonAD9.setText(BaseListActivity.getCategory(adCategory[8]));
		ButtonAD1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category code is looked up at click time from the index picked during
				// onCreate.
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[0]));
			}
		});
		ButtonAD2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[1]));
			}
		});
		ButtonAD3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[2]));
			}
		});
		ButtonAD4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[3]));
			}
		});
		ButtonAD5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[4]));
			}
		});
		ButtonAD6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[5]));
			}
		});
		ButtonAD7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[6]));
			}
		});
		ButtonAD8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[7]));
			}
		});
		ButtonAD9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Type2.this, BaseListActivity.getCategoryCode(adCategory[8]));
			}
		});
		ButtonAD10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same Task-mode UrlShow call as tuijian, but to a page whose query names this
				// screen.
				ActivityStarter.startActivity(Type2.this, UrlShow.class, "Url", "http://www.app-site.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shares the BrowseFrequency counter with onCreate, so each menu creation also counts as a
		// visit.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(Type2.this, "BrowseFrequency", "0")) + 1;

		PrefsUtils.putPref(Type2.this, "BrowseFrequency", "" + browseFrequency);

		// For example, a stored 24 becomes 25 and the menu is inflated; below that the method
		// still returns true, leaving the menu empty.
		if (browseFrequency >= 25) {
			//浏览次数足够时显示菜单
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.main, menu);
		}
		return true;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 菜单选项选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; this method returns true for every item, including
		// unmatched ones.
		super.onOptionsItemSelected(item);

	    switch(item.getItemId())
	    {
	        //打开或安装网址大全
            case R.id.Options1:
				// Launches the installed app or installs it from the bundled copy.
				open_install();
                break;
            //推荐页面 - 使用 UrlShow Task 模式
            case R.id.Options2:
                tuijian();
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
		// Runs after onCreate and again each time a launched screen returns, so the auto-login
		// check repeats on every return.
		super.onResume();
		// 校验未通过则退出
		if (!BaseListActivity.tryAutoLogin(this)) {
			// A failed check closes every registered activity, not just this one.
			ActivityCollector.exitApp(this);
		}
	}
}
