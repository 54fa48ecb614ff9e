/*
 * Runs the login screen. onCreate sets up the screen, counters and buttons, and register and login
 * both check storage permission before doing anything else. A successful manual or automatic login
 * opens Type through openActivity with CLEAR_TOP. onCreate and onCreateOptionsMenu share the
 * "BrowseFrequency" counter in preferences, so each launch that builds the menu raises it twice.
 * onResume runs after onCreate and relies on the views that bindViews looked up there. It also
 * honours a one-shot "Close" action flag left in preferences.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

/**
 * Login screen. It also handles storage permission, a once-per-hour sound, the category buttons
 * and the partner app.
 */
public class MainActivity extends DialogUtil{
	private EditText nameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button registerButton;

	/**
	 * Only the hourly-sound branch of onCreate creates this player, so it stays null when the
	 * stored hour already matches; onDestroy releases it only when set.
	 */
	private MediaPlayer player;	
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
	
	int launchCount = 0;
	/**
	 * Button01 only dismisses the dialog; Button02 finishes this activity through
	 * ActivityCollector. The dialog is shown first so that the custom layout then replaces the
	 * content of its window.
	 */
	private void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The buttons are looked up in the dialog window, not the activity, because they belong to
        // alert_dialog.
        window.setContentView(R.layout.alert_dialog);
        
        Button button1 = (Button)window.findViewById(R.id.Button01);
        Button button2 = (Button)window.findViewById(R.id.Button02);
        button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				dialog.cancel();
			}
		});
        button2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				ActivityCollector.finishActivity(MainActivity.this);
			}
		});
	}
	/**
	 * Below API 23 permissions are granted at install, so this is true. From 23 both read and
	 * write must be granted.
	 */
	private boolean hasStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    boolean write = 
				checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
				== PackageManager.PERMISSION_GRANTED;
		    boolean read = 
				checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
				== PackageManager.PERMISSION_GRANTED;
		
		    return write && read;
		}else{
			return true;
		}
	}
	/**
	* 请求存储权限
	*/
	private void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Runtime requests exist only from API 23. 300 is the request code returned to the
			// result callback.
			requestPermissions(new String[]{
					"android.permission.WRITE_EXTERNAL_STORAGE",
					"android.permission.READ_EXTERNAL_STORAGE"}, 300);		
		}
	}
	/**
	 * Tapping the background, the message or Button01 closes the dialog. Only Button01 also
	 * requests permission.
	 */
	public void showPermissionDialog(Context context,String message) {
		// Like the exit dialog, the custom layout is set on the window only after show().
		AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
		android.view.Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_dialog_permission);
        RelativeLayout rl = (RelativeLayout)window.findViewById(R.id.RelativeLayout01);
		rl.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				dialog.cancel();
			}
		});	
		TextView textView = (TextView)window.findViewById(R.id.TextView01);
		textView.setText(message);
		textView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				dialog.cancel();
			}
		});
        Button button1 = (Button)window.findViewById(R.id.Button01);
        // Permission is requested before the dialog closes. The grant result comes back
        // asynchronously, so the user must press register or login again afterwards.
        button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				requestStoragePermission();
				dialog.cancel();
			}
		});		
	}
	/**
	 * CLEAR_TOP brings an existing instance of cls forward and finishes the activities above it.
	 * Every target gets the same string extra "ClassId" = "1".
	 */
	public void openActivity(Class<?> cls){
	    Intent intent = new Intent();
	    intent.setClass(this,cls);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("ClassId", "1");
	    startActivity(intent); 
	}
	/**
	 * A successful login opens Type. A failure leaves this screen open with a message.
	 */
	public void login(String name,String password){
		// The shared static login on BaseListActivity decides the result. Only the toast text and
		// the navigation differ between the two branches.
		if(BaseListActivity.login(this,name,password)){
			ToastUtils.showToast(this,"\n\n登录成功！\n\n", 0, 200, 1);
			openActivity(Type.class);
		}else{
			ToastUtils.showToast(this,"\n\n用户名或密码错误！\n\n", 0, 200, 1);
		}
	}  
	public void bindViews(){
		// The register button is Button01 and the login button is button1 in main_activity.
		registerButton = (Button)findViewById(R.id.Button01);
		loginButton = (Button)findViewById(R.id.button1);
		nameEdit = (EditText)findViewById(R.id.NameET);
		passwordEdit = (EditText)findViewById(R.id.PasswordET);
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
	 * Launches the installed app by explicit component. Otherwise it replaces any earlier copy of
	 * the bundled package under "db/" and opens that file.
	 */
	public void openPartnerApp(){
	    // The partner app is detected by its package name and started by an explicit component, so
	    // its entry class name must match exactly.
	    if(FileUtils.isAppInstalled(this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
	    	Intent intent = new Intent();
	    	intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
	            "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
	    	// A negative request code means no result is returned.
	    	startActivityForResult(intent, -1);
	    }else{	          
	    	// The copy goes under a "db" folder appended to the external storage path.
	    	String path =  FileHelper.getExternalStoragePath()+"db";
				String toPath = path + "/yesllwzdq.apk";	
				File apkFile = new File(toPath);
				// The earlier copy is deleted before the raw resource is copied again, and the
				// copy must exist before openFile is asked to open it.
				new FileHelper().deleteRecursive(apkFile);
				FileHelper.copyRawToFile(this,
					"db","yesllwzdq.apk",R.raw.yesllwzdq);
				FileUtils.openFile(this,FileHelper.getExternalStoragePath()+"db/","yesllwzdq.apk");
			
	    }
	}
	public void openRecommendPage(){
		ActivityStarter.startActivity(this,UrlShow.class, "Url", "http://www.app-maker.example/cktuijian.html",
        		 "", "", "Task");
	}
	public void onBackPressed(){
		showExitDialog();
	}
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen is set before super.onCreate and before the layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);		
		// Everything from setContentView onward sits in this try. If any step throws, the steps
		// after it are skipped and only the toast at the end is shown. For example, a failing copy
		// leaves the buttons with no listeners.
		try{
        setContentView(R.layout.main_activity);
        bindViews();
        // The database upgrade runs only once storage access is granted.
        if(hasStoragePermission()){
        BaseListActivity.upgradeDatabase(this);
		}
		FileHelper.addShortcut(this,R.string.app_name,
			R.drawable.ic_launcher,MainActivity.class);
        // On every launch this copies the same raw package to the storage root under a different
        // file name than openPartnerApp uses.
        FileHelper.copyRawToFile(this,
				"","网址大全.apk",R.raw.yesllwzdq);
        
        // Registering with ActivityCollector lets the later finishActivity calls find and close
        // this activity.
        ActivityCollector.addActivity(MainActivity.this);
       
        // Each launch increments BrowseFrequency, and onCreateOptionsMenu raises it again. The ad
        // layout stays hidden until the count reaches 20000.
        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
        // On a first launch the stored "0" becomes "1", so the ad layout is hidden.
        PrefsUtils.putPref(this,"BrowseFrequency",""+browseFrequency);
        if(browseFrequency<20000){
        	adLayout.setVisibility(View.GONE);
        }
        registerButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){	
				// Register and login both stop at the permission dialog until read and write are
				// granted.
				if (!hasStoragePermission()) {
					showPermissionDialog(MainActivity.this,"仓库管理系统需要读写库存记录，请授予本软件读写权。。。");
				} else {				
					openActivity(Register.class);
				}
			}
		});
        loginButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				if (!hasStoragePermission()) {
					showPermissionDialog(MainActivity.this,"仓库管理系统需要读写库存记录，请授予本软件读写权。。。");
				} else {		        		
		        	// The name is checked before the password, so an empty form reports only the
		        	// missing name.
		        	if(nameEdit.getText().toString().length()<1){
		        		ToastUtils.showToast(MainActivity.this,"\n\n请输入用户名！\n\n", 0, 200, 1);
			        	return;
		        	}
		        	if(passwordEdit.getText().toString().length()<1){
		        		ToastUtils.showToast(MainActivity.this,"\n\n请输入密码！\n\n", 0, 200, 1);
			        	return;
		        	}
		        	login(nameEdit.getText().toString(),
		        			passwordEdit.getText().toString());
				}
			}
		});
        // The sound plays when the stored hour differs from now. The default "00" never equals the
        // unpadded hour text, so the first launch plays. The hour is stored only after playback
        // starts, so a failure retries on the next launch.
        Time t = new Time();
	    t.setToNow();
	    // Time.hour runs from 0 to 23. At 9 o'clock the compared and stored text is "9".
	    int hour = t.hour;
        if(!ValueUtils.equalsSafe(PrefsUtils.getPref(this,"WelcomeWordsHour","00"),
        		""+hour)){
        try{
		FileHelper.copyRawToFile(this,
				"db","gg.wav",R.raw.gg);
				String filePath = Environment.
				getExternalStorageDirectory().getAbsolutePath() + "/db/gg.wav";
				// prepare runs synchronously, so start only follows a prepared source. Any
				// exception skips the hour update below.
				player = new MediaPlayer();
				player.setDataSource(filePath);
				player.prepare();
				player.start();
        PrefsUtils.putPref(this,"WelcomeWordsHour",""+hour);
        }
        catch(Exception e){
        // A failure here is only printed. Because the catch is inside the branch, setup continues
        // with the buttons.
        e.printStackTrace();
        }
        }
        // Nine indices fill buttons 1 to 9. Each listener reads the captured array at click time,
        // and button 10 opens a fixed page instead.
        int indices[] = MathUtils.randomIndices(0, 30, 9);
        adButton1.setText(BaseListActivity.getCategory(indices[0]));
        adButton2.setText(BaseListActivity.getCategory(indices[1]));
        adButton3.setText(BaseListActivity.getCategory(indices[2]));
        adButton4.setText(BaseListActivity.getCategory(indices[3]));
        this.adButton5.setText(BaseListActivity.getCategory(indices[4]));
        adButton6.setText(BaseListActivity.getCategory(indices[5]));
        adButton7.setText(BaseListActivity.getCategory(indices[6]));
        adButton8.setText(BaseListActivity.getCategory(indices[7]));
        adButton9.setText(BaseListActivity.getCategory(indices[8]));
    	adButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// getCategoryCode is called with the same index that gave this button its label,
            	// so the feed that opens matches the shown text.
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[0]));
            }
        });
    	adButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[1]));
            }
        });
    	adButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[2]));
            }
        });
    	adButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[3]));
            }
        });
        this.adButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[4]));
            }
        });
        adButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[5]));
            }
        });
       adButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[6]));
            }
        });
       adButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[7]));
            }
        });
        adButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	BaseListActivity.openFeed(MainActivity.this,BaseListActivity.getCategoryCode(indices[8]));
            }
        });
        adButton10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Button 10 gets no label here and opens a fixed page rather than a category.
            	ActivityStarter.startActivity(MainActivity.this,UrlShow.class, 
            		"Url", "http://www.app-maker.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });
       
			}catch(Exception e){
				// This toast is the only sign that setup failed part way.
				ToastUtils.showToast(MainActivity.this,"\n\n无法读写库存记录！\n\n", 0, 200, 1);
			}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// This shares the counter with onCreate. The menu appears once the count reaches 25.
		int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
        PrefsUtils.putPref(this,"BrowseFrequency",""+browseFrequency);
        // For example, if onCreate left the counter at 24, this call stores 25 and the menu is
        // inflated. Below that, no menu items are added.
        if(browseFrequency>=25){
        getMenuInflater().inflate(R.menu.main, menu);
        }
		return true;
	}
	protected void onDestroy() {
		super.onDestroy();
		// Releasing frees the native player. After onDestroy it is never used again.
		if(player!=null){
			player.release();
		}
	}
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every selection is reported as handled, including unknown ids.
		super.onOptionsItemSelected(menuItem);
		switch (menuItem.getItemId()) {
		case R.id.Options1:	
			openPartnerApp();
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
		// Restores the saved user name and goes to Type when automatic login succeeds.
		nameEdit.setText(PrefsUtils.getPref(this,"NameET",""));
		// Automatic login is tried only when storage permission is granted, so without it the
		// screen stays on the login form.
		if(hasStoragePermission()){
		if(BaseListActivity.tryAutoLogin(this)){
			openActivity(Type.class);
		}}
		// The "Close" flag is cleared before finishing, so it acts only once.
		if(ValueUtils.equalsSafe(PrefsUtils.getPref(this,"action",""),"Close")){
			// The flag is cleared before finishing, so the next visit to this screen does not
			// close at once.
			PrefsUtils.putPref(this,"action","");
			ActivityCollector.finishActivity(MainActivity.this);
		}		
	}
}
