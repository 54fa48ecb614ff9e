/*
 * Shows the browsing history kept in the tb_BrowsingRecord table of website.db as a list, with the
 * highest id first. Tapping a row opens its URL in UrlShow, and a long press asks whether to
 * delete that row. loadRecords rebuilds both the adapter and recordUrls on every onResume, and the
 * click handlers depend on recordUrls matching the list row by row. onCreate also raises a launch
 * counter kept in preferences, which decides whether the button panel is shown, and labels nine
 * buttons with categories from BaseListActivity.
 */
package com.example.CangKuGuanLiXiTong12345.Browser;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.Base64Cipher;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ResourceHelper;
import android.Wei.DatabaseHelper;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowsingRecordList extends BaseListActivity implements OnItemClickListener {
	private ListView listView = null;
	// "id,url" for each list row
	private String[] recordUrls = new String[300];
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
	 * Must run after setContentView, because findViewById only searches the layout that has
	 * already been inflated.
	 */
	public void initViews() {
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
	 * Passes the URL to UrlShow under the "Url" extra key, and hands the remaining arguments to
	 * ActivityStarter unchanged.
	 */
	protected void openUrl(String url)
	{
	   	ActivityStarter.startActivity(this, UrlShow.class, "Url",url,"","","Top");
	}
	/**
	 * Opens website.db, reads every browsing record, turns each cursor row into a map for
	 * SimpleAdapter and records its id and URL in recordUrls. Any exception ends the load
	 * silently, so the list keeps whatever adapter it had before.
	 */
	protected void loadRecords()
	{
		try
		{
			DatabaseHelper databaseHelper = new DatabaseHelper(this,
					"/CangKuGuanLiXiTong12345/",
					"website.db", R.raw.website);
			Cursor cursor = databaseHelper.query(
					"id,Title,Url,UpdateTime", "tb_BrowsingRecord",
					"where 1=1", "order by id desc");
			List listItem = new ArrayList();
			int i = 0;
			while (cursor.moveToNext())
			{
				recordUrls[i] = cursor.getString(cursor
						.getColumnIndex("id")) + "," + cursor.getString(cursor
						.getColumnIndex("Url"));
				// i grows before the row text is built, so the visible numbering starts at 1 while
				// recordUrls starts at index 0.
				i++;
				Map map = new HashMap();
				// The icon is added only when the lookup gives a non-zero resource id. Otherwise
				// the row is shown without an image.
				int imageResourceId = ResourceHelper.getResourceId(this,"expand","drawable" ,
						"com.example.XiaoXueShengZuoWenDaQuan391");
				if (imageResourceId != 0)
				{
					map.put("ImageView01", imageResourceId);
				}
				map.put("TextView02", cursor.getString(
						cursor.getColumnIndex("UpdateTime")).split(" ")[0]
						+ "  "
						+ cursor.getString(cursor.getColumnIndex("Url"))
								.replace("http://", "").replace("https://", "")
								.replace("ftp://", ""));
				map.put("TextView03", i + "."
						+ Base64Cipher.decrypt(cursor.getString(
								cursor.getColumnIndex("Title"))));
				listItem.add(map);
			}
			// The three keys are paired in order with the three view ids in collection_list_row.
			ListAdapter listAdapter = new SimpleAdapter(this, listItem,
					R.layout.collection_list_row,
					new String[] { "ImageView01", "TextView02", "TextView03" },
					new int[] { R.id.ImageView01, R.id.TextView02,
							R.id.TextView03 });
			setListAdapter(listAdapter);
			// Closing the cursor here does not affect the list, because the adapter reads from the
			// maps built above and not from the cursor.
			cursor.close();
			databaseHelper.close();
		} 
		catch (Exception ex)
		{
		}
	}
	/**
	 * Shows a yes/no dialog. On yes, the row is deleted and then loadRecords runs, so the list and
	 * recordUrls match the table again. On no, nothing happens.
	 */
	protected void confirmDelete(final String id)
	{ 
		new AlertDialog.Builder(this).setTitle("\u662f\u5426\u5220\u9664\u8fd9\u6761\u8bb0\u5f55\uff1f").setIcon(android.R.drawable.ic_delete)
				.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteRecord(id);
						loadRecords();
					}
				}).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	protected void deleteRecord(String id)
	{
		try
		{
			DatabaseHelper databaseHelper = new DatabaseHelper(this,
					"/CangKuGuanLiXiTong12345/",
					"website.db", R.raw.website);
			// The id is put straight into the where clause. It always comes from the id column
			// stored in recordUrls.
			databaseHelper.deleteRows("tb_BrowsingRecord", "where id=" + id);
			databaseHelper.close();
		}
		catch (Exception ex)
		{
		}
	}
	/**
	 * Finishes the activity through ActivityCollector, the same helper that registered it in
	 * onCreate.
	 */
	public void onBackPressed()
	{
		ActivityCollector.finishActivity(BrowsingRecordList.this);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to be called before setContentView, or Android throws.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list1);
        initViews();
        ActivityCollector.addActivity(this);
		// When the preference is missing it reads as "0", so the first launch stores 1. Every
		// onCreate adds one.
		int BrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(this,
				"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(this, "BrowseFrequency",
				BrowseFrequency + "");
		// The panel stays hidden until the counter reaches 20000.
		if (BrowseFrequency < 20000)
		{
			adLayout.setVisibility(View.GONE);
		}
        listView = this.getListView();
        listView.setOnItemClickListener(this);
	    listView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position. The text before the first comma in its recordUrls
				// entry is the database id.
				confirmDelete(recordUrls[arg2].split(",")[0]);
				return true;
			}
		});
		
		// One index for each of buttons 1 to 9. The same array later picks each button's category
		// code, so a button's label and target always agree.
		final int[] indices = MathUtils.randomIndices(0, 30, 9);
		
		adButton1.setText(getCategory(indices[0]));
		adButton2.setText(getCategory(indices[1]));
		adButton3.setText(getCategory(indices[2]));
		adButton4.setText(getCategory(indices[3]));
		adButton5.setText(getCategory(indices[4]));
		adButton6.setText(getCategory(indices[5]));
		adButton7.setText(getCategory(indices[6]));
		adButton8.setText(getCategory(indices[7]));
		adButton9.setText(getCategory(indices[8]));
	
		adButton1.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[0]));}
		});
		adButton2.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[1]));}
		});
		adButton3.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[2]));}
		});
		adButton4.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[3]));}
		});
		adButton5.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[4]));}
		});
		adButton6.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[5]));}
		});
		adButton7.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[6]));}
		});
		adButton8.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[7]));}
		});
		adButton9.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
				openFeed(BrowsingRecordList.this, getCategoryCode(indices[8]));}
		});
		// Button 10 is not tied to a category and always opens a fixed page in UrlShow.
		adButton10.setOnClickListener(new OnClickListener() {   	
			@Override
			public void onClick(View arg0) {
    			ActivityStarter.startActivity(BrowsingRecordList.this, UrlShow.class, "Url","http://www.apps.example/tuijian.html?package=GengDuo","","","Task");}
		});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id)
	{
		// The limit of 2 keeps every comma after the first inside the URL.
		openUrl(recordUrls[position].split(",", 2)[1]);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs right after onCreate, so this covers the first display as well as
		// returns from UrlShow.
		loadRecords();
	}
}
