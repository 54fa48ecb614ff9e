/*
 * Lists stock records that are not withdrawn and have a positive shelf life, soonest expiry first,
 * and opens ShelflifeEdit for the row the user taps. loadItems builds the SQL filter from the
 * UserID preference and the GoodsID and Key extras, gives the SimpleAdapter one text line per row,
 * and stores each row's id in itemIds at the same position. onItemClick later looks up that id by
 * list position. Depending on the shared BrowseFrequency counter, two extra rows tagged AD1 and
 * AD2 may be appended; they open a recommendation page or the bundled app.
 */
package com.example.CangKuGuanLiXiTong12345.Shelflife;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;
import com.example.CangKuGuanLiXiTong12345.StorageAdd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelflifeList extends BaseListActivity implements AdapterView.OnItemClickListener{
    /**
     * Read from the UserID preference, with "0" as the default, and placed into the SQL filter.
     */
    private String userId;
  private ListView listView=null;	
  private Button addButton;	
  private Button downloadButton;
  private int goodsId=0;
  private String searchKey;
  /**
   * Row ids by list position, kept parallel to the adapter data. loadItems stops after 498
   * records, which leaves slots 498 and 499 for the AD1 and AD2 tags.
   */
  private String[] itemIds = new String[500];
    
  public void openAppOrDownload(){
	    // 已安装则直接打开，否则从资源中释放安装包并打开
	    if (FileUtils.isAppInstalled(
				  this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
		    Intent intent = new Intent();
			   intent.setComponent(new ComponentName(
					   "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan",
					    "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
		    startActivityForResult(intent, -1);
		}else{	
			String path=FileHelper.getExternalStoragePath()+"db";
					String fullPath=path + "/"+"yesllwzdq.apk";
					File file = new File(fullPath); 	
			        FileHelper filehelper=new FileHelper();
			        filehelper.deleteRecursive(file);
				    FileHelper.copyRawToFile(this,"db",  "yesllwzdq.apk", R.raw.yesllwzdq);
				    FileUtils.openFile(this, FileHelper.getExternalStoragePath()+"db/", "yesllwzdq.apk");
					
		}
  }
    
  /**
   * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target back to the top and removes
   * the activities above it; both ids are passed as String extras.
   */
  public void openEditPage(Class<?> classType,String goodsIdExtra,String storageIdExtra){
	  Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈中位于目标之上的Activity
	   intent.setClass(this,classType);
	   intent.putExtra("GoodsID",goodsIdExtra);
	   intent.putExtra("StorageID",storageIdExtra);
	   startActivity(intent); 
  }  
  
  public void openRecommendation(){
		ActivityStarter.startActivity(this,UrlShow.class, "Url", "http://www.vendor.example/cktuijian.html", "", "", "Task");
  }

	
	//控件绑定
	public void bindViews(){
		
		addButton=(Button)findViewById(R.id.button1);
		downloadButton=(Button)findViewById(R.id.button2);
	}
	 @Override
	 public void onBackPressed(){  
		 ActivityCollector.finishActivity(this);
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
    	// requestWindowFeature has to come before setContentView, so the title bar and fullscreen
    	// setup run first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		super.onCreate(savedInstanceState);
		
		// The user id and both extras are read before loadItems, which builds its filter from all
		// three.
		userId=PrefsUtils.getPref(this,"UserID","0"); 
		goodsId=ValueUtils.getIntExtraSafe(this,"GoodsID",0);
		searchKey=ValueUtils.getStringExtraSafe(this,"Key","");
		
		setContentView(R.layout.list3);
		bindViews();
	    ActivityCollector.addActivity(this);
	    loadItems();
	    // Both buttons are hidden after loading, whatever the counter check inside loadItems
	    // decided.
	    addButton.setVisibility(View.GONE);
	    downloadButton.setVisibility(View.GONE);

		addButton.setOnClickListener(new Button.OnClickListener(){
			  @Override
			  public void onClick(View arg0){				 
				  openEditPage(StorageAdd.class,"","");
			  }
		});	

		downloadButton.setOnClickListener(new Button.OnClickListener(){
			  @Override
			  public void onClick(View arg0){				 
				 openAppOrDownload();
			  }
		});
	}

	@Override  
	protected void onDestroy() {
	  super.onDestroy();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		return true;
	}

	/**
	 * arg2 is the tapped position and indexes itemIds. The AD1 and AD2 tags open the promotions
	 * and a "title" tag does nothing; any other value is a tb_Storage id, sent as StorageID to
	 * ShelflifeEdit together with the current goodsId.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(ValueUtils.equalsSafe(itemIds[arg2],"AD1")){
			openRecommendation();
		}else if(ValueUtils.equalsSafe(itemIds[arg2],"AD2")){
			  openAppOrDownload();
		}else if(!ValueUtils.equalsSafe(itemIds[arg2],"title")){
	openEditPage(ShelflifeEdit.class, ""+goodsId,itemIds[arg2]);
		}
	}
	
	private void loadItems(){
		   
		
		// Any exception during loading is caught and ignored, which leaves whatever was set before
		// the failure.
		try{
	        	int browseFrequency;
	        	// A GoodsID above 0 replaces the default filter completely with a goods match.
	        	// Otherwise, a non-empty Key adds a LIKE match across seven columns.
	        	String condition="where IfWithdraw=0 and Shelflife>0 and UserID="+userId;         
                if(goodsId>0){
                	condition="where GoodsID="+goodsId; 
                }else if(!ValueUtils.equalsSafe(searchKey,"")){
                	// 单引号转义，防止拼接SQL出错
                	String escapedKey=String.valueOf(searchKey).replace("'","''");
                	// Doubling the quotes keeps the literal intact; for example, it's becomes
                	// it''s inside '%...%'.
                	condition=condition +" and (UpdateTime like '%"+escapedKey+"%' or Name like '%"
                			+escapedKey+"%' or Quantity like '%"+escapedKey+"%' or Source like '%"
                			+escapedKey+"%' or Price like '%"+escapedKey+"%' or Describe like '%"
                			+escapedKey+"%' or Unit like '%"+escapedKey+"%')";
                }
            	
				//获取库存资料记录
    			DatabaseHelper databaseHelper=new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/", "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
    			// Sorting by ExpireInt ascending puts the soonest expiry at the top.
    			Cursor storageCursor=databaseHelper.query("id,Name,Expire,Quantity,Unit,GoodsID", "tb_Storage", 
    					  condition,"order by ExpireInt asc");
    			List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();			
    		    Map<String, String> dataItem;
    		
    			int count=0;
    			while(storageCursor.moveToNext()){
				  	itemIds[count]=storageCursor.getString(storageCursor.getColumnIndex("id"));
					dataItem = new HashMap<String, String>(); 
					// The line is the expiry date part, two spaces, then quantity, unit and the
					// name before the separator, then 过期. For example, quantity 5, unit box and
					// name Tea give "D  5boxTea过期" when the expiry date part is D.
					dataItem.put("TextView01", storageCursor.getString(storageCursor.getColumnIndex("Expire")).split(" ")[0]+"  "
							+storageCursor.getString(storageCursor.getColumnIndex("Quantity"))
							+storageCursor.getString(storageCursor.getColumnIndex("Unit"))
							+storageCursor.getString(storageCursor.getColumnIndex("Name")).split("-3j4s9f-")[0]+"过期");
		    		dataList.add(dataItem);
	
		    		 count=count+1;
		    		 if(count>(itemIds.length-3)){
		    		 	break;
		    		 }
			    }
    			
		    		 // Each load also bumps the BrowseFrequency counter shared with ShelflifeEdit.
		    		 browseFrequency=ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"));
		    		 browseFrequency=1+browseFrequency;
		    		 PrefsUtils.putPref(this,"BrowseFrequency", ""+browseFrequency);
		    		 
		    	 // Below 20000, no extra rows are added. At or above it, the AD1 and AD2 rows are
		    	 // appended only when at least one record was found, each with its tag stored in
		    	 // the matching itemIds slot.
		    	 if(browseFrequency< 20000){		  
		    		downloadButton.setVisibility(View.GONE);
				  }else if(count>0){
						itemIds[count]="AD1";
	                    dataItem = new HashMap<String, String>(); 
	                    dataItem.put("TextView01", "                  其他功能");
	    		        dataList.add(dataItem);
	    		        count=count+1;
	    		        itemIds[count]="AD2";
	                    dataItem = new HashMap<String, String>();
	                    dataItem.put("TextView01", "                  我的浏览器");
	    		        dataList.add(dataItem);
	    		        count=count+1;
				  }
				
	    		// The single key TextView01 is bound to the text view of the same id in list_row2.
	    		SimpleAdapter listItemAdapter = new SimpleAdapter(this,  
	                  dataList, 
	                  R.layout.list_row2, 
	                  new String[] {"TextView01"},
	                  new int[] {R.id.TextView01} 
	             );
	    		setListAdapter(listItemAdapter);		
				listView = getListView(); 
			    listView.setOnItemClickListener(this);
			    storageCursor.close();
			    databaseHelper.close();	
			    
			    // With no rows, a dialog asks the user to set a production date and a shelf-life
			    // or warranty term on storage records.
			    if(count==0){
			    	DialogUtil.showMessageDialog(ShelflifeList.this, "请在入库记录中选择生产日期 和 保质或保修期限。。。");
			    }
		}catch(Exception ex){ 
		}
         
	}
	@Override  
	protected void onPause() {
		super.onPause();
	}

	@Override  
	protected void onResume() {
		super.onResume();
        
			// The login is checked again on every resume, and a false result closes the list.
			if(!BaseListActivity.tryAutoLogin(this)){
				 ActivityCollector.finishActivity(this);
			}
	}
}
