/*
 * Lists goods rows from the tb_Doods table, either for one class or for the current user with an
 * optional search key, and sends taps to edit, stock-in and stock-out screens. onCreate reads
 * intent extras and prefs, builds a WHERE clause and a checked ORDER BY clause, then fills rowIds
 * in step with the list rows: a title at 0, goods from 1, and an optional totals row last.
 * onItemClick looks up rowIds by list position, so the array and the adapter rows must stay
 * aligned. A pending batch id in prefs makes several paths skip the options dialog and close this
 * screen.
 */
package com.example.CangKuGuanLiXiTong12345;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.DatabaseHelper;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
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

import com.example.CangKuGuanLiXiTong12345.Browser.UrlShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoodsList extends BaseListActivity implements AdapterView.OnItemClickListener{
	private String userId;
	private ListView listView = null;
	private Button addButton;
	private Button editClassButton;
	private Button searchButton;
	private int classId = 0;
	private String className;
	private String searchKey;
	private String orderClause;
	private String classGrade;
	/**
	 * Holds one entry per list row, indexed by list position. The loop stops once a goods row
	 * reaches index 598, so a totals row still fits at 599.
	 */
	private String []rowIds = new String[600];
	/**
	 * Matches one column name with an optional asc or desc in any case. isOrderClause accepts a
	 * comma-separated run of these, so "Name asc, Stock" passes and anything with other symbols
	 * fails.
	 */
	private static final String ORDER_TERM =
			"[A-Za-z_][A-Za-z0-9_]*(\\s+(?i:asc|desc))?";
	private static boolean isOrderClause(String value){
		return value != null
				&& value.trim().matches(ORDER_TERM + "(\\s*,\\s*" + ORDER_TERM + ")*");
	}
	private void showOptionsDialog(final String classId,final String goodsId){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_dialog3);
        
        Button button1 = (Button)window.findViewById(R.id.Button01);
        Button button2 = (Button)window.findViewById(R.id.Button02);
        Button button3 = (Button)window.findViewById(R.id.Button03);
        Button button4 = (Button)window.findViewById(R.id.Button04);
        Button button5 = (Button)window.findViewById(R.id.Button05);
        button1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				openActivity(DoodsEdit.class,classId,goodsId);
			}
		});
        button2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				openActivity(StorageAdd.class,classId,goodsId);
				String storageId = PrefsUtils.getPref(DoodsList.this,"InterimBatchStorageID","0");
				String withdrawId = PrefsUtils.getPref(DoodsList.this,"InterimBatchWithdrawID","0");
				// After the add screen has started, a pending batch id above 0 also closes this
				// list, so the batch flow does not return here.
				if(ValueUtils.parseInt(storageId)>0 || ValueUtils.parseInt(withdrawId)>0){
					ActivityCollector.finishActivity(DoodsList.this);
				}
			}
		});
         button3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				openActivity(WithdrawAdd.class,classId,goodsId);
				String storageId = PrefsUtils.getPref(DoodsList.this,"InterimBatchStorageID","0");
				String withdrawId = PrefsUtils.getPref(DoodsList.this,"InterimBatchWithdrawID","0");
				if(ValueUtils.parseInt(storageId)>0 || ValueUtils.parseInt(withdrawId)>0){
					ActivityCollector.finishActivity(DoodsList.this);
				}
			}
		});
         button4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				openActivity(WithdrawList.class,classId,goodsId);
			}
		});
         button5.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				openActivity(StorageList.class,classId,goodsId);
			}
		});
	}
	public void openRecommendPage(){
		ActivityStarter.startActivity(this,UrlShow.class, "Url", "http://www.app-maker.example/cktuijian.html",
        		 "", "", "Task");
	}
	/**
	 * CLEAR_TOP reuses an existing instance of the target if it is already on the task stack. The
	 * goods id is sent under both "id" and "GoodsID", so screens that read either key get it.
	 */
	public void openActivity(Class<?> cls,String classId,String id){
	    Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.setClass(this,cls);	   
	    intent.putExtra("ClassID", classId);
	    intent.putExtra("id", id);
	    intent.putExtra("GoodsID", id);	    
	    startActivity(intent); 
	}
	public void bindViews(){
		addButton = (Button)findViewById(R.id.button1);
		editClassButton = (Button)findViewById(R.id.button2);
		searchButton = (Button)findViewById(R.id.SearchButton);
	}
	/**
	 * Finishes through ActivityCollector, the same registry that onCreate adds this activity to.
	 */
	public void onBackPressed(){
		ActivityCollector.finishActivity(this);
	}
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are requested before any content is set, which Android
		// requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	    userId = PrefsUtils.getPref(this,"UserID","0");
		classId = ValueUtils.getIntExtra(this,"ClassID", 0);
		classGrade = ValueUtils.getStringExtra(this,"ClassGrade", "1");
		className = ValueUtils.getStringExtra(this,"ClassName", "");
		
		// A grade of "1" and any value that is not all digits both become empty. The class column
		// is then plain ClassID; grade "2" with class 5 gives "where ClassID2=5".
		if(ValueUtils.equalsSafe(classGrade,"1")){
			classGrade = "";
		}
		if(classGrade == null || !classGrade.matches("\\d*")){
			classGrade = "";
		}
		searchKey = ValueUtils.getStringExtra(this,"Key", "");
		orderClause = ValueUtils.getStringExtra(this,"Order", "Sequence desc");
		// An order value that fails the check falls back to the default before it is added to the
		// query.
		if(!isOrderClause(orderClause)){
			orderClause = "Sequence desc";
		}
        setContentView(R.layout.doods_list);
        // Runs after setContentView, since the buttons can only be found once the layout is
        // inflated.
        bindViews();
       
        upgradeDatabase(this);
       
        ActivityCollector.addActivity(DoodsList.this);
        
        DatabaseHelper helper = 
        		 new DatabaseHelper(this,"/CangKuGuanLiXiTong12345/",
        				 "cangkuguanlixitong12345.db",R.raw.cangkuguanlixitong12345);
        
        String whereClause = "where UserID="+userId;
        if(classId>0){
        	// A class filter replaces the user filter and ignores any search key. Add and
        	// edit-class stay visible only on this path.
        	whereClause = "where ClassID"+classGrade+"="+classId;
        }else{
        	if(!ValueUtils.equalsSafe(searchKey, "")){
        		// escape quotes so the key stays inside the LIKE literals
        		String key = searchKey.replace("'", "''");
        		whereClause = whereClause + " and (BarCode like '%"+key+"%' " +
        				"or Name like '%"+key+"%' " +
        				"or UpdateTime like '%"+key+"%' " +
        				"or Unit like '%"+key+"%' " +
        				"or Stock like '%"+key+"%' " +
        				"or StorageLocation like '%"+key+"%' " +
        				"or Describe like '%"+key+"%' " +
        				"or PurchasePrice like '%"+key+"%' " +
        				"or SellingPrice like '%"+key+"%')";
        	}
        	// Without a class there is nothing to add to or edit, so both buttons are hidden.
        	addButton.setVisibility(View.INVISIBLE);
            editClassButton.setVisibility(View.INVISIBLE);
        }
		Cursor cursor = helper.query("id,"
				+ "Name,"
				+ "UpdateTime,"
				+ "Stock,"
				+ "PurchasePrice,"
				+ "SellingPrice,"
				+ "Shelflife",
				"tb_Doods",	
				whereClause, "order by "+orderClause);
		List<Map<String, String>>listItems = new ArrayList<Map<String, String>>();
		int i = 0;
		double totalStock = 0;
		double totalAmount = 0;
		
		rowIds[0] = "title";
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("TextView01", "");
		map0.put("TextView02", className+"物品清单");
		// replace changes the string only when it contains the name, so this tests whether the
		// order clause mentions PurchasePrice. The checks run in order: PurchasePrice, then
		// SellingPrice, then Shelflife, else Stock. "SellingPrice desc" picks the selling price
		// column.
		if(!ValueUtils.equalsSafe(
				orderClause.replace("PurchasePrice",""),
				orderClause)){
			map0.put("TextView03", "买入价");
		}else if(!ValueUtils.equalsSafe(
				orderClause.replace("SellingPrice",""),
				orderClause)){
			map0.put("TextView03", "卖出价");
		}else if(!ValueUtils.equalsSafe(
				orderClause.replace("Shelflife",""),
				orderClause)){
			map0.put("TextView03", "质保");
		}else{
		    map0.put("TextView03", "库存");
		}
		listItems.add(map0);
		while(cursor.moveToNext()) {
			i++;
			String name = cursor.getString(cursor.getColumnIndex("Name"));
			// Keeps only the text before the first occurrence of the marker string. A name without
			// the marker stays whole.
			String []splitedName = name.split("-3j4s9f-");
			name = splitedName[0];
			rowIds[i] = cursor.getString(cursor.getColumnIndex("id"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("TextView01", ""+i);
			map.put("TextView02", name);
			if(!ValueUtils.equalsSafe(
					orderClause.replace("PurchasePrice",""),
					orderClause)){
				map.put("TextView03", ""+cursor.getString(cursor.getColumnIndex("PurchasePrice")));
			}else if(!ValueUtils.equalsSafe(
					orderClause.replace("SellingPrice",""),
					orderClause)){
				map.put("TextView03", ""+cursor.getString(cursor.getColumnIndex("SellingPrice")));
			}else if(!ValueUtils.equalsSafe(
					orderClause.replace("Shelflife",""),
					orderClause)){
				map.put("TextView03", ""+cursor.getString(cursor.getColumnIndex("Shelflife")));
			}else{
				map.put("TextView03", ""+cursor.getString(cursor.getColumnIndex("Stock")));
			}
			   // Totals always use Stock and PurchasePrice, whatever column is shown. Stock 2 at
			   // price 3.5 plus stock 4 at price 1 gives a stock total of 6 and an amount of 11.
			   totalStock = totalStock + ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("Stock")));
			   totalAmount = totalAmount + (ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("Stock")))
					 *ValueUtils.parseDouble(cursor.getString(cursor.getColumnIndex("PurchasePrice"))));
			listItems.add(map);
			// With 600 slots this breaks after i reaches 598, which leaves index 599 for the
			// totals row.
			if(i>rowIds.length-3)break;
		}
		// With exactly one item there is no totals row. "#.00" rounds to two places and the double
		// shows as is, so 11.5 shows as "11.5".
		if(i>1){
		i++;
			rowIds[i] = "AD1";
			Map<String, String> map = new HashMap<String, String>();
			map.put("TextView01", "");
			map.put("TextView02", "库存总数：" +
					MathUtils.roundDouble(""+totalStock,"#.00")+"\n\n"+
					"买入总额："+MathUtils.roundDouble(""+totalAmount,"#.00")+"元");
			map.put("TextView03", "");
			listItems.add(map);
		}

		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItems,
				R.layout.list_row,
                new String[] { "TextView01", "TextView02", "TextView03"},
                new int[] { R.id.TextView01, R.id.TextView02, R.id.TextView03});
		setListAdapter(listItemAdapter);
		listView=getListView();
	    listView.setOnItemClickListener(this);
	    // The adapter holds the copied maps, not the cursor, so closing the cursor and helper here
	    // leaves the list intact.
	    cursor.close();
		helper.close();
		
		addButton.setText("添加物品");
		editClassButton.setText("修改分类");
		// i is still 0 only when the cursor gave no rows, because the totals branch runs only when
		// i is above 1.
		if(i==0){
			DialogUtil.showMessageDialog(this,"暂无相关物品!\n请在物品分类管理中添加物品。。。");
		}
		addButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				openActivity(DoodsAdd.class,classId+"","");
			}
		});
		editClassButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				ActivityStarter.startActivity(DoodsList.this,ClassEdit.class, 
					 "ClassID", classId+"","", "", "Task");
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){	
				// The search screen is started before this list is finished.
				ActivityStarter.startActivityWithExtras(DoodsList.this,Search.class, 
						"SearchType", "Doods","","","","","","","Top");
				ActivityCollector.finishActivity(DoodsList.this);
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The totals row, marked "AD1", opens the recommendation page. The title row falls through
		// and does nothing.
		if(ValueUtils.equalsSafe(rowIds[position],"AD1")){
			openRecommendPage();
		}else{
			if(!ValueUtils.equalsSafe(rowIds[position],"title")){
				String storageId = PrefsUtils.getPref(DoodsList.this,"InterimBatchStorageID","0");
				String withdrawId = PrefsUtils.getPref(DoodsList.this,"InterimBatchWithdrawID","0");
				// A pending storage batch wins over a pending withdraw batch. Either one goes
				// straight to the matching add screen and closes this list.
				if(ValueUtils.parseInt(storageId)>0){
					openActivity(StorageAdd.class,classId+"",
							rowIds[position].split(",")[0]);
					ActivityCollector.finishActivity(this);
				}else if(ValueUtils.parseInt(withdrawId)>0){
					openActivity(WithdrawAdd.class,classId+"",
							rowIds[position].split(",")[0]);
					ActivityCollector.finishActivity(this);
				}else{
				showOptionsDialog(
					classId+"",
					rowIds[position].split(",")[0]);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If automatic login fails, this screen closes on every resume.
		if(!tryAutoLogin(this)){
			ActivityCollector.finishActivity(DoodsList.this);
		}
		
	}
}
