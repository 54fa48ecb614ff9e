/*
 * Shows one stock-in record from tb_Storage, chosen by the StorageID intent extra, and writes the
 * user's edits back to it. onCreate loads the row into the edit fields and into the shared date
 * and time ints, then wires the click handlers. The date and time views open managed picker
 * dialogs built in onCreateDialog, and those dialogs write back into the same ints. saveChanges
 * rebuilds the timestamps and the expiry date from the ints, updates the row and shifts the goods
 * stock by the change in quantity. A preference counter of screen openings decides whether the
 * promotion buttons and the options menu appear.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.DateUtils;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;
import java.util.Calendar;

/**
 * Unqualified helpers such as showMessageDialog and zeroToEmpty are not declared here, so they
 * come from DialogUtil or its ancestors.
 */
public class StorageEdit extends DialogUtil {
	private TextView storageDateView,storageTimeView,productionDateView,unitView;
	private EditText nameEdit,quantityEdit,priceEdit,totalPriceEdit,sourceEdit,describeEdit,shelfLifeEdit;
	private Button launchButton,saveButton,helpButton;
	
	int reserved = 0;
	/**
	 * year through second hold the storage timestamp, and the production fields hold the
	 * production date. The date picker stores months as month+1, and onCreateDialog reads them
	 * back with month-1. dateTarget 1 sends the shared date dialog's result to the storage date;
	 * any other value sends it to the production date.
	 */
	int year=0,month=0,monthDay=0,hour=0,minute=0,second=0,dateTarget=1,productionYear=0,productionMonth=0,productionDay=0;
	private Calendar calendar=null;
	/**
	 * originalQuantity keeps Quantity as loaded, so saveChanges can compute the stock delta.
	 * goodsId is the tb_Doods row whose Stock that delta adjusts.
	 */
	private String shelfLife = "",originalQuantity = "",goodsId = "";
	/**
	 * Read from the StorageID extra with 0 as the default, and used in both the select and the
	 * update where clauses.
	 */
	private int storageId = 0;
	
    private Button adButton1,adButton2,adButton3,adButton4,adButton5,adButton6,adButton7,adButton8,adButton9,adButton10;
    private RelativeLayout adLayout;
    
    
	
	/**
	 * Must run after setContentView, because findViewById only finds views in the inflated layout.
	 */
	public void bindViews() {
		launchButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		helpButton = (Button) findViewById(R.id.Button01);
		unitView = (TextView) findViewById(R.id.UnitTV);
		storageDateView=(TextView)findViewById(R.id.StorageDateTV);
		storageTimeView=(TextView)findViewById(R.id.StorageTimeTV);
		productionDateView = (TextView) findViewById(R.id.ProductionDateTV);
		nameEdit=(EditText)findViewById(R.id.NameET);
		quantityEdit=(EditText)findViewById(R.id.QuantityET);
		priceEdit=(EditText)findViewById(R.id.PriceET);
		totalPriceEdit=(EditText)findViewById(R.id.TotalPriceET);
		sourceEdit=(EditText)findViewById(R.id.SourceET);
		describeEdit = (EditText) findViewById(R.id.DescribeET);
		shelfLifeEdit = (EditText) findViewById(R.id.ShelflifeET);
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
	 * When the package is installed, its main activity is started by explicit component. A
	 * negative request code means no result comes back to this activity.
	 */
	public void launchApp(){
		String packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
		if(FileUtils.isAppInstalled(this, packageName)){
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			startActivityForResult(intent, -1);
		}else{
			// Not installed: copy the bundled apk out and open it
			final String db_path = FileHelper.getExternalStoragePath() + "db";
			final String filePath = db_path + "/yesllwzdq.apk";
			File file = new File(filePath);
			// Deletes any earlier copy first, so the raw resource is always written fresh before
			// it is opened.
			new FileHelper().deleteRecursive(file);
			FileHelper.copyRawToFile(this,"db","yesllwzdq.apk",R.raw.yesllwzdq);
			FileUtils.openFile(this,FileHelper.getExternalStoragePath()+ "db/","yesllwzdq.apk");
		}
	}
	
	/**
	 * Opens the UrlShow screen on a fixed page address and is reached from the Options2 menu item.
	 */
	public void openWebsite(){
		ActivityStarter.startActivity(StorageEdit.this, UrlShow.class, "Url","http://www.app-home.example/cktuijian.html", "", "", "Task");
	}
	
	
	
	/**
	 * Returns true on success. Any exception from parsing, date math or the database is caught,
	 * shown as a toast and turned into false, so the save handler keeps the screen open.
	 */
	public boolean saveChanges(){
		try{
			// Rebuilt from the shared ints, so any change made in the pickers is what gets saved,
			// with each month, day and time part passed through DateUtils.pad.
			String updateTime = year + "-" + DateUtils.pad(month) + "-" + DateUtils.pad(monthDay) + " " + DateUtils.pad(hour) + ":" + DateUtils.pad(minute) + ":" + DateUtils.pad(second);
			
			// Keeps only the date half and drops the hyphens, giving a digits-only date for the
			// DateInt column.
			String timeInt = updateTime.split(" ")[0].replace("-","");
			// Quotes are doubled so the text cannot break out of the SQL literal
			String describe = describeEdit.getText().toString().replace("'", "''");
			//修改的数量
			double quantity = ValueUtils.parseDouble(quantityEdit.getText().toString());
			// Rounded with the "#.00" pattern before it is stored and multiplied.
			double price = MathUtils.roundDouble(priceEdit.getText().toString(),"#.00");
			String source = sourceEdit.getText().toString().replace("'", "''");
			// Stored as the text of a double, so an input of 6 is saved as "6.0".
			shelfLife = ValueUtils.parseDouble(shelfLifeEdit.getText().toString()) + "";
			// Only the production date can be edited, so its time of day is borrowed from the
			// storage time.
			String productionDate = productionYear + "-" + DateUtils.pad(productionMonth) + "-" + DateUtils.pad(productionDay) + " " + DateUtils.pad(hour) + ":" + DateUtils.pad(minute) + ":" + DateUtils.pad(second);
			// Shelf life in months converted to whole days
			int shelfLifeDays = ValueUtils.parseInt(("" + MathUtils.roundDouble(ValueUtils.parseDouble(shelfLife) * 30.4 + "","#.0")).replace(".", "rhdh").split("rhdh")[0]);
			// The returned parts are year, month and day of the production date plus
			// shelfLifeDays. They feed both the Expire text and the digits-only ExpireInt.
			String[] expireDateParts = DateUtils.addDays(productionYear, productionMonth, productionDay, shelfLifeDays);
			String expireDate = (expireDateParts[0] + "-" + DateUtils.padTwoDigits(expireDateParts[1]) + "-" + DateUtils.padTwoDigits(expireDateParts[2]) + " " + DateUtils.pad(hour) + ":" + DateUtils.pad(minute) + ":" + DateUtils.pad(second));
			String expireInt = expireDateParts[0] + DateUtils.padTwoDigits(expireDateParts[1]) + DateUtils.padTwoDigits(expireDateParts[2]);
			
			DatabaseHelper dbHelper = new DatabaseHelper(StorageEdit.this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
			// TotalPrice is recomputed as price × quantity, for example 2.50 × 4 = 10.0. The total
			// field on screen is never read here.
			dbHelper.updateRows("tb_Storage", 
					"set Quantity = '"+quantity+"',Shelflife = '"+shelfLife+"',ProductionDate = '"+productionDate+"',Expire = '"+expireDate+"',ExpireInt = '"+expireInt+"'," 
					+ "DateInt = '"+timeInt+"',UpdateTime = '"+updateTime+"',TotalPrice = '"+price * quantity+"',Describe = '"+describe+"',Price = '"+price+"',Source = '"+source+"'", 
					"where id="+storageId);
			// Example: loaded 10 and saved 15 adds 5.0 to Stock. Saving 0 subtracts the whole
			// original amount from the goods stock.
			double updateQuantity = quantity - ValueUtils.parseDouble(originalQuantity);
			dbHelper.updateRows("tb_Doods", "set Stock = Stock+" + updateQuantity, "where id="+goodsId);
			dbHelper.close();
		}catch(Exception e){
			ToastUtils.showToast(StorageEdit.this, "\n\n保存失败！\n\n", 0, 200, 1);
			return false;
		}
		return true;
	}
	
    @Override
    public void onBackPressed() {
    	// The back key does not return to the previous screen; it calls ActivityCollector.exitApp
    	// instead.
    	ActivityCollector.exitApp(StorageEdit.this);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flags are set before super.onCreate and setContentView, so the first
		// layout is already fullscreen.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.storage_edit1);
		bindViews();
		// Runs before the query below, so the columns it reads go through BaseListActivity's
		// upgrade step first.
		BaseListActivity.upgradeDatabase(StorageEdit.this);
		this.setTitle("查看入库");
		storageId = ValueUtils.getIntExtraSafe(this, "StorageID", 0);
		
		// Registers with ActivityCollector, whose exitApp is called from the back key and from
		// onResume.
		ActivityCollector.addActivity(this);
		
		// Counts each creation of this screen, and onCreateOptionsMenu also adds to the same
		// counter. Below 20000 the promotion area and the launch button stay hidden.
		int browserNum = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", browserNum + "");
		if(browserNum < 20000){
			adLayout.setVisibility(View.GONE);
			launchButton.setVisibility(View.GONE);
		}
		DatabaseHelper dbHelper = new DatabaseHelper(StorageEdit.this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		// Only the first returned row is read. If no row matches, the fields keep their layout
		// defaults and the ints stay 0.
		Cursor cursor = dbHelper.query("GoodsID,Shelflife,ProductionDate,TotalPrice,Name,Unit,UpdateTime,Quantity,Source,Describe,Price", "tb_Storage", "where id="+storageId, "order by id desc");
		if(cursor.moveToNext()){
			// Names are stored with a separator suffix, and only the text before the first
			// separator is shown.
			nameEdit.setText(cursor.getString(cursor.getColumnIndex("Name")).split("-3j4s9f-")[0]);
			unitView.setText(cursor.getString(cursor.getColumnIndex("Unit")));
			quantityEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Quantity"))));
			// Keeps the raw column text, even when the quantity field shows empty for zero.
			originalQuantity = cursor.getString(cursor.getColumnIndex("Quantity"));
			sourceEdit.setText(ValueUtils.nonZeroOr(cursor.getString(cursor.getColumnIndex("Source")),""));
			describeEdit.setText(ValueUtils.nonZeroOr(cursor.getString(cursor.getColumnIndex("Describe")),""));
			priceEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Price"))));
			totalPriceEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("TotalPrice"))));
			goodsId = cursor.getString(cursor.getColumnIndex("GoodsID"));
			// The parsed parts go into the shared ints used by saveChanges and the dialogs. They
			// are shown without padding.
			Time t = DateUtils.parseTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
			year=t.year;month=t.month;monthDay=t.monthDay;hour=t.hour;minute=t.minute;second=t.second;
			storageDateView.setText(year+"-"+month+"-"+monthDay);
			storageTimeView.setText(hour+":"+minute+":"+second);
			
			Time pt = DateUtils.parseTime(cursor.getString(cursor.getColumnIndex("ProductionDate")));
			productionYear = pt.year;
			productionMonth = pt.month;
			productionDay = pt.monthDay;
			productionDateView.setText(productionYear+"-"+productionMonth+"-"+productionDay);
			shelfLifeEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Shelflife"))));
		}	
		cursor.close();
		dbHelper.close();
		
		// The save button's label is set here in code.
		saveButton.setText("保存修改");
		
		//判断是第几列点击添加日期
		storageDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared date dialog reads dateTarget only when a date is set, so assigning it
				// after showDialog still routes the result correctly.
				StorageEdit.this.showDialog(0);
				dateTarget = 1;
			}
		});
		storageTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StorageEdit.this.showDialog(1);
			}
		});
		productionDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StorageEdit.this.showDialog(0);
				// Same date dialog as the storage date; dateTarget 2 makes its listener write the
				// production fields instead.
				dateTarget = 2;
			}
		});
		
		launchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchApp();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only negative amounts are rejected. Zero is allowed, which is what the help text
				// asks for when a stock-in was a mistake.
				if(ValueUtils.parseDouble(quantityEdit.getText().toString()) < 0){
					ToastUtils.showToast(StorageEdit.this, "\n\n请输入物品入库数量！\n\n", 0, 200, 1);
					return;
				}
				// On a failed save the toast has already been shown, so the handler just stays on
				// the screen.
				if(!StorageEdit.this.saveChanges()){
					return;
				}
				// After finishing, System.exit(0) ends the whole process rather than returning to
				// an earlier activity.
				StorageEdit.this.finish();
				System.exit(0);
			}});
		
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advises setting the quantity to 0 and explaining it in the description, rather
				// than removing the record.
				showMessageDialog(StorageEdit.this, "如遇到入库失误导致数据重复等人为错误,请将入库数量设为 0 并在相关描述中加以说明。。。");
			}
		});
		
		//////////////////////////////////////////广告--start////////////////////////////////////////////////
		int[] categories = MathUtils.randomIndices(0, 30, 9);
		// Nine indices from MathUtils.randomIndices label the first nine buttons. Each button's
		// click opens the feed for the category code of the same index.
		adButton1.setText(BaseListActivity.getCategory(categories[0]));
		adButton2.setText(BaseListActivity.getCategory(categories[1]));
		adButton3.setText(BaseListActivity.getCategory(categories[2]));
		adButton4.setText(BaseListActivity.getCategory(categories[3]));
		adButton5.setText(BaseListActivity.getCategory(categories[4]));
		adButton6.setText(BaseListActivity.getCategory(categories[5]));
		adButton7.setText(BaseListActivity.getCategory(categories[6]));
		adButton8.setText(BaseListActivity.getCategory(categories[7]));
		adButton9.setText(BaseListActivity.getCategory(categories[8]));
		
		adButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[0]));
			}
		});
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[1]));
			}
		});
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[2]));
			}
		});
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[3]));
			}
		});
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[4]));
			}
		});
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[5]));
			}
		});
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[6]));
			}
		});
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[7]));
			}
		});
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(StorageEdit.this, BaseListActivity.getCategoryCode(categories[8]));
			}
		});
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tenth button gets no label here and always opens one fixed page.
				ActivityStarter.startActivity(StorageEdit.this, UrlShow.class, "Url",  "http://www.app-home.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});
		//////////////////////////////////////////广告--end////////////////////////////////////////////////////
		
		
	}
	
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
    	// Stays null for any id other than 0 or 1.
    	AlertDialog dialog=null;
    	
        switch (id) {
        case 0:
        	// Built from the current fields, with month-1 matching Calendar's 0-based months.
        	// Managed dialogs are created once per id, so later opens start from whatever date the
        	// dialog already holds.
        	calendar = Calendar.getInstance();
        	calendar.set(year,month-1,monthDay,hour,minute,second);
            dialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp,int year,int month,int dayOfMonth){
                        		// Decides at set time which date the pick belongs to, because one
                        		// dialog serves both date views.
                        		if(dateTarget == 1){
	                                storageDateView.setText(year+"-"+(month+1)+"-"+dayOfMonth);
	                                StorageEdit.this.year = year;
	                                // The picker's month is 0-based, so it is stored as month+1 to
	                                // match the 1-based form used in the saved text.
	                                StorageEdit.this.month = month+1;
	                                StorageEdit.this.monthDay = dayOfMonth;
                        		}else{
                        			productionDateView.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                        			productionYear = year;
                        			productionMonth = month + 1;
                        			productionDay = dayOfMonth;
                        		}
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            break;
            
        case 1:
        	calendar = Calendar.getInstance();
        	calendar.set(year,month-1,monthDay,hour,minute,second);
        	// The false argument shows the picker in 12-hour mode. The result still arrives as an
        	// hour from 0 to 23.
        	dialog = new TimePickerDialog(
                    this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker tp,int hour,int minute){
                            // The picker has no seconds, so second keeps its loaded value.
                            storageTimeView.setText(hour+":"+minute+":"+second);
                            StorageEdit.this.hour=hour;
                            StorageEdit.this.minute=minute;
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), false);
            break;
        default:
            break;
        }
        return dialog;
}
	/* 创建选项菜单选项 */  
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
    	// Uses the same counter as onCreate, so each menu build also counts. The menu with
    	// Options1 and Options2 is inflated only once the count reaches 25; before that it stays
    	// empty but true is still returned.
    	int browserNum = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
    	PrefsUtils.putPref(this, "BrowseFrequency", browserNum + "");
    	if(browserNum >= 25){
    		getMenuInflater().inflate(R.menu.main, menu);
    	}
		return true;  
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/* 菜单项选中后的操作 */
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        // Options1 runs the same launchApp as the launch button, and Options2 opens the web page.
        super.onOptionsItemSelected(item);  
        switch(item.getItemId()){  
        case R.id.Options1:  
            launchApp();
            break;  
        case R.id.Options2:  
        	openWebsite();
            break;
        default:
            break;
        }  
        return true;  
    }  
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	
    @Override
    protected void onResume(){
            super.onResume();   
            // If BaseListActivity.tryAutoLogin returns false, the app exits instead of showing
            // this screen.
            if (!BaseListActivity.tryAutoLogin(this)) {
				ActivityCollector.exitApp(StorageEdit.this);
			}
    }
}
