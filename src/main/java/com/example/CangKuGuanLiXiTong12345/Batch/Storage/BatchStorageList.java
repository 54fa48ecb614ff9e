/*
 * Lists the current user's batch stock-in records from tb_BatchStorage under a fixed title row,
 * and lets the user open, add or delete them. loadBatchRecords runs on every resume and after a
 * deletion, rebuilding both the adapter and rowData, whose index n always describes list position
 * n. A tap stores the record's id, Source and Describe in the BatchStorage* preferences that
 * BatchStorageDoodsList reads, then opens that screen. A long press asks before deleting, and the
 * delete is refused while tb_Storage rows still point at the batch.
 */
package com.example.CangKuGuanLiXiTong12345.Batch.Storage;

import android.Wei.ActivityStarter;
import android.Wei.ActivityCollector;
import android.Wei.DatabaseHelper;
import android.Wei.DateUtils;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;
import com.example.CangKuGuanLiXiTong12345.DialogUtil;
import com.example.CangKuGuanLiXiTong12345.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchStorageList extends BaseListActivity implements android.widget.AdapterView.OnItemClickListener {
	private ListView listView = null;
	private String userId;
    private Button addButton;
    private Button navButton;
    /**
     * Index 0 is "title" and indexes 1 to n are records, each packed as id, Source and Describe
     * joined by the "w4g*jegw" separator. The slot after the last record may hold "AD1".
     */
    private String[] rowData = new String[600];

    public void bindViews() {
        addButton = (Button)findViewById(R.id.button1);// 绑定XML中的ID
        navButton = (Button)findViewById(R.id.button2);// 绑定XML中的ID
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示
		super.onCreate(savedInstanceState);
        userId = PrefsUtils.getPref(this, "UserID","0");
        setContentView(R.layout.list3);
        bindViews();

        upgradeDatabase(this);

        ActivityCollector.addActivity(this);

        setTitle("批量入库记录");

        addButton.setText("添加入库");
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty ClassID is passed. The record list reloads in onResume when the user
                // comes back from BatchStorageAdd.
                openActivityWithClassId(BatchStorageAdd.class, "");
            }
        });

        navButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNavigationApp();
            }
        });
	}

    @Override
    public void onBackPressed() {
        // Back goes through ActivityCollector.finishActivity, pairing with the addActivity call in
        // onCreate.
        ActivityCollector.finishActivity(this);
    }

    //**************************************************************
    //下面的都是菜单程序
    //**************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//这个函数名称必须是这个，不能变

        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this, "BrowseFrequency", "0"))+1;
        PrefsUtils.putPref(this,"BrowseFrequency",""+browseFrequency);
        // As elsewhere, this shares the BrowseFrequency counter, and the menu is inflated only
        // from the 25th counted call on.
        if (browseFrequency >= 25){
            getMenuInflater().inflate(R.menu.main, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

      super.onOptionsItemSelected(item);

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

        // position indexes rowData directly, because the title holds index 0 and records follow
        // from 1.
        if (ValueUtils.equalsSafe(rowData[position], "AD1")){
            openRecommendPage();
        }else if (ValueUtils.equalsSafe(rowData[position], "title")){

        }else{
            // ASCII commas in the packed text are turned into full-width commas before the
            // separator becomes a comma, so a comma inside Source or Describe cannot shift the
            // fields. For example, "7"+separator+"A,B"+separator+"none" becomes "7,A，B,none",
            // which gives id 7, Source "A，B" and Describe "none". The saved Source keeps the
            // full-width comma.
            PrefsUtils.putPref(this,"BatchStorageSource",rowData[position].replace(",","，").replace("w4g*jegw",",").split(",")[1]);
            PrefsUtils.putPref(this,"BatchStorageDescribe",rowData[position].replace(",","，").replace("w4g*jegw",",").split(",")[2]);
            PrefsUtils.putPref(this,"BatchStorageID",rowData[position].replace(",","，").replace("w4g*jegw",",").split(",")[0]);
            // BatchStorageDoodsList reads these three keys in its onCreate, so they must be
            // written before this start call.
            ActivityStarter.startActivity(BatchStorageList.this, BatchStorageDoodsList.class, "", "", "","","Task");
        }
    }
    
    public void openActivityWithClassId (Class<?> cls,String classId){
        Intent intent = new Intent();
        // If cls is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities above it
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(BatchStorageList.this, cls);
        intent.putExtra("ClassID", classId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();// Always call the superclass method first
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tryAutoLogin(this) == false){
            ActivityCollector.finishActivity(this);
            // Returning here keeps the list from reloading once the screen is being finished.
            return;
        }
        // Reloading on each resume picks up records added or changed on other screens.
        loadBatchRecords();
    }

    private void loadBatchRecords(){
        //查询数据
        String where = "where UserID="+userId;
        DatabaseHelper c = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
        Cursor cursor = c.query("id,BatchStorageTime,Source,Describe", "tb_BatchStorage", where,"order by id desc");

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // The title row holds adapter position 0 and rowData[0], so records start at index 1, and
        // i is both the displayed number and the rowData index.
        rowData[0] = "title";//第一排是标题
        int i=0;
        Map<String, String> map = new HashMap<String, String>();
        map.put("TextView01", "");
        map.put("TextView02", "批量入库时间");
        data.add(map);
        while(cursor.moveToNext()) {
            i++;
            // "0" is the nonEmptyOr fallback for Source and Describe. If Describe were an empty
            // trailing field, split(",") would drop it and index 2 would not exist when the row is
            // opened.
            rowData[i] = cursor.getString(cursor.getColumnIndex("id"))+"w4g*jegw"+ValueUtils.nonEmptyOr(cursor.getString(cursor.getColumnIndex("Source")), "0")+"w4g*jegw"+ValueUtils.nonEmptyOr(cursor.getString(cursor.getColumnIndex("Describe")), "0");

            map = new HashMap<String, String>();
            map.put("TextView01", ""+i);
            map.put("TextView02", DateUtils.format(cursor.getString(cursor.getColumnIndex("BatchStorageTime"))));
            data.add(map);
            // With 600 slots, stopping once i passes 597 allows at most 598 records (indexes 1 to
            // 598) and leaves index 599 for AD1.
            if (i > (rowData.length - 3)){//防止崩溃
                break;
            }
        }

        //浏览本软件20000次以后推荐其他软件
        int browseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,"BrowseFrequency","0"))+1;
        PrefsUtils.putPref(this,"BrowseFrequency",""+browseFrequency);
        // Below 20000, the navigation button is made INVISIBLE, which keeps its layout space, and
        // no AD1 row is added.
        if (browseFrequency < 20000){
            navButton.setVisibility(View.INVISIBLE);//不完全隐藏
        }else{
            // AD1 is appended only when at least one record exists, so an empty list still
            // triggers the hint dialog.
            if (i > 0) {
                i++;
                rowData[i] = "AD1";
                map = new HashMap<String, String>();
                map.put("TextView01", "");
                map.put("TextView02", "其他功能");
                data.add(map);
            }
        }

        SimpleAdapter mylist = new SimpleAdapter(this,
                data,   // dataSource
                R.layout.list_row3,
                new String[] {"TextView01","TextView02"},//map中的key
                new int[] {R.id.TextView01,R.id.TextView02});//list_row3 中的View ID
        setListAdapter(mylist);
        listView = getListView();
        listView.setOnItemClickListener(this);
        cursor.close();
        c.close();

        // i counts the records, plus one when AD1 was added, and AD1 appears only alongside
        // records. So zero means there are no batch records.
        if (i == 0){
            DialogUtil.showMessageDialog(this, "暂无批量入库记录，请点击添加入库。。。");
        }

        // The listener is set again on every reload, replacing the previous one. The title and AD1
        // rows consume the long press without doing anything.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (ValueUtils.equalsSafe(rowData[position], "title") || ValueUtils.equalsSafe(rowData[position], "AD1")){
                    return true;
                }
                // Only field 0, the id, is needed for the delete, and it is extracted with the
                // same comma handling as in onItemClick.
                confirmDelete(rowData[position].replace(",","，").replace("w4g*jegw",",").split(",")[0]);
                return true;//事件被处理，与 listView.setOnItemClickListener 一次只发生一个。如果为 false，则这个事件仍然传播。
            }
        });
    }

    protected void confirmDelete(final String batchId) {
        new android.app.AlertDialog.Builder(this).setTitle("是否删除这条批量入库记录？")
                .setIcon(android.R.drawable.ic_delete)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is reloaded even when deleteBatchRecord refused the delete, so
                        // the view always matches the table afterwards.
                        deleteBatchRecord(batchId);
                        loadBatchRecords();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    protected void deleteBatchRecord(final String batchId){
        // Any exception from opening, querying or deleting is caught, and the method ends quietly
        // without a message.
        try{
            DatabaseHelper c = new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/","cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
            // From this screen, a batch that any tb_Storage row still references is never deleted;
            // the user is told to empty its goods list first.
            Cursor cursor = c.query("id", "tb_Storage", "where BatchStorageID="+batchId,"order by id desc");
           if (cursor.moveToNext()) {//还有入库物品
                DialogUtil.showMessageDialog(BatchStorageList.this, "请先删除这次批量入库的物品清单！");
            }else{
                // Only the tb_BatchStorage row is removed, and reaching this point means no
                // tb_Storage rows reference it.
                c.deleteRows("tb_BatchStorage", "where id="+batchId);
            }
            cursor.close();
            c.close();
        }catch (Exception e){

        }
    }

    public void openNavigationApp (){
        if (FileUtils.isAppInstalled(this, "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan") == true){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity"));
            // A negative request code means no result comes back to onActivityResult, so this is a
            // plain launch of the explicit component.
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
