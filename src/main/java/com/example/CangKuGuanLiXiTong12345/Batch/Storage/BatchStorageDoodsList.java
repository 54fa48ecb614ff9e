/*
 * Shows the goods entries of one batch stock-in as a numbered list, with running totals for amount
 * and quantity. When no batch ID is set, it shows the current user's entries, filtered by a search
 * key. It offers three ways to add more: picking from ClassList, searching, or scanning a barcode.
 * onCreate reads the batch context from preferences, builds the tb_Storage query, fills rowIds in
 * step with the adapter rows and wires the buttons. Before any hand-off, the batch source,
 * describe and ID are copied into the Interim* preferences for the next screen. onResume checks
 * BarCode.txt, which onCreate clears first, and on a match opens StorageAdd with quantity 1.
 */
package com.example.CangKuGuanLiXiTong12345.Batch.Storage;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.DatabaseHelper;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.ClassList;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;
import com.example.CangKuGuanLiXiTong12345.Search;
import com.example.CangKuGuanLiXiTong12345.StorageAdd;
import com.example.CangKuGuanLiXiTong12345.StorageEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchStorageDoodsList extends BaseListActivity implements android.widget.AdapterView.OnItemClickListener {
	private ListView listView = null;
	/**
	 * Passed as the GoodsID extra when a row is opened; nothing in this class changes it from 0.
	 */
	private int selectedGoodsId = 0;
	/**
	 * Read from the BatchStorageID preference. A value above 0 switches the query to that batch
	 * alone and is forwarded as InterimBatchStorageID.
	 */
	private int batchStorageId = 0;
	private String userId;
    private String searchKey;
    private String barCode;
    private Button scanButton;
    private Button addGoodsButton;
    private Button searchButton;
    private String batchSource;
    private String batchDescribe;
    private TextView totalPriceView;
    private TextView totalQuantityView;
    /**
     * Parallel to the adapter rows: index n holds the tb_Storage id shown at list position n, or
     * "AD1"/"AD2" for the extra entries. This is how onItemClick maps a tap back to a record.
     */
    private String[] rowIds = new String[500];//用来存储每一行的第一个id
    /**
     * Summed over every listed row in onCreate, then rounded with the "#.00" pattern for the
     * summary TextViews.
     */
    private double totalPrice = 0;
    private double totalQuantity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示
		super.onCreate(savedInstanceState);
        // Defaults to "0" when no UserID preference is stored; the value goes into the SQL
        // where-clause as is.
        userId = PrefsUtils.getPref(this, "UserID","0");
        batchSource = PrefsUtils.getPref(this,"BatchStorageSource","");
        batchDescribe = PrefsUtils.getPref(this,"BatchStorageDescribe","");
        batchStorageId = ValueUtils.parseInt(PrefsUtils.getPref(this,"BatchStorageID","0"));

        searchKey = ValueUtils.getStringExtra(this,"Key","");//搜索关键字

        setContentView(R.layout.batch_storage_doods_list);
        
        bindViews();

        upgradeDatabase(this);

        // onResume runs right after onCreate, so clearing the scan result here means no barcode
        // left over from an earlier scan is acted on. Only a scan written after this screen opened
        // triggers a lookup.
        FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");

        ActivityCollector.addActivity(this);

        setTitle("批量入库物品清单");
        
        //查询数据
        String sql = "where UserID="+userId;
        // A batch ID replaces the user filter entirely, so the search key is ignored while a batch
        // is open.
        if (batchStorageId > 0){
            sql = "where BatchStorageID="+batchStorageId;
        }else{
            if (ValueUtils.equalsSafe(searchKey, "") == false){
                // Doubling single quotes keeps the key one SQL string literal. For example, O'Neil
                // becomes O''Neil inside each like '%...%' clause, which matches the key anywhere
                // in any of the seven columns.
                String key = String.valueOf(searchKey).replace("'", "''");//转义单引号
                sql=sql+ " and (UpdateTime like '%"+key+"%' or Name like '%"+key+"%' " +
                        "or Quantity like '%"+key+"%' or Source like '%"+key+"%' or Price like '%"+key+"%' or Describe like '%"+key+"%' or Unit like '%"+key+"%')";
            }
        }
        
		DatabaseHelper c = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
		// Newest entries come first because of order by id desc, and this order also fixes which
		// id lands at each rowIds index.
		Cursor cursor = c.query("id,Name,UpdateTime,Quantity,Unit,GoodsID,TotalPrice", "tb_Storage", sql,"order by id desc");

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        int i = 0;
        while(cursor.moveToNext()) {
            rowIds[i] = cursor.getString(cursor.getColumnIndex("id"));
            // The totals cover only the rows actually listed, because the loop can stop early
            // below.
            totalPrice = totalPrice+ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("TotalPrice")));
            totalQuantity = totalQuantity+ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("Quantity")));
            // The row text is the position counted from 1, the name up to the first "-3j4s9f-"
            // separator, the quantity with its unit, and the TotalPrice rounded with "#.00".
            Map<String, String> map = new HashMap<String, String>();
            //这个数字是1开始的而且列表显示的是第一个字段
            map.put("TextView01", (i+1)+". "+(cursor.getString(cursor.getColumnIndex("Name"))).split("-3j4s9f-")[0]+"入库"+cursor.getString(cursor.getColumnIndex("Quantity"))+
                    cursor.getString(cursor.getColumnIndex("Unit"))+"  "+"共:"+MathUtils.roundDouble(cursor.getString(cursor.getColumnIndex("TotalPrice")), "#.00")+"元");
            data.add(map);
            i++;
            // With 500 slots, breaking once i passes 497 caps the list at 498 records (indexes 0
            // to 497). This leaves indexes 498 and 499 free for the AD1 and AD2 rows added below.
            if (i > (rowIds.length - 3)){//防止崩溃
                break;
            }
        }

        //浏览本软件20000次以后推荐其他软件
        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
        // The BrowseFrequency counter is shared with onCreateOptionsMenu and BatchStorageList,
        // each of which also adds one every time it runs.
        PrefsUtils.putPref(this,"BrowseFrequency",""+browseFrequency);
        if (browseFrequency >= 20000){
            // The two extra entries are appended only when at least one record is listed, so an
            // empty list stays empty and still shows the hint dialog.
            if (i > 0) {
                rowIds[i] = "AD1";
                i++;
                Map<String, String> map = new HashMap<String, String>();
                map.put("TextView01", "                  其他功能");
                data.add(map);

                rowIds[i] = "AD2";
                i++;
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("TextView01", "                  我的浏览器");
                data.add(map1);
            }
        }
		
		SimpleAdapter mylist = new SimpleAdapter(this,
				data,   // dataSource
				R.layout.list_row2,
				new String[] { "TextView01"},//map中的key
				new int[] {R.id.TextView01 });//list_row2 中的View ID
		setListAdapter(mylist);
		listView = getListView();
		listView.setOnItemClickListener(this);
        cursor.close();
        c.close();
        // i also counts the extra rows, but those exist only when a record was listed, so zero
        // here means the query returned nothing.
        if (i == 0){
            DialogUtil.showMessageDialog(this, "入库清单中暂无相关物品!\n请选择以下三种入库方式其中的一种。。。");
        }

        // Rounding happens after summing, so the rounding in each row's text does not affect the
        // total.
        totalPrice = MathUtils.roundDouble(""+totalPrice,"#.00");
        totalPriceView.setText("总金额:"+totalPrice+"元");

        totalQuantity = MathUtils.roundDouble(""+totalQuantity,"#.00");
        totalQuantityView.setText("总量:"+totalQuantity);

        addGoodsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Interim* keys carry the batch context to the next screen without overwriting
                // the BatchStorage* keys this screen reads.
                PrefsUtils.putPref(BatchStorageDoodsList.this,"InterimBatchStorageSource",batchSource);
                PrefsUtils.putPref(BatchStorageDoodsList.this,"InterimBatchStorageDescribe",batchDescribe);
                PrefsUtils.putPref(BatchStorageDoodsList.this,"InterimBatchStorageID",""+batchStorageId);//传到新的Activity使用
                ActivityStarter.startActivity(BatchStorageDoodsList.this, ClassList.class, "", "", "","","Task");
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the external scanner app through FileUtils.launchApp, passing an apk
                // location plus its package and activity names. The scanned code is read from
                // BarCode.txt when this screen resumes.
                FileUtils.launchApp(BatchStorageDoodsList.this, "https://www.vendor.example/CangKuGuanLiXiTong12345/TiaoXingMaSaoMaQi.apk", "gkqou.jilwbu.TiaoXingMaSaoMaQi", "MainActivity");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrefsUtils.putPref(BatchStorageDoodsList.this,"InterimBatchStorageSource",batchSource);
                PrefsUtils.putPref(BatchStorageDoodsList.this,"InterimBatchStorageDescribe",batchDescribe);
                PrefsUtils.putPref(BatchStorageDoodsList.this,"InterimBatchStorageID",""+batchStorageId);//传到新的Activity使用
                ActivityStarter.startActivity(BatchStorageDoodsList.this, Search.class, "SearchType", "Doods", "","","Task");
            }
        });
	}	
	
	public void bindViews() {
        addGoodsButton = (Button)findViewById(R.id.button1);// 绑定XML中的ID
        scanButton = (Button)findViewById(R.id.button2);// 绑定XML中的ID
        searchButton = (Button)findViewById(R.id.button3);// 绑定XML中的ID
        totalPriceView = (TextView)findViewById(R.id.TextView01);//绑定总金额TextView
        totalQuantityView = (TextView)findViewById(R.id.TextView02);//绑定总量TextView
	}

    @Override
    public void onBackPressed(){
        // Back is routed through ActivityCollector.finishActivity instead of the default handling,
        // pairing with the addActivity call in onCreate.
        ActivityCollector.finishActivity(this);
    }

    //**************************************************************
    //下面的都是菜单程序
    //**************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//这个函数名称必须是这个，不能变

        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"))+1;
        PrefsUtils.putPref(this,"BrowseFrequency",""+browseFrequency);
        // The menu is inflated only from the 25th counted call on. Before that it stays empty,
        // although true is still returned.
        if (browseFrequency >= 25){
            getMenuInflater().inflate(R.menu.main, menu);
        }

        return true;
    }
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
      super.onOptionsItemSelected(item);

      // Options1 and Options2 reuse the actions of the extra list rows: Options1 matches AD2
      // (navigation app) and Options2 matches AD1 (recommend page).
      switch(item.getItemId()){
          case R.id.Options1:
              openNavigationApp();
              break;
          case R.id.Options2:
              openRecommendPage();
              break;
      }
      return true;
    }

    //********************************list 函数*******************************

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        // position indexes rowIds directly, because rowIds was filled in the same order as the
        // adapter rows.
        if (ValueUtils.equalsSafe(rowIds[position], "AD1")){
            openRecommendPage();
        }else if (ValueUtils.equalsSafe(rowIds[position], "AD2")){
            openNavigationApp();
        }else{
            if (ValueUtils.equalsSafe(rowIds[position], "title")){//第一排标题不起作用
            }else{
                // Opens StorageEdit for the tapped tb_Storage record, with its id as StorageID.
                openActivityWithIds(StorageEdit.class, ""+selectedGoodsId, rowIds[position]);
            }
        }
    }
    
    public void openActivityWithIds (Class<?> cls, String goodsId, String storageId){
        Intent intent = new Intent();
        // If cls is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities above it
        // rather than stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(BatchStorageDoodsList.this, cls);
        intent.putExtra("GoodsID", goodsId);
        intent.putExtra("StorageID", storageId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();// Always call the superclass method first
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked on every resume through tryAutoLogin, and a false result finishes the
        // screen through ActivityCollector.
        if (tryAutoLogin(this) == false){
            ActivityCollector.finishActivity(this);
        }
        barCode = FileHelper.readFirstLine(Environment.getExternalStorageDirectory().getAbsolutePath()+"/CangKuGuanLiXiTong12345/BarCode.txt");//获取扫码内容
        // Only a first line longer than five characters counts as a scan, so an empty or short
        // line is ignored.
        if (barCode.length() > 5){
            //查询数据
            DatabaseHelper c = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
            // Looks the code up in tb_Doods with quotes doubled, and only the newest matching id
            // is used.
            Cursor cursor = c.query("id", "tb_Doods", "where BarCode='"+barCode.replace("'", "''")+"'","order by id desc");
            if (cursor.moveToNext()) {
                PrefsUtils.putPref(this,"InterimBatchStorageSource",batchSource);
                PrefsUtils.putPref(this,"InterimBatchStorageDescribe",batchDescribe);
                PrefsUtils.putPref(this,"InterimBatchStorageID",""+batchStorageId);//传到新的Activity使用
                // StorageAdd gets the goods id and quantity 1, plus the batch source and describe
                // as extras, in addition to the Interim* preferences written just above.
                ActivityStarter.startActivityWithExtras(BatchStorageDoodsList.this, StorageAdd.class, "id", cursor.getString(cursor.getColumnIndex("id")), "Quantity", "1","BatchStorageSource",batchSource,"BatchStorageDescribe",batchDescribe,"Task");
             }else{
                DialogUtil.showMessageDialog(this, "扫码入库失败原因分析：\n1.这个物品对应的条形码还没有录入\n请在物品分类管理中将其录入。\n\n2.您只扫描到这个条形码的一部分、请调整扫码距离、角度、室内请点开灯按钮、物品劲量摆在桌面上因为手拿着容易抖动\n请重试。。。");
            }
            cursor.close();
            c.close();
        }
    }

    public void openNavigationApp (){
        if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan") == true){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
            // A negative request code means no result is delivered to onActivityResult, so this
            // acts as a plain launch of the explicit component.
            startActivityForResult(intent,-1);
        }else{
            //先删除、再复制文件到SD卡
            String packagePathName = FileHelper.getExternalStoragePath()+"db";
            String filePathName = packagePathName+"/yesllwzdq.apk";
            File file = new File(filePathName);
            FileHelper fileHelper = new FileHelper();
            // Deleting first means the raw resource is always copied fresh over any earlier apk
            // before it is opened for install.
            fileHelper.deleteRecursive(file);

            //将导航软件复制到外部存储
            FileHelper.copyRawToFile(this,"db","yesllwzdq.apk",R.raw.yesllwzdq);
            //打开安装包
            FileUtils.openFile(this,FileHelper.getExternalStoragePath()+"db/","yesllwzdq.apk");
        }
    }

    public void openRecommendPage(){
        // Opens the recommend page inside this app's UrlShow screen through the Url extra.
        ActivityStarter.startActivity(this,UrlShow.class,"Url","http://www.vendor.example/cktuijian.html","","","Task");
    }
}
