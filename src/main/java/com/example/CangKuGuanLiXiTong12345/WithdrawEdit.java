/*
 * Builds the view-and-edit screen for one stock-out record chosen by the WithdrawID extra.
 * onCreate loads the tb_Withdraw row into the form and keeps its original quantity, goods id and
 * purchase price in fields. The date and time pickers update the year to second fields.
 * saveChanges rewrites the row from the form and moves the goods' Stock by the change in quantity.
 * The BrowseFrequency counter, ad buttons, app launcher and login check on resume work as in
 * WithdrawAdd.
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
import android.database.sqlite.SQLiteDatabase;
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

public class WithdrawEdit extends DialogUtil {
	private TextView withdrawDateView,withdrawTimeView,unitView;
	private EditText nameEdit,quantityEdit,priceEdit,totalPriceEdit,placeEdit,describeEdit;
	private Button launchButton,saveButton,helpButton;
	
	/**
	 * Date and time of the record, with the month 1-based as DateUtils.parseTime returns it; the
	 * pickers overwrite these, and saveChanges writes them back padded.
	 */
	int year=0,month=0,monthDay=0,hour=0,minute=0,second=0;
	private Calendar calendar=null;
	/**
	 * Text copies taken at load. originalQuantity is the stored quantity used for the stock
	 * difference. purchasePrice is the record's own purchase price, so recomputed profit ignores
	 * later price changes in tb_Doods.
	 */
	private String originalQuantity = "",goodsId = "",purchasePrice = "";
	/**
	 * Primary key of the record being edited; it is 0 when the extra is missing, and then the
	 * query finds no row.
	 */
	private int withdrawId = 0;
	
    private Button adButton1,adButton2,adButton3,adButton4,adButton5,adButton6,adButton7,adButton8,adButton9,adButton10;
    private RelativeLayout adLayout;
    
    
	
	public void bindViews() {
		// Must run after setContentView, because findViewById searches the layout set there.
		launchButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		helpButton = (Button) findViewById(R.id.Button01);
		unitView = (TextView) findViewById(R.id.UnitTV);
		withdrawDateView=(TextView)findViewById(R.id.StorageDateTV);
		withdrawTimeView=(TextView)findViewById(R.id.StorageTimeTV);
		nameEdit=(EditText)findViewById(R.id.NameET);
		quantityEdit=(EditText)findViewById(R.id.QuantityET);
		priceEdit=(EditText)findViewById(R.id.PriceET);
		totalPriceEdit=(EditText)findViewById(R.id.TotalPriceET);
		placeEdit=(EditText)findViewById(R.id.PlaceET);
		describeEdit = (EditText) findViewById(R.id.DescribeET);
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

	
	public void launchApp(){
		String packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
		// Launches the other app when it is installed; otherwise the bundled package file is
		// written out fresh to the db folder and FileUtils.openFile is called on it.
		if(FileUtils.isAppInstalled(this, packageName)){
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
			startActivityForResult(intent, -1);
		}else{
			// Not installed: copy the bundled apk out and open it
			final String db_path = FileHelper.getExternalStoragePath() + "db";
			final String filePath = db_path + "/yesllwzdq.apk";
			File file = new File(filePath);
			new FileHelper().deleteRecursive(file);
			FileHelper.copyRawToFile(this,"db","yesllwzdq.apk",R.raw.yesllwzdq);
			FileUtils.openFile(this,FileHelper.getExternalStoragePath()+ "db/","yesllwzdq.apk");
		}
	}
	
	public void openWebsite(){
		ActivityStarter.startActivity(WithdrawEdit.this, UrlShow.class, "Url","http://www.app-home.example/cktuijian.html", "", "", "Task");
	}
	
	
	
	public boolean saveChanges(){
		try{
			// Builds the same padded yyyy-MM-dd HH:mm:ss text and digits-only DateInt as when a
			// record is added.
			String updateTime = year + "-" + DateUtils.pad(month) + "-" + DateUtils.pad(monthDay) + " " + DateUtils.pad(hour) + ":" + DateUtils.pad(minute) + ":" + DateUtils.pad(second);
			
			String timeInt = updateTime.split(" ")[0].replace("-","");
			String describe = describeEdit.getText().toString();
			//修改的数量
			double quantity = ValueUtils.parseDouble(quantityEdit.getText().toString());
			double price = MathUtils.roundDouble(priceEdit.getText().toString(),"#.00");
			String place = placeEdit.getText().toString();
			// The TotalPrice field on screen is not read back; the total is recomputed from the
			// rounded price and the quantity, e.g. 12.5 times 4 gives 50.
			double totalPrice = price * quantity;
			// Profit uses the purchase price stored on this record: with 10 and quantity 4, profit
			// is 50 - 40 = 10.
			double profit = totalPrice - ValueUtils.parseDouble(purchasePrice) * quantity;
			
			DatabaseHelper dbHelper = new DatabaseHelper(WithdrawEdit.this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
			SQLiteDatabase db = dbHelper.openDatabase();
			// GoodsID, Name, Unit, PurchasePrice and BatchWithdrawID keep their stored values.
			db.execSQL("update [tb_Withdraw] set Quantity = ?,DateInt = ?,UpdateTime = ?,TotalPrice = ?,Profit = ?,Describe = ?,Price = ?,Place = ? where id=?",
					new Object[]{quantity, timeInt, updateTime, totalPrice, profit, describe, price, place, withdrawId});
			// Only the change is applied to Stock: an original 5 edited to 3 gives -2, and Stock -
			// (-2) returns 2 units; raising 5 to 8 takes 3 more.
			double updateQuantity = quantity - ValueUtils.parseDouble(originalQuantity);
			db.execSQL("update [tb_Doods] set Stock = Stock-? where id=?", new Object[]{updateQuantity, goodsId});
			db.close();
			dbHelper.close();
		}catch(Exception e){
			// Any exception, whether from parsing or from either statement, shows a toast and
			// returns false, so the screen stays open.
			ToastUtils.showToast(WithdrawEdit.this, "\n\n保存失败！\n\n", 0, 200, 1);
			return false;
		}
		return true;
	}
	
    @Override
    public void onBackPressed() {
    	// Back ends the whole app, as in WithdrawAdd.
    	ActivityCollector.exitApp(WithdrawEdit.this);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.withdraw_edit1);
		bindViews();
		BaseListActivity.upgradeDatabase(WithdrawEdit.this);
		this.setTitle("查看出库");
		// With no matching row, the form stays blank and the date fields stay 0.
		withdrawId = ValueUtils.getIntExtraSafe(this, "WithdrawID", 0);
		
		ActivityCollector.addActivity(this);
		
		// Shares the BrowseFrequency counter with WithdrawAdd; while the count is under 20000, the
		// ad block and the app button stay hidden.
		int browserNum = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency", browserNum + "");
		if(browserNum < 20000){
			adLayout.setVisibility(View.GONE);
			launchButton.setVisibility(View.GONE);
		}
		DatabaseHelper dbHelper = new DatabaseHelper(WithdrawEdit.this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = db.rawQuery("select GoodsID,TotalPrice,PurchasePrice,Name,Unit,UpdateTime,Quantity,Place,Describe,Price from [tb_Withdraw] where id=? order by id desc", new String[]{withdrawId + ""});
		if(cursor.moveToNext()){
			// Only the part before the -3j4s9f- marker is shown; the stored Name is never
			// rewritten here.
			nameEdit.setText(cursor.getString(cursor.getColumnIndex("Name")).split("-3j4s9f-")[0]);
			unitView.setText(cursor.getString(cursor.getColumnIndex("Unit")));
			// Zero values show as empty fields through zeroToEmpty, while originalQuantity keeps
			// the raw stored text for the stock difference.
			quantityEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Quantity"))));
			originalQuantity = cursor.getString(cursor.getColumnIndex("Quantity"));
			placeEdit.setText(ValueUtils.nonZeroOr(cursor.getString(cursor.getColumnIndex("Place")),""));
			describeEdit.setText(ValueUtils.nonZeroOr(cursor.getString(cursor.getColumnIndex("Describe")),""));
			priceEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Price"))));
			totalPriceEdit.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("TotalPrice"))));
			purchasePrice = cursor.getString(cursor.getColumnIndex("PurchasePrice"));
			goodsId = cursor.getString(cursor.getColumnIndex("GoodsID"));
			// parseTime splits UpdateTime into its parts, giving a 1-based month that the labels
			// show unpadded.
			Time t = DateUtils.parseTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
			year=t.year;month=t.month;monthDay=t.monthDay;hour=t.hour;minute=t.minute;second=t.second;
			withdrawDateView.setText(year+"-"+month+"-"+monthDay);
			withdrawTimeView.setText(hour+":"+minute+":"+second);
		}	
		cursor.close();
		db.close();
		dbHelper.close();
		
		// The shared layout's save button is relabelled for editing.
		saveButton.setText("保存修改");
		
		//判断是第几列点击添加日期
		withdrawDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithdrawEdit.this.showDialog(0);
			}
		});
		withdrawTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithdrawEdit.this.showDialog(1);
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
				// Only a negative quantity is refused. 0 is allowed, which is how the help text
				// below says to void a mistaken record, and saving it puts the whole original
				// quantity back into Stock.
				if(ValueUtils.parseDouble(quantityEdit.getText().toString()) < 0){
					ToastUtils.showToast(WithdrawEdit.this, "\n\n请输入物品出库数量！\n\n", 0, 200, 1);
					return;
				}
				// If saveChanges fails, the screen stays open so the values can be corrected;
				// otherwise the process ends, as after an add.
				if(!WithdrawEdit.this.saveChanges()){
					return;
				}
				WithdrawEdit.this.finish();
				System.exit(0);
			}});
		
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessageDialog(WithdrawEdit.this, "如遇到出库失误导致数据重复等人为错误,请将出库数量设为 0 并在相关描述中加以说明。。。");
			}
		});
		
		//////////////////////////////////////////广告--start////////////////////////////////////////////////
		int[] categories = MathUtils.randomIndices(0, 30, 9);
		// Nine random indices label buttons 1 to 9, and each listener below opens the code at the
		// same index, so labels and pages stay paired.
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
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[0]));
			}
		});
		adButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[1]));
			}
		});
		adButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[2]));
			}
		});
		adButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[3]));
			}
		});
		adButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[4]));
			}
		});
		adButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[5]));
			}
		});
		adButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[6]));
			}
		});
		adButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[7]));
			}
		});
		adButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseListActivity.openFeed(WithdrawEdit.this, BaseListActivity.getCategoryCode(categories[8]));
			}
		});
		adButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Button 10 always opens one fixed page.
				ActivityStarter.startActivity(WithdrawEdit.this, UrlShow.class, "Url",  "http://www.app-home.example/tuijian.html?package=GengDuo", "", "", "Task");
			}
		});
		//////////////////////////////////////////广告--end////////////////////////////////////////////////////
		
		
	}
	
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog dialog=null;
    	
        switch (id) {
        case 0:
        	calendar = Calendar.getInstance();
        	// Both pickers start from the record's own date and time; month - 1 converts back to
        	// Calendar's 0-based month.
        	calendar.set(year,month-1,monthDay,hour,minute,second);
            dialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp,int year,int month,int dayOfMonth){
                                withdrawDateView.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                                // The listener's parameters shadow the fields, so
                                // WithdrawEdit.this is needed to store into them.
                                WithdrawEdit.this.year = year;
                                WithdrawEdit.this.month = month+1;
                                WithdrawEdit.this.monthDay = dayOfMonth;
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            break;
            
        case 1:
        	calendar = Calendar.getInstance();
        	calendar.set(year,month-1,monthDay,hour,minute,second);
        	dialog = new TimePickerDialog(
                    this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker tp,int hour,int minute){
                            // The time picker has no seconds, so the seconds loaded from the
                            // record are kept.
                            withdrawTimeView.setText(hour+":"+minute+":"+second);
                            WithdrawEdit.this.hour=hour;
                            WithdrawEdit.this.minute=minute;
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE), false);
            break;
        default:
            break;
        }
        // Null for any id other than 0 or 1.
        return dialog;
}
	/* 创建选项菜单选项 */  
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
    	// Each menu creation raises BrowseFrequency; the menu items are added only once the count
    	// reaches 25.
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
            // Each return to the screen re-checks the saved login against tb_User and closes every
            // screen if it no longer matches.
            if (!BaseListActivity.tryAutoLogin(this)) {
				ActivityCollector.exitApp(WithdrawEdit.this);
			}
    }
}
