/*
 * Shows one stock record's expiry details and lets the user drop it from the expiry reminders.
 * onCreate reads the tb_Storage row whose id arrives as the StorageID extra, fills the fields with
 * its name, quantity, prices, storage and production dates, shelf life and expiry, then wires the
 * buttons. The "handled" and "out of stock" buttons both go through showConfirmDialog, whose yes
 * branch calls markWithdrawn to set IfWithdraw=1 on that row and then ends the process. A
 * BrowseFrequency preference counter, bumped in onCreate and in onCreateOptionsMenu, decides
 * whether the promotion buttons and the options menu appear.
 */
package com.example.CangKuGuanLiXiTong12345.Shelflife;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.DateUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.io.File;
import java.util.Calendar;

public class ShelflifeEdit extends DialogUtil{
	int placeholderInt=0;	
	/**
	 * Filled from the record's UpdateTime in onCreate and used only to build the storage date and
	 * time labels.
	 */
	int recordYear=0;
	int recordMonth=0;
	int recordDay=0;
	int recordHour=0;
	int recordMinute=0;
	int recordSecond=0;
	/**
	 * Filled from the record's ProductionDate in onCreate and used only for the production date
	 * label.
	 */
	int productionYear=0;
	int productionMonth=0;
	int productionDay=0;
	private Calendar calendar=null;
	private String unusedText="";
	/**
	 * tb_Storage row id from the StorageID extra, 0 when the extra is absent; it picks the row
	 * read in onCreate and the row markWithdrawn updates.
	 */
	private int storageId=0;
	private EditText nameEdit;
	private EditText quantityEdit;
	private EditText priceEdit;
	private EditText totalPriceEdit;
	private EditText sourceEdit;
	private EditText describeEdit;
	private EditText shelflifeEdit;
	private TextView unitText;
	private TextView storageDateText;
	private TextView storageTimeText;
	private Button stockCheckButton;
	private Button outStockButton;
	private Button downloadButton;
	
	private TextView productionDateText;
	  private TextView expireText ;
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
	
	/**
	 * The row to update comes from the storageId field. Its own DatabaseHelper is opened and
	 * closed around the single update, and any exception is caught and ignored, so the caller
	 * carries on either way.
	 */
	protected void markWithdrawn(String key) {
		try{
			// Every DatabaseHelper in these screens uses the same folder, file name and raw
			// resource, so all reads and writes go to one database file.
			DatabaseHelper databaseHelper=new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
			databaseHelper.updateRows("tb_Storage", "set IfWithdraw=1", "where id="+storageId);
			databaseHelper.close();
		}catch(Exception ex){
		}
	}
	
	/**
	 * Shows a yes/no dialog titled with confirmMsg; only the yes button changes data, and
	 * deleteKey is handed on to markWithdrawn.
	 */
	protected void showConfirmDialog(final String deleteKey, String confirmMsg) {
		  new AlertDialog.Builder(this)
				.setTitle(confirmMsg)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {	
						// The row is flagged first, then the activity finishes and System.exit(0)
						// ends the whole process, so nothing after this runs.
						markWithdrawn( deleteKey);	
						ShelflifeEdit.this.finish();
						System.exit(0);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
				.show();
		}
	
	/**
	 * Must run after setContentView, because findViewById returns null before the layout is set.
	 */
	public void bindViews(){
		stockCheckButton=(Button)findViewById(R.id.SWGJButton);
		outStockButton=(Button)findViewById(R.id.CountButton);
		 downloadButton=(Button)findViewById(R.id.Button01);
		unitText=(TextView)findViewById(R.id.UnitTV);
		storageDateText=(TextView)findViewById(R.id.StorageDateTV);
		storageTimeText=(TextView)findViewById(R.id.StorageTimeTV);
		productionDateText=(TextView)findViewById(R.id.ProductionDateTV);
		expireText =(TextView)findViewById(R.id.ExpireTV);
		nameEdit=(EditText)findViewById(R.id.NameET);
		quantityEdit=(EditText)findViewById(R.id.QuantityET);
		priceEdit=(EditText)findViewById(R.id.PriceET);
		totalPriceEdit=(EditText)findViewById(R.id.TotalPriceET);
		sourceEdit=(EditText)findViewById(R.id.SourceET);
		describeEdit=(EditText)findViewById(R.id.DescribeET);
		shelflifeEdit=(EditText)findViewById(R.id.ShelflifeET);
		
		adButton1=(Button)findViewById(R.id.ButtonAD1);
		adButton2=(Button)findViewById(R.id.ButtonAD2);
		adButton3=(Button)findViewById(R.id.ButtonAD3);
		adButton4=(Button)findViewById(R.id.ButtonAD4);
		adButton5=(Button)findViewById(R.id.ButtonAD5);
		adButton6=(Button)findViewById(R.id.ButtonAD6);
		adButton7=(Button)findViewById(R.id.ButtonAD7);
		adButton8=(Button)findViewById(R.id.ButtonAD8);
		adButton9=(Button)findViewById(R.id.ButtonAD9);
		// adButton10 gets a click handler in onCreate but no random category text, unlike buttons
		// 1 to 9.
		adButton10 =(Button)findViewById(R.id.ButtonAD10);
		adLayout=(RelativeLayout)findViewById(R.id.adView);
	}
	
	/**
	 * If FileUtils.isAppInstalled finds the package, its main activity is started by explicit
	 * component. Otherwise any earlier copy of the bundled apk under the external db folder is
	 * removed, a new copy is written from the raw resource, and the file is handed to
	 * FileUtils.openFile.
	 */
	public void openAppOrDownload(){
	    // 已安装则直接打开，否则从资源中释放安装包并打开
	    if (FileUtils.isAppInstalled(
				  this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
		    Intent intent = new Intent();
			   intent.setComponent(new ComponentName(
					   "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					    "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
		    // A negative request code makes Android treat this like startActivity, so no result
		    // comes back to this activity.
		    startActivityForResult(intent, -1);
		}else{	
			String path=FileHelper.getExternalStoragePath()+"db";
			String fullPath=path + "/"+"yesllwzdq.apk";
			File file = new File(fullPath); 	
	        FileHelper filehelper=new FileHelper();
	        // Removes any earlier copy before copyRawToFile writes the file again.
	        filehelper.deleteRecursive(file);
		    FileHelper.copyRawToFile(this,"db",  "yesllwzdq.apk", R.raw.yesllwzdq);
		    FileUtils.openFile(this,FileHelper.getExternalStoragePath()+"db/","yesllwzdq.apk");
		}
	}
	
	/**
	 * Opens the recommendation page inside UrlShow; the address travels as the Url extra.
	 */
	public void openRecommendation(){
		ActivityStarter.startActivity(this,UrlShow.class,
				  "Url","http://www.vendor.example/cktuijian.html", "", "", "Task");
	}
	 /**
	  * Back closes this screen through ActivityCollector.finishActivity.
	  */
	 public void onBackPressed(){  ActivityCollector.finishActivity(this);}
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The fullscreen flag is set before super.onCreate and setContentView, so the window is
		// set up before its content exists.
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.shelflife_edit1);
		bindViews();

		storageId=ValueUtils.getIntExtraSafe(this,"StorageID",0);

		
		setTitle("过期提示 - 仓库管理系统");
			
		
	      // Registering here lets onBackPressed and onResume close this screen through the same
	      // collector.
	      ActivityCollector.addActivity(this);
		  
		  // BrowseFrequency is a persistent counter stored as a string and shared with
		  // onCreateOptionsMenu and ShelflifeList. It is parsed, incremented and written back on
		  // every open; for example, a stored 41 becomes 42.
		  int browseFrequency=ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"));
		  browseFrequency=1+browseFrequency;
		  PrefsUtils.putPref(this,"BrowseFrequency", ""+browseFrequency);
		  
		  // While the counter is below 20000, the promotion panel and the "handled" button are
		  // hidden, leaving the "out of stock" button as the only way to withdraw the record.
		  if(browseFrequency< 20000){		  
			  adLayout.setVisibility(View.GONE);
			  stockCheckButton.setVisibility(View.GONE);	
		  }
		
			//获取库存资料信息
			DatabaseHelper databaseHelper=new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
			// Only the first matching row is used; if the id matches nothing, every field keeps
			// its layout default.
			Cursor cursor=databaseHelper.query("Expire,Shelflife,ProductionDate,TotalPrice,Name,Unit,UpdateTime,Quantity,Source,Describe,Price", "tb_Storage",
					"where id="+storageId,"order by id desc");
			
		    if (cursor.moveToNext()) {
		    	
		    	// Only the text before the separator is shown. For example, "Tea" followed by the
		    	// separator and a suffix shows as "Tea".
		    	nameEdit.setText(cursor.getString(cursor.getColumnIndex("Name")).split("-3j4s9f-")[0]);
		    	unitText.setText(cursor.getString(cursor.getColumnIndex("Unit")));	    	
				quantityEdit.setText(cursor.getString(cursor.getColumnIndex("Quantity")));
				sourceEdit.setText(cursor.getString(cursor.getColumnIndex("Source")));
				describeEdit.setText(cursor.getString(cursor.getColumnIndex("Describe")));
				priceEdit.setText(cursor.getString(cursor.getColumnIndex("Price")));
				totalPriceEdit.setText(cursor.getString(cursor.getColumnIndex("TotalPrice")));
				
				// Each field of the parsed Time is copied into the record fields and joined with
				// '-' or ':' without zero padding, so a time of 9 h 5 m 3 s shows as 9:5:3.
				Time recordDateTime=DateUtils.parseTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
				recordYear=recordDateTime.year;
				recordMonth=recordDateTime.month;
				recordDay=recordDateTime.monthDay;
				recordHour=recordDateTime.hour;
				recordMinute=recordDateTime.minute;
				recordSecond=recordDateTime.second;
				storageDateText.setText(recordYear + "-"+recordMonth + "-"+recordDay);
				storageTimeText.setText(recordHour + ":" + recordMinute + ":" + recordSecond);
				
				Time proDateTime=DateUtils.parseTime(cursor.getString(cursor.getColumnIndex("ProductionDate")));
				productionYear=proDateTime.year;
				productionMonth=proDateTime.month;
				productionDay=proDateTime.monthDay;
				productionDateText.setText(productionYear+"-"+productionMonth+"-"+productionDay);
				shelflifeEdit.setText(cursor.getString(cursor.getColumnIndex("Shelflife")));
				// Only the text before the first space of Expire is shown, which drops any time
				// part.
				expireText.setText(cursor.getString(cursor.getColumnIndex("Expire")).split(" ")[0]);
		    }
		    
		    cursor.close();
		    databaseHelper.close();
			
			// Both buttons open the same confirm dialog and lead to the same IfWithdraw update;
			// only the question differs, asking whether to mark the record as handled or as
			// shipped out, and noting that it will then leave the expiry reminders.
			stockCheckButton.setOnClickListener(new Button.OnClickListener(){
			  @Override
			  public void onClick(View arg0){				 				  
				showConfirmDialog(""+storageId,"是否设为已处理？过期提示中将不再出现这条信息。。。");
			  }
			});
			
			outStockButton.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){				 				  
					showConfirmDialog(""+storageId,"是否设为已出库？过期提示中将不再出现这条信息。。。");
				  }
				});
			
			downloadButton.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  openAppOrDownload();
				  }
			});
			
			// The returned array is read at positions 0 to 8, one per category button. Each
			// listener below reads the same position as its label, so a button opens the feed for
			// the category it shows.
			int[] indices=MathUtils.randomIndices(0,30,9);
			adButton1.setText(BaseListActivity.getCategory(indices[0]));
			adButton2.setText(BaseListActivity.getCategory(indices[1]));
			adButton3.setText(BaseListActivity.getCategory(indices[2]));
			adButton4.setText(BaseListActivity.getCategory(indices[3]));
			adButton5.setText(BaseListActivity.getCategory(indices[4]));
			adButton6.setText(BaseListActivity.getCategory(indices[5]));
			adButton7.setText(BaseListActivity.getCategory(indices[6]));
			adButton8.setText(BaseListActivity.getCategory(indices[7]));
			adButton9.setText(BaseListActivity.getCategory(indices[8]));
			adButton1.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[0]));
				  }
			});
			adButton2.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[1]));
				  }
			});
			adButton3.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[2]));
				  }
			});
			adButton4.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[3]));
				  }
			});
			adButton5.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[4]));
				  }
			});
			adButton6.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[5]));
				  }
			});
			adButton7.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[6]));
				  }
			});
			adButton8.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[7]));
				  }
			});
			adButton9.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){	
					  BaseListActivity.openFeed(ShelflifeEdit.this, BaseListActivity.getCategoryCode(indices[8]));
				  }
			});	
			// Button 10 opens a fixed page in UrlShow instead of a category feed.
			adButton10.setOnClickListener(new Button.OnClickListener(){
				  @Override
				  public void onClick(View arg0){				 	
					  ActivityStarter.startActivity(ShelflifeEdit.this,UrlShow.class,
							  "Url", "http://www.vendor.example/tuijian.html?package=GengDuo", "", "", "Task");
					
				  }
			});		

	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
	 // Every menu creation also increments BrowseFrequency. The menu is inflated only once the
	 // counter reaches 25, and true is returned in both cases.
	 int browseFrequency=ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"));
	  browseFrequency=1+browseFrequency;
	  PrefsUtils.putPref(this,"BrowseFrequency", ""+browseFrequency);
	  if(browseFrequency>=25){
		MenuInflater inflater=getMenuInflater(); 
		inflater.inflate(R.menu.main, menu); 
	  }
		return true;
	}
	
	@Override  
	protected void onDestroy() {
	 super.onDestroy();
	}
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// 根据item的ID来看点击的是哪一个条目
		switch (item.getItemId()) {
			case R.id.Options1:
				openAppOrDownload();
				break;
			case R.id.Options2:
				openRecommendation();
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

			
			// Each time the screen comes back to the foreground, the login is checked again, and a
			// false result closes this screen.
			if(!BaseListActivity.tryAutoLogin(this)){
				 ActivityCollector.finishActivity(this);
			}
			
	}
}
