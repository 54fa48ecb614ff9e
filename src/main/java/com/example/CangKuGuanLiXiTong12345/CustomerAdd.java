/*
 * Screen for entering a new customer into a local SQLite database, with promotional controls
 * alongside. onCreate inflates the layout, binds the views, fills the status, grade and area
 * spinners from tb_Class, tb_Grade and tb_Area, and wires the buttons. Each spinner selection
 * stores the chosen row id in a code field and in preferences. The save button checks the name and
 * phone, then saveCustomer looks the phone number up in tb_SMS and inserts a row with the three
 * codes, a timestamp and the text fields only when no match exists. A persisted open counter
 * decides whether the promotion buttons and ad area stay visible, and the same counter also gates
 * the options menu.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * showMessageDialog, used for the validation messages, is not defined here and so comes from the
 * DialogUtil superclass.
 */
public class CustomerAdd extends DialogUtil {
   
    private RelativeLayout adLayout;
	private EditText nameEdit, mobilePhoneEdit, addressEdit, qqEdit, weChatEdit, descriptionEdit;
	private Button saveButton, recommendButton;
	private Button launchAppButton;
	
	private Button adButton1, adButton2, adButton3, adButton4, adButton5,adButton6, adButton7, adButton8, adButton9, adButton10;
	int browseCountA = 0;
	
    int lastClassPos=0;
    int lastGradePos=0;
    int lastAreaPos=0;
    
    int browseCountB=0;
    int pendingPos=0;
    
    private Spinner ClassIdS;
	private ArrayAdapter<String> ClassIdAdapter;
	private List<String> ClassIdList = new ArrayList<String>();
	/**
	 * Maps a spinner position to a tb_Class id. Index 0 holds the placeholder id "0" and table
	 * rows fill from index 1, which leaves room for 999 rows.
	 */
	private String[] ClassIdIds = new String[1000];
	/**
	 * Class id saved with the customer. It stays "0" when the placeholder is chosen or nothing has
	 * been selected yet.
	 */
	private String ClassIdCode = "0";
	/**
	 * initClassIdS preselects the last tb_Class row whose id equals this value, and otherwise the
	 * placeholder.
	 */
	private String editClassIdCode = "0";
	
	private Spinner GradeIdS;
	private ArrayAdapter<String> GradeIdAdapter;
	private List<String> GradeIdList = new ArrayList<String>();
	/**
	 * Same roles as the ClassId fields, for tb_Grade and the grade spinner.
	 */
	private String[] GradeIdIds = new String[1000];
	private String GradeIdCode = "0";
	private String editGradeIdCode = "0";	
	
	private Spinner AreaIdS;
	private ArrayAdapter<String> AreaIdAdapter;
	private List<String> AreaIdList = new ArrayList<String>();
	/**
	 * Same roles as the ClassId fields, for tb_Area and the area spinner.
	 */
	private String[] AreaIdIds = new String[1000];
	private String AreaIdCode = "0";
	private String editAreaIdCode = "0";
	

	/**
	 * Binds widgets from the customer_add layout, so it must run after setContentView. Layout ids
	 * do not match the roles: CountButton becomes the save button and InstallButton opens the
	 * recommendation page.
	 */
	public void initViews() {
		launchAppButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		recommendButton = (Button) findViewById(R.id.InstallButton);
		nameEdit = (EditText) findViewById(R.id.NameET);
		mobilePhoneEdit = (EditText) findViewById(R.id.MobilePhoneET);
		addressEdit = (EditText) findViewById(R.id.AddressET);
		qqEdit = (EditText) findViewById(R.id.QQET);
		weChatEdit = (EditText) findViewById(R.id.WeChatET);
		descriptionEdit = (EditText) findViewById(R.id.DescriptionET);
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
	 * Starts the bundled companion app if its package is installed. Otherwise it writes the apk
	 * from res/raw into the db folder under external storage and passes that file to
	 * FileUtils.openFile.
	 */
	public void launchRecommendApp() {
	    String packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
	    String className = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity";
	    String fileName = "yesllwzdq.apk";
	    String childDirectory = "db";
	    int resId = R.raw.yesllwzdq;
	    
	    if(FileUtils.isAppInstalled(this, packageName)){
	    	Intent intent = new Intent();
	  
			intent.setComponent(new ComponentName(packageName, className));
			// A negative request code means no result comes back to onActivityResult, so this
			// behaves like a plain startActivity.
			startActivityForResult(intent, -1);
	    } else {
	    	// Replace any old copy of the bundled apk, then open it for installation
	    	String desPath = FileHelper.getExternalStoragePath()+childDirectory;
	    	File desFile = new File(desPath + "/" + fileName);
	    	FileHelper fileHelper = new FileHelper();
	    	fileHelper.deleteRecursive(desFile);
	    	FileHelper.copyRawToFile(this, childDirectory, fileName, resId);
	    	
	    	// The folder and file name repeat childDirectory and fileName, so the file opened is
	    	// the one just copied.
	    	FileUtils.openFile(this, FileHelper.getExternalStoragePath()+"db/","yesllwzdq.apk");
	    }		
	}
	
	/**
	 * Shows the recommendation web page inside UrlShow, passing the address through
	 * ActivityStarter under the key "Url".
	 */
	public void openRecommendPage() {
		ActivityStarter.startActivity(this, UrlShow.class, "Url", "http://www.recommend.example/cktuijian.html", "", "", "Task");
	}
	
	// Doubles single quotes so user text stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * Inserts the form as one tb_SMS row unless a row with the same MobilePhone already exists.
	 * Each call opens and closes its own DatabaseHelper.
	 */
	public void saveCustomer() {
		Time ts = new Time();
		ts.setToNow();
		
		String year = String.valueOf(ts.year);
		// Time.month counts from 0, so a month value of 2 is stored as "3".
		String month = String.valueOf(ts.month+1);
		String day = String.valueOf(ts.monthDay);
		String hour = String.valueOf(ts.hour);
		String minute = String.valueOf(ts.minute);
		String second = String.valueOf(ts.second);
		// The parts are not zero-padded, so 9 minutes 5 seconds past hour 14 gives "14:9:5".
		String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;		

	    // The duplicate test uses the phone number alone. Quotes are escaped before the number is
	    // placed in the where clause.
	    String sql = "where MobilePhone='" + escapeSql(mobilePhoneEdit.getText().toString()) + "'";

	    String dbPath = "/CangKuGuanLiXiTong12345/";
	    String dbName = "kehuguanxiguanli921.db";
	    // Path, file name and raw resource are the same in every method here, so all reads and
	    // writes go to one database file.
	    DatabaseHelper db = new DatabaseHelper(this, dbPath, dbName, R.raw.kehuguanxiguanli921);			
		Cursor c = db.query("id", "tb_SMS", sql, "order by id asc");
	    
		// Any row found means the phone number is already taken. The toast reports an existing
		// customer and nothing is written.
		if (c.moveToNext()) {
		ToastUtils.showToast(this, "\n\n客户已存在\n\n", 0, 200, 1);				
	    } else {
	    	String columns = "GradeId,ClassId,AreaId,DateTime,Day,Month,Year,Name,MobilePhone,Address,QQ,WeChat,Description";
	    	// Values follow the column order above. The three codes come from the spinner
	    	// listeners and are "0" when no real row was chosen.
	    	String values = "'" + GradeIdCode + "','" + ClassIdCode + "','" + AreaIdCode +
	    			"','" + dateTime + "','" + day +  "','" + month +  "','" + year +  
	    			"','" + escapeSql(nameEdit.getText().toString()) +  "','" + escapeSql(mobilePhoneEdit.getText().toString()) +  
	    			"','" + escapeSql(addressEdit.getText().toString()) +  "','" + escapeSql(qqEdit.getText().toString()) +  
	    			"','" + escapeSql(weChatEdit.getText().toString()) + "','" + escapeSql(descriptionEdit.getText().toString()) + 
	    			"'";
	    		
	    	db.insertRow("tb_SMS", columns, values);	    		
    		ToastUtils.showToast(this, "\n\n已添加\n\n", 0, 200, 1);			
	    }
		
		// Cursor and helper are closed on both branches, after the insert when one happens.
		c.close();
		db.close();
	}
	
	/**
	 * Builds the status spinner with a placeholder at position 0, then each tb_Class row. Names go
	 * into ClassIdList and ids into ClassIdIds at the same index.
	 */
	public void initClassIdS() {
		ClassIdList.add("请选择客户状态");
		ClassIdIds[0] = "0";		
		
	    String dbPath = "/CangKuGuanLiXiTong12345/";
	    String dbName = "kehuguanxiguanli921.db";
	    DatabaseHelper db = new DatabaseHelper(this, dbPath, dbName, R.raw.kehuguanxiguanli921);			
		// "where 1=1" passes every row, and ordering by id makes spinner order follow the ids.
		Cursor c = db.query("id,Name", "tb_Class", "where 1=1", "order by id asc");
		int cnt = 1;
		int sel = 0;
	    
		while(c.moveToNext()) {
			try {
		    	ClassIdList.add(c.getString(c.getColumnIndex("Name")));
		    	ClassIdIds[cnt] = c.getString(c.getColumnIndex("id"));
		    	// With rows of ids 1, 2 and 3 and editClassIdCode "2", sel ends as 2, the spinner
		    	// position of that row.
		    	sel = ClassIdIds[cnt].equals(editClassIdCode)?cnt:sel;		    	
		    	cnt++;
			} catch (Exception e) {
			}			
		}	
		
		c.close();
		db.close();

		ClassIdS = (Spinner) findViewById(R.id.ClassIdS);
		ClassIdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ClassIdList);
		ClassIdAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		ClassIdS.setAdapter(ClassIdAdapter);
		ClassIdS.setSelection(sel); 
		ClassIdS.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    		// Position arg2 indexes ClassIdIds directly, so position 0 gives "0". The choice
	    		// is also saved under the preference key "ClassId".
	    		ClassIdCode = ClassIdIds[arg2];
				PrefsUtils.putPref(CustomerAdd.this, "ClassId", ClassIdCode);
				arg0.setVisibility(View.VISIBLE); 
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE); 
			}
		});
		

		ClassIdS.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				arg0.setVisibility(View.VISIBLE); 
			}
		});	
	}	

		/**
		 * The back press goes to ActivityCollector.finishActivity instead of the default handling.
		 */
		@Override 
	    public void onBackPressed() {
        ActivityCollector.finishActivity(this);
    }	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_add);
		// Views are looked up only after the layout is inflated on the line above.
		initViews();
        ActivityCollector.addActivity(this);

	    setTitle("添加客户");
	    
		initClassIdS();

		initGradeIdS();

		initAreaIdS();
		
		// Promotion controls stay hidden until the page has been opened 20000 times
		int browseCount=ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"))+1;
		// The counter is stored as text and rises on every onCreate. onCreateOptionsMenu raises
		// the same key.
		PrefsUtils.putPref(this, "BrowseFrequency", ""+browseCount);
		if(browseCount<20000){
			launchAppButton.setVisibility(View.GONE);
			recommendButton.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
		}		
		launchAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchRecommendApp();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			    // The name must be non-empty and the phone at least 11 characters long. Length is
			    // the only check, so any 11 characters pass.
			    if (nameEdit.getText().toString().length()<1) {
					showMessageDialog(CustomerAdd.this, "请输入客户姓名！");
				    return;
			    }
			    
			    if (mobilePhoneEdit.getText().toString().length()<11) {
					showMessageDialog(CustomerAdd.this, "请输入手机号码！");
				    return;
			    }
			    
				saveCustomer();
			}
		});
		recommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRecommendPage();
			}
		});
	
		// The same nine indices set both the label and the click target of adButton1 to adButton9,
		// so each button opens the category whose name it shows.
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
		
        adButton1.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[0]));
            }
        });
        adButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[1]));
            }
        });
        adButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[2]));
            }
        });
        adButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[3]));
            }
        });
        adButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[4]));
            }
        });
        adButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[5]));
            }
        });	
        adButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[6]));
            }
        });	
        adButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[7]));
            }
        });	
        adButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				BaseListActivity.openFeed(CustomerAdd.this, BaseListActivity.getCategoryCode(indices[8]));
            }
        });	
        // adButton10 gets no generated label and opens a fixed more-apps page instead of a
        // category.
        adButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				ActivityStarter.startActivity(CustomerAdd.this, UrlShow.class, "Url", "http://www.recommend.example/tuijian.html?package=GengDuo", "", "", "Task");
            }
        });
	}

	/**
	 * The BrowseFrequency counter is raised here too, so building the menu also counts as a view.
	 * Below 25 the menu stays empty but is still reported as shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int browseCount=ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"))+1;
		PrefsUtils.putPref(this, "BrowseFrequency", ""+browseCount);
		if(browseCount<25){
			return true;
		}		

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}	
	/**
	 * These lifecycle overrides only call the superclass.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Both options reuse the button actions. Every item, matched or not, is reported as handled by
	 * returning true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.Options1:
			launchRecommendApp();
			break;	
		case R.id.Options2:
			openRecommendPage();
			break;	
		default:
			break;
		}
		return true;
	}
	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	

	
	/**
	 * Same pattern as initClassIdS, applied to tb_Grade: a placeholder at 0, ids in GradeIdIds,
	 * and the choice saved under the key "GradeId".
	 */
	public void initGradeIdS() {
		GradeIdList.add("请选择客户等级");
		GradeIdIds[0] = "0";		
		
	    String dbPath = "/CangKuGuanLiXiTong12345/";
	    String dbName = "kehuguanxiguanli921.db";
	    DatabaseHelper db = new DatabaseHelper(this, dbPath, dbName, R.raw.kehuguanxiguanli921);			
		Cursor c = db.query("id,Name", "tb_Grade", "where 1=1", "order by id asc");
		int cnt = 1;
		int sel = 0;
	    
		while(c.moveToNext()) {
			try {
		    	GradeIdList.add(c.getString(c.getColumnIndex("Name")));
		    	GradeIdIds[cnt] = c.getString(c.getColumnIndex("id"));
		    	sel = GradeIdIds[cnt].equals(editGradeIdCode)?cnt:sel;		    	
		    	cnt++;
			} catch (Exception e) {
			}			
		}	
		
		c.close();
		db.close();

		GradeIdS = (Spinner) findViewById(R.id.GradeIdS);
		GradeIdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GradeIdList);
		GradeIdAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		GradeIdS.setAdapter(GradeIdAdapter);
		GradeIdS.setSelection(sel); 
		GradeIdS.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    		GradeIdCode = GradeIdIds[arg2];
				PrefsUtils.putPref(CustomerAdd.this, "GradeId", GradeIdCode);
				arg0.setVisibility(View.VISIBLE); 
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE); 
			}
		});
		

		GradeIdS.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				arg0.setVisibility(View.VISIBLE); 
			}
		});	
	}	
	
	
	
	
	/**
	 * Same pattern as initClassIdS, applied to tb_Area: a placeholder at 0, ids in AreaIdIds, and
	 * the choice saved under the key "AreaId".
	 */
	public void initAreaIdS() {
		AreaIdList.add("请选择所属区域");
		AreaIdIds[0] = "0";		
		
	    String dbPath = "/CangKuGuanLiXiTong12345/";
	    String dbName = "kehuguanxiguanli921.db";
	    DatabaseHelper db = new DatabaseHelper(this, dbPath, dbName, R.raw.kehuguanxiguanli921);			
		Cursor c = db.query("id,Name", "tb_Area", "where 1=1", "order by id asc");
		int cnt = 1;
		int sel = 0;
	    
		while(c.moveToNext()) {
			try {
		    	AreaIdList.add(c.getString(c.getColumnIndex("Name")));
		    	AreaIdIds[cnt] = c.getString(c.getColumnIndex("id"));
		    	sel = AreaIdIds[cnt].equals(editAreaIdCode)?cnt:sel;		    	
		    	cnt++;
			} catch (Exception e) {
			}			
		}	
		
		c.close();
		db.close();

		AreaIdS = (Spinner) findViewById(R.id.AreaIdS);
		AreaIdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AreaIdList);
		AreaIdAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
		AreaIdS.setAdapter(AreaIdAdapter);
		AreaIdS.setSelection(sel); 
		AreaIdS.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    		AreaIdCode = AreaIdIds[arg2];
				PrefsUtils.putPref(CustomerAdd.this, "AreaId", AreaIdCode);
				arg0.setVisibility(View.VISIBLE); 
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE); 
			}
		});
		

		AreaIdS.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				arg0.setVisibility(View.VISIBLE); 
			}
		});	
	}	
	
}
