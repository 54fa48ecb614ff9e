/*
 * Edits one goods row of tb_Doods, chosen by the "id" intent extra. onCreate loads the row into
 * the inputs and splits the stored name at the "-3j4s9f-" separator into the plain name and a
 * dash-joined class path. Class picks made on ClassMenuList come back through the AddClassID*
 * preferences. onCreate resets those names to "0" after loading, and onResume reads them to
 * refresh the class label. saveGoods writes every field back in one UPDATE, and delete removes the
 * row with its tb_Storage and tb_Withdraw rows. A BrowseFrequency counter in preferences decides
 * whether the recommend button and the options menu appear.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.FileHelper;
import android.Wei.FileUtils;
import android.Wei.PrefsUtils;
import android.Wei.ToastUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.io.File;

public class DoodsEdit extends DialogUtil {
    private EditText describeInput,sellingPriceInput,purchasePriceInput,storageLocationInput,stockInput,unitInput,nameInput,sequenceInput,shelfLifeInput,barCodeInput;
    private Button saveButton,deleteButton,classButton;
    private Button scanButton;
    /**
     * First line of BarCode.txt, reread on every resume; only values longer than five characters
     * reach the barcode field.
     */
    private String scannedBarCode;
    private TextView nameLabel,unitLabel,storageLocationLabel,stockLabel,purchasePriceLabel,sellingPriceLabel,sequenceLabel,shelfLifeLabel,describeLabel,barCodeLabel;
    private TextView classNameLabel;
    private Button recommendButton;
    int reserved=0;
    /**
     * Row id from the "id" extra, 0 when absent; it is concatenated unquoted into every WHERE
     * clause of this screen.
     */
    private int goodsId=0;
    /**
     * Class ids ClassID..ClassID5 as loaded from the row. saveGoods writes them back when no new
     * class was picked, so an edit without a class change keeps the row's classes. They stay "0"
     * when the row was not found.
     */
    private String[] rowClassIds={"0","0","0","0","0"};

    /**
     * Deletion happens only through the "是" button. The "否" button's empty listener just dismisses
     * the dialog.
     */
    protected void confirmDelete(final String goodsId) {
        new AlertDialog.Builder(DoodsEdit.this) .setTitle("是否删除这条记录？")
                .setIcon(android.R.drawable.ic_delete)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int wh) {
                        // After the delete the screen finishes and the process ends, so no list
                        // screen is left showing the removed row.
                        deleteGoodsRecords(goodsId);
                        finish();
                        System.exit(0);

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int wh) {
                    }
                }).show();
    }

    /**
     * Removes the goods row and every tb_Storage and tb_Withdraw row whose GoodsID matches, so no
     * stock movement is left pointing at a missing goods. Any exception is swallowed, so the
     * caller cannot tell whether the deletes ran and exits either way.
     */
    protected void deleteGoodsRecords(String goodsId){
        try{
            DatabaseHelper databaseHelper = new DatabaseHelper(DoodsEdit.this, "/CangKuGuanLiXiTong12345/",
                    "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
            databaseHelper.deleteRows("tb_Doods", "where id="+goodsId);
            databaseHelper.deleteRows("tb_Storage", "where GoodsID="+goodsId);
            databaseHelper.deleteRows("tb_Withdraw", "where GoodsID="+goodsId);
            databaseHelper.close();
        }catch (Exception e){}
    }

	/**
	 * Must run after setContentView, because every later handler assumes these fields are
	 * non-null. The TextView labels also act as buttons that open help text.
	 */
	public void bindViews() {
		recommendButton = (Button) findViewById(R.id.SWGJButton);
		saveButton = (Button) findViewById(R.id.CountButton);
		deleteButton = (Button) findViewById(R.id.Button01);
        scanButton = (Button) findViewById(R.id.Button12);
        classButton = (Button) findViewById(R.id.Button13);	
        barCodeInput = (EditText) findViewById(R.id.BarCodeET);	
		nameInput = (EditText) findViewById(R.id.NameET);
        sequenceInput = (EditText) findViewById(R.id.SequenceET);
		unitInput = (EditText) findViewById(R.id.UnitET);
		stockInput = (EditText) findViewById(R.id.StockET);
		storageLocationInput = (EditText) findViewById(R.id.StorageLocationET);
		purchasePriceInput = (EditText) findViewById(R.id.PurchasePriceET);
		sellingPriceInput = (EditText) findViewById(R.id.SellingPriceET);
		shelfLifeInput = (EditText) findViewById(R.id.ShelflifeET);
		describeInput = (EditText) findViewById(R.id.DescribeET);

        classNameLabel = (TextView) findViewById(R.id.ClassNameTV);
        barCodeLabel = (TextView) findViewById(R.id.BarCodeTV);
		nameLabel = (TextView) findViewById(R.id.NameTV);
		unitLabel = (TextView) findViewById(R.id.UnitTV);
		stockLabel = (TextView) findViewById(R.id.StockTV);
		storageLocationLabel = (TextView) findViewById(R.id.StorageLocationTV);
		purchasePriceLabel = (TextView) findViewById(R.id.PurchasePriceTV);
		sellingPriceLabel = (TextView) findViewById(R.id.SellingPriceTV);
        sequenceLabel = (TextView) findViewById(R.id.SequenceTV);
		describeLabel = (TextView) findViewById(R.id.DescribeTV);
        shelfLifeLabel = (TextView) findViewById(R.id.ShelflifeTV);
	}

    /**
     * If the fixed package is installed, its MainActivity is started. The negative request code
     * means no result is delivered back here. Otherwise any old copy of the bundled apk in the
     * external "db" folder is deleted, the raw resource is copied there fresh, and
     * FileUtils.openFile is asked to open it.
     */
    public void launchSuiteApp(){
        if(FileUtils.isAppInstalled(DoodsEdit.this,"com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan")){
            Intent intent = new Intent();
            ComponentName name = new ComponentName("com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan", "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.MainActivity");
            intent.setComponent(name);
            DoodsEdit.this.startActivityForResult(intent, -1);
        }else{
            String LocalPath=FileHelper.getExternalStoragePath()+"db";
            LocalPath=LocalPath+"/yesllwzdq.apk";
            File file = new File(LocalPath);
            FileHelper fileHelper=new FileHelper();
            fileHelper.deleteRecursive(file);
            FileHelper.copyRawToFile(this,"db","yesllwzdq.apk",R.raw.yesllwzdq);
            FileUtils.openFile(DoodsEdit.this,FileHelper.getExternalStoragePath()+"db/","yesllwzdq.apk");
        }
    }

    /**
     * Opens the in-app UrlShow browser with the fixed page address passed under the "Url" key.
     */
    public void openRecommendPage(){
        ActivityStarter.startActivity(DoodsEdit.this, UrlShow.class,
                "Url","http://www.warehouse-tools.example/cktuijian.html","","","Task");
    }

    /**
     * Reads every input, picks class ids and the name suffix, then updates the row identified by
     * goodsId. The numbers are parsed by ValueUtils before being written.
     */
    public void saveGoods() {
        int SequenceInt=ValueUtils.parseInt(sequenceInput.getText().toString());
        String Unit=unitInput.getText().toString();

        double Stock =ValueUtils.parseDouble(stockInput.getText().toString());
        String StorageLocation=storageLocationInput.getText().toString();
        double PurchasePrice =ValueUtils.parseDouble(purchasePriceInput.getText().toString());
        double SellingPrice =ValueUtils.parseDouble(sellingPriceInput.getText().toString());
        String Describe=describeInput.getText().toString();
        int Shelflife =ValueUtils.parseInt(shelfLifeInput.getText().toString());
        String ClassID =PrefsUtils.getPref(DoodsEdit.this, "AddClassID", "0");
        String ClassID2 =PrefsUtils.getPref(DoodsEdit.this, "AddClassID2", "0");
        String ClassID3 =PrefsUtils.getPref(DoodsEdit.this, "AddClassID3", "0");
        String ClassID4 =PrefsUtils.getPref(DoodsEdit.this, "AddClassID4", "0");
        String ClassID5 =PrefsUtils.getPref(DoodsEdit.this, "AddClassID5", "0");

        String ClassIDName =PrefsUtils.getPref(DoodsEdit.this, "AddClassIDName", "0");
        String ClassID2Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID2Name", "0");
        String ClassID3Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID3Name", "0");
        String ClassID4Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID4Name", "0");
        String ClassID5Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID5Name", "0");

        String Name;
        // A first class name of "0" means nothing was picked since onCreate reset the names, so
        // the loaded ids are kept. The suffix is then rebuilt from classNameLabel with "--" folded
        // back to "-". For example, with name "Apple" and label "Fruit--Red--0--0--0", the stored
        // name is "Apple-3j4s9f-Fruit-Red-0-0-0". With label "0" it is "Apple-3j4s9f-0".
        if(ValueUtils.equalsSafe(ClassIDName,"0")){
            ClassID=rowClassIds[0];ClassID2=rowClassIds[1];ClassID3=rowClassIds[2];ClassID4=rowClassIds[3];ClassID5=rowClassIds[4];
            Name =nameInput.getText().toString()+"-3j4s9f-"+classNameLabel.getText().toString().replace("--","-");
        }else{
            // A class was picked, so the ids come from preferences and the five picked names are
            // joined with single dashes after the separator.
            Name =nameInput.getText().toString()+"-3j4s9f-"+ClassIDName+"-"+ClassID2Name+"-"+ClassID3Name+"-"+ClassID4Name+"-"+ClassID5Name;
        }


        // Every column, numeric ones included, is written as a quoted string; a SellingPrice
        // parsed as 12.5 is stored as '12.5'. Only the row matching goodsId is changed.
        DatabaseHelper databaseHelper = new DatabaseHelper(DoodsEdit.this, "/CangKuGuanLiXiTong12345/",
                "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);
        // single quotes in text values are doubled so they stay inside the SQL string literals
        databaseHelper.updateRows("tb_Doods", " set ClassID = '" + ClassID + "',ClassID2 = '" +ClassID2+"',ClassID3 = '" +ClassID3
                +"',ClassID4 = '" +ClassID4+"',ClassID5 = '" +ClassID5
                +"',BarCode = '" +barCodeInput.getText().toString().replace("'","''")+"',Shelflife = '" +Shelflife
                +"',Describe = '" + Describe.replace("'","''") + "',SellingPrice = '" + SellingPrice + "',PurchasePrice = '" + PurchasePrice + "',StorageLocation = '" + StorageLocation.replace("'","''") + "',Stock = '" + Stock + "',Unit = '" + Unit.replace("'","''") + "',Name = '" + Name.replace("'","''") +
                "',Sequence = '" +SequenceInt+ "'", "where id="+goodsId);
        databaseHelper.close();
    }

    /** Called when the activity is first created. */    
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window never
        // shows a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.doods_edit1);
        bindViews();
        // The database upgrade runs before this screen's first query, so the columns read below
        // exist.
        BaseListActivity.upgradeDatabase(this);

        // A scan file left over from earlier is deleted here, so onResume copies into the barcode
        // field only a scan made while this screen is open.
        FileHelper.deleteExternalPath("/CangKuGuanLiXiTong12345/BarCode.txt");
        ActivityCollector.addActivity(DoodsEdit.this);
        setTitle("编辑物品");
        goodsId =ValueUtils.getIntExtraSafe(this, "id", 0);

        // Counts opens in preferences. Below 20000 the recommend button is INVISIBLE, which hides
        // it but keeps its layout space.
        int BrowseFrequency=ValueUtils.parseInt(PrefsUtils.getPref(DoodsEdit.this, "BrowseFrequency","0"))+1;
        PrefsUtils.putPref(this,"BrowseFrequency",BrowseFrequency+"");
        if(BrowseFrequency<20000){
            recommendButton.setVisibility(View.INVISIBLE);
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(DoodsEdit.this, "/CangKuGuanLiXiTong12345/",
                "cangkuguanlixitong12345.db", R.raw.cangkuguanlixitong12345);

        String columns = "Describe,SellingPrice,PurchasePrice,StorageLocation,Stock,Unit,ClassID,ClassID2,ClassID3,ClassID4,ClassID5,Name,UpdateTime,Sequence,UserID,Shelflife,BarCode";
        Cursor cursor = databaseHelper.query(columns, "tb_Doods", "where id=" + goodsId, "order by id desc");
        // Only the first matching row is used. With no row the inputs stay empty and rowClassIds
        // keep their "0" defaults.
        if (cursor.moveToNext()) {
            describeInput.setText(cursor.getString(cursor.getColumnIndex("Describe")));
            sellingPriceInput.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("SellingPrice"))));
            purchasePriceInput.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("PurchasePrice"))));
            storageLocationInput.setText(cursor.getString(cursor.getColumnIndex("StorageLocation")));
            stockInput.setText(cursor.getString(cursor.getColumnIndex("Stock")));
            unitInput.setText(cursor.getString(cursor.getColumnIndex("Unit")));
            nameInput.setText(cursor.getString(cursor.getColumnIndex("Name")));
            String NameOriginal=cursor.getString(cursor.getColumnIndex("Name"));
            // Removing the separator leaves the string unchanged only when it is absent, and then
            // the label shows "0". Otherwise the text after the first separator is shown with
            // dashes doubled: "Apple-3j4s9f-Fruit-Red-0-0-0" gives label "Fruit--Red--0--0--0" and
            // name "Apple".
            if(ValueUtils.equalsSafe(NameOriginal.replace("-3j4s9f-",""),NameOriginal)){
                classNameLabel.setText("0");
            }else{
                classNameLabel.setText(NameOriginal.split("-3j4s9f-")[1].replace("-","--"));
            }
            nameInput.setText(NameOriginal.split("-3j4s9f-")[0]);
            // Index 0 maps to column "ClassID", and indexes 1 to 4 map to "ClassID2" to
            // "ClassID5".
            for(int i=0;i<5;i++)
                rowClassIds[i]=cursor.getString(cursor.getColumnIndex("ClassID"+(i==0?"":""+(i+1))));
            // Resetting the names marks the class as unchanged, so saveGoods and onResume keep the
            // loaded classes until ClassMenuList stores new names.
            PrefsUtils.putPref(DoodsEdit.this, "AddClassIDName", "0");
            PrefsUtils.putPref(DoodsEdit.this, "AddClassID2Name", "0");
            PrefsUtils.putPref(DoodsEdit.this, "AddClassID3Name", "0");
            PrefsUtils.putPref(DoodsEdit.this, "AddClassID4Name", "0");
            PrefsUtils.putPref(DoodsEdit.this, "AddClassID5Name", "0");

            sequenceInput.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Sequence"))));
            shelfLifeInput.setText(zeroToEmpty(cursor.getString(cursor.getColumnIndex("Shelflife"))));
            barCodeInput.setText(cursor.getString(cursor.getColumnIndex("BarCode")));
        }
        cursor.close();
        databaseHelper.close();

        saveButton.setText("保存修改");
        // Opens ClassMenuList. Its choice comes back through the AddClassID* preferences, read in
        // onResume and saveGoods.
        classButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStarter.startActivity(DoodsEdit.this, ClassMenuList.class, "", "", "", "", "Task");
            }
        });
        recommendButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
                openRecommendPage();
			}});

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only name, unit and stock are required, checked in that order, and only for
                // emptiness. The first empty one shows a toast and blocks the save.
                if(nameInput.getText().toString().length()<1) {
                    ToastUtils.showToast(DoodsEdit.this, "\n\n请输入物品名称！\n\n", 0,200,1);
                }else if(unitInput.getText().toString().length()<1){
                    ToastUtils.showToast(DoodsEdit.this,"\n\n请输入物品单位！\n\n", 0,200,1);
                } else if (stockInput.getText().toString().length() < 1) {
                    ToastUtils.showToast(DoodsEdit.this, "\n\n请输入库存数量！\n\n", 0, 200, 1);
                } else{
                    // After saving, the screen finishes and the whole process exits.
                    saveGoods();                    
                    finish();
                    System.exit(0);
                }

            }});

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The id is passed as text because deleteGoodsRecords concatenates it straight
                // into the WHERE clauses.
                confirmDelete(goodsId+"");

            }});

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hands the scanner's download address, package and activity name to
                // FileUtils.launchApp. Any code it leaves in BarCode.txt is picked up by onResume.
                FileUtils.launchApp(DoodsEdit.this, "https://www.warehouse-tools.example/CangKuGuanLiXiTong12345/TiaoXingMaSaoMaQi.apk",
                        "gkqou.jilwbu.TiaoXingMaSaoMaQi", "MainActivity");
           }});

        // Each label opens a help dialog explaining what its field expects.
        barCodeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showMessageDialog(DoodsEdit.this, "请点击扫码按钮安装扫描器、以后再点扫码按钮就能够使用扫码功能为物品绑定一个条形码、绑定了条形码后、在批量出库或批量入库中就可以像超市一样扫码出库或者入库了。");
            }
        });

        nameLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"为方便搜索、物品名称请填重要信息\n例如：\n铝框拉杆箱 26寸 红色\n三文鱼切块切片500g\n歌德利职员办公椅\n雷朋太阳镜RB 3025 金墨绿 飞行员式");
            }
        });

        unitLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"物品单位例如：眼镜的单位是 (副)、苹果的单位是（斤或箱）、鞋子的单位是（霜）、兔子肉的单位是（斤或只）");
            }
        });

        stockLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"库存数量可以是整数或者小数\n例如：3   6.2   11.79");
            }
        });

        storageLocationLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"准确填写物品存放位置有助于日后寻找");
            }
        });

        purchasePriceLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"只有填写买入单价才能计算出、买入总价、库存总额、利润、应收金额、找零金额等。。。");
            }
        });

        sellingPriceLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"只有填写卖出单价才能计算出、卖出总价、利润、应收金额、找零金额等。。。");
            }
        });

        sequenceLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"排序请输入数字、数字越大排序越靠前\n例如:一共有30个物品排序数字输入30的排第一、29排第二、28排第三以此类推。。。");
            }
        });

        describeLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"相关描述中可以填写更多补充说明\n方便日后搜索查找。");
            }
        });

        shelfLifeLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) {
                DialogUtil.showMessageDialog(DoodsEdit.this,"请输入保质或保修的时长、计算结果将显示在更多功能--过期提示中。。。");
            }
        });

    } 

    /*  
     * 创建菜单 
     */  
    @Override  
    public boolean onCreateOptionsMenu(Menu menu){
        // The same BrowseFrequency counter is bumped here as well, so screen opens and menu
        // creations both count. The menu is inflated only once the count reaches 25; on a first
        // run, opening gives 1 and menu creation 2, so there is no menu.
        int Frequency=ValueUtils.parseInt(PrefsUtils.getPref(DoodsEdit.this,"BrowseFrequency","0"))+1;
        PrefsUtils.putPref(DoodsEdit.this,"BrowseFrequency",Frequency+"");
        if(Frequency>=25){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main, menu);
        }
        return true;
    }

    /*  
     * 菜单事件 
     */  
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {
        // 把处理交给父类  
        super.onOptionsItemSelected(item);  

        // The superclass sees the item first. Ids not listed here are ignored, and true is
        // returned whatever was selected.
        switch(item.getItemId()){

            case R.id.Options1:
                launchSuiteApp();
                break;
            case R.id.Options2:
                openRecommendPage();
                break;
        }

        return true;  
    }  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // A failed automatic login closes every tracked activity instead of letting this screen be
        // used.
        if (!BaseListActivity.tryAutoLogin(this)) {
            ActivityCollector.exitApp(DoodsEdit.this);
        }

        scannedBarCode= FileHelper.readFirstLine(Environment.getExternalStorageDirectory().getAbsolutePath()+"/CangKuGuanLiXiTong12345/BarCode.txt");
        // Five characters or fewer, an empty line included, leaves the loaded barcode in place.
        if(scannedBarCode.length()>5){
            barCodeInput.setText(scannedBarCode);
        }

        String ClassIDName = PrefsUtils.getPref(DoodsEdit.this, "AddClassIDName", "0");
        String ClassID2Name = PrefsUtils.getPref(DoodsEdit.this, "AddClassID2Name", "0");
        String ClassID3Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID3Name", "0");
        String ClassID4Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID4Name", "0");
        String ClassID5Name =PrefsUtils.getPref(DoodsEdit.this, "AddClassID5Name", "0");
        // A picked class shows its five names joined by "--". When the first name is still "0",
        // the label from onCreate stays unchanged.
        if(!ValueUtils.equalsSafe(ClassIDName,"0")){
            classNameLabel.setText(ClassIDName+"--"+ClassID2Name+"--"+ClassID3Name+"--"+ClassID4Name+"--"+ClassID5Name);
        }

    }

    /**
     * Back closes every tracked activity instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        ActivityCollector.exitApp(DoodsEdit.this);
    }
}
