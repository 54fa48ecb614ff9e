/*
 * Shows a registration screen that prefills the device ID and two registration codes, and lets the
 * user submit them for checking. onCreate binds views through initViews, bumps a launch counter
 * kept in preferences under "BrowseFrequency", and wires every button. onCreateOptionsMenu bumps
 * the same counter again and uses it to decide whether the menu appears. The submit handler saves
 * both entered codes, compares each with a token built from the device ID, and ends the whole
 * process on a match. onResume repeats a login check each time the screen returns, and Back exits
 * the app rather than returning to a previous screen.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DownloadService;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

public class Authorization extends DialogUtil {
	/**
	 * swgjButton installs or launches the companion app, countButton submits the codes, and
	 * downloadButton starts the download service.
	 */
	private Button swgjButton, countButton, downloadButton;
	private EditText deviceIdEdit, registrationCodeEdit, registrationCode2Edit;
	int clickCount = 0;
	/**
	 * Buttons 1 to 9 show randomly chosen category labels; button 10 opens a fixed recommendation
	 * page instead.
	 */
	private Button adButton1, adButton2, adButton3, adButton4, adButton5,
						   adButton6, adButton7, adButton8, adButton9, adButton10;
	private RelativeLayout adLayout;

	/**
	 * Must run after setContentView, since every lookup resolves against the inflated
	 * authorization1 layout; a missing id leaves its field null and the later listener setup
	 * throws.
	 */
	public void initViews() { 
		swgjButton = (Button) findViewById(R.id.SWGJButton);
		countButton = (Button) findViewById(R.id.CountButton);
		downloadButton = (Button) findViewById(R.id.Button01);
		deviceIdEdit = (EditText) findViewById(R.id.DeviceIdET);
		registrationCodeEdit = (EditText) findViewById(R.id.RegistrationCodeET);
		registrationCode2Edit = (EditText) findViewById(R.id.RegistrationCode2ET);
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
	 * Launches the companion app by explicit component when it is installed; otherwise copies its
	 * bundled APK from raw resources into the "db" folder under external storage and opens that
	 * file.
	 */
	public void installApk() {
		if (FileUtils.isAppInstalled(this,
				"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")) {
		    Intent intent = new Intent();
		    ComponentName cn = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
		                    "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
		    intent.setComponent(cn);
		    // A negative request code means no result is delivered back to onActivityResult.
		    startActivityForResult(intent, -1);
		} else {
			String Path = FileHelper.getExternalStoragePath() + "db";
			String fileName = Path + "/yesllwzdq.apk";
			File targetFile = new File(fileName);
			// Any earlier copy is removed first, so the raw resource is written to a fresh file.
			new FileHelper().deleteRecursive(targetFile);
			FileHelper.copyRawToFile(this, "db", "yesllwzdq.apk",
					R.raw.yesllwzdq);
			FileUtils.openFile(this, FileHelper.getExternalStoragePath()
					+ "db/", "yesllwzdq.apk");
		}
	}

	public void openRecommend() {
		ActivityStarter.startActivity(Authorization.this,
				UrlShow.class, "Url", "http://www.vendor.example/cktuijian.html", "", "", "Task");
	}

	@Override
	public void onBackPressed() {
		// Closes every activity registered with ActivityCollector instead of popping back to the
		// one below.
		ActivityCollector.exitApp(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate and setContentView so the window is
		// built without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization1);
		initViews();
		BaseListActivity.upgradeDatabase(Authorization.this);
		setTitle("获取使用权");
		// Registering here lets ActivityCollector.exitApp close this screen along with the others.
		ActivityCollector.addActivity(this);

		// The stored string is parsed, incremented and written back; a stored "0" becomes 1, which
		// is below 20000, so the ad layout and install button are hidden.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", BrowseFrequency + "");
		if (BrowseFrequency < 20000) {
			adLayout.setVisibility(View.GONE);
			// INVISIBLE keeps the button's space in the layout, whereas GONE on the ad layout
			// frees it.
			swgjButton.setVisibility(View.INVISIBLE);
		}

		swgjButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installApk();
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is written to preferences before startService, so it is already stored
				// when the service begins.
				PrefsUtils.putPref(Authorization.this, "DownloadApkUrl",
						UpdateChecker.downloadUrl);
				Intent intent = new Intent();
				intent.setClass(Authorization.this, DownloadService.class);
				startService(intent); // 调用该方法

			}
		});

		deviceIdEdit.setText(BaseListActivity.getDeviceId2(Authorization.this));
		// Both code fields are prefilled from makeToken with fixed seeds, so they hold values
		// before the user types anything.
		registrationCodeEdit.setText(BaseListActivity.makeToken(this, "862669086266903883377738833777"));
		registrationCode2Edit.setText(BaseListActivity.makeToken(this, "866338038663380391430349143026"));
		countButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is lowercased and trimmed before it is stored and compared.
				final String login = registrationCodeEdit.getText().toString().toLowerCase().trim();
				final String login2 = registrationCode2Edit.getText().toString().toLowerCase().trim();
				PrefsUtils.putPref(Authorization.this, "RegistrationCode", login);
				PrefsUtils.putPref(Authorization.this, "RegistrationCode2", login2);

				// The expected code is rebuilt from the device ID on each click.
				String RegistrationCode = BaseListActivity.makeToken(Authorization.this,
						BaseListActivity.getDeviceId2(Authorization.this));
				// The first field is checked first, and the second only if the first does not
				// match; either match leads to the same toast, finish and process exit.
				if (ValueUtils.equalsSafe(RegistrationCode, login)) {
					ToastUtils.showToast(Authorization.this,
							"\n\n"+"恭喜您注册成功可以正常使用了！"+"\n\n", 0, 200,
							1);
					Authorization.this.finish();// 退出
					// System.exit ends the process right after finish, so the next launch starts a
					// fresh process.
					System.exit(0);
				} else if (ValueUtils.equalsSafe(RegistrationCode, login2)) {
					ToastUtils.showToast(Authorization.this,
							"\n\n"+"恭喜您注册成功可以正常使用了！"+"\n\n", 0, 200,
							1);
					finish();// 退出
					System.exit(0);
				} else {
					ToastUtils.showToast(Authorization.this,
							"\n\n"+"请联系客服授权注册码！"+"\n\n", 0, 200,
							1);
				}
			}
		});
		// These nine indices drive both the label and the feed of buttons 1 to 9, so each button
		// opens the category it shows; the array must hold at least nine entries or the label
		// calls throw.
		int[] indices = MathUtils.randomIndices(0, 30, 9);
		adButton1.setText(BaseListActivity.getCategory(indices[0]));
		adButton2.setText(BaseListActivity.getCategory(indices[1]));
		adButton3.setText(BaseListActivity.getCategory(indices[2]));
		adButton4.setText(BaseListActivity.getCategory(indices[3]));
		adButton5.setText(BaseListActivity.getCategory(indices[4]));
		adButton6.setText(BaseListActivity.getCategory(indices[5]));
		adButton7.setText(BaseListActivity.getCategory(indices[6]));
		adButton8.setText(BaseListActivity.getCategory(indices[7]));
		adButton9.setText(BaseListActivity.getCategory(indices[8]));
		// Each listener captures indices, which is never reassigned, so it reads the same entry
		// that set its label.
		adButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[0]));
			}
		});
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[1]));
			}
		});
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[2]));
			}
		});
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[3]));
			}
		});
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[4]));
			}
		});
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[5]));
			}
		});
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[6]));
			}
		});
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[7]));
			}
		});
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(Authorization.this, BaseListActivity.getCategoryCode(indices[8]));
			}
		});
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(Authorization.this, UrlShow.class, "Url", "http://www.vendor.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Shares the counter with onCreate, so each menu creation also advances it; a stored "24"
		// becomes 25, and from then on the menu is inflated.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", BrowseFrequency + "");

		if (BrowseFrequency < 25) {
		} else {
			getMenuInflater().inflate(R.menu.main, menu);
		}
		// Returning true shows the menu even when nothing was inflated, which leaves it empty
		// below the threshold.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids not handled here, so the selection is treated
		// as consumed.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.Options1:
			installApk();
			break;
		case R.id.Options2:
			openRecommend();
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
		// Runs on every resume, including the first one after onCreate; a false result closes the
		// app.
		if (!BaseListActivity.tryAutoLogin(this)) {
			ActivityCollector.exitApp(this);
		}
	}
}
