/*
 * Shows every bookmark row of tb_Collection as a list, which loadCollections rebuilds from the
 * database on each onResume. Position 0 is a fixed header row: tapping it opens CollectionAdd, and
 * tapping any other row opens its URL in UrlShow. A long press on a bookmark offers delete or edit
 * in a dialog. A parallel rows array holds, for each list position, either the header marker or
 * that row's id and URL, and both click handlers look it up by position. The shared
 * BrowseFrequency counter hides the promo panel, whose nine buttons open random category feeds.
 */
package com.example.CangKuGuanLiXiTong12345.Browser;

import android.Wei.ActivityCollector;
import android.Wei.ActivityStarter;
import android.Wei.Base64Cipher;
import android.Wei.DatabaseHelper;
import android.Wei.MathUtils;
import android.Wei.PrefsUtils;
import android.Wei.ResourceHelper;
import android.Wei.ValueUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.CangKuGuanLiXiTong12345.BaseListActivity;
import com.example.CangKuGuanLiXiTong12345.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 收藏列表类
public class CollectionList extends BaseListActivity implements OnItemClickListener {
	private ListView listView = null;
	/**
	 * Maps list position to data. Index 0 holds the marker title, and index n holds "id,URL" for
	 * the nth database row. Its size of 300 limits how many rows loadCollections adds. Entries
	 * past the current count stay from earlier loads but cannot be reached, because the list is
	 * shorter.
	 */
	private String[] rows = new String[300];

	private Button adButton1 = null;
	private Button adButton2 = null;
	private Button adButton3 = null;
	private Button adButton4 = null;
	private Button adButton5 = null;
	private Button adButton6 = null;
	private Button adButton7 = null;
	private Button adButton8 = null;
	private Button adButton9 = null;
	private Button adButton10 = null;
	private RelativeLayout adView = null;

	// 初始化界面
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
		adView = (RelativeLayout) findViewById(R.id.adView);
	}

	// 打开指定类名的界面
	public void openActivity(Class<?> pClass) {
		// Starts the given activity with an explicit Intent; the header row uses it to open
		// CollectionAdd.
		Intent intent1 = new Intent();
		intent1.setClass(this, pClass);
		startActivity(intent1);
	}

	// 打开指定的 URL
	protected void openUrl(String url) {
		// Unlike CollectionEdit.openUrl, this goes through ActivityStarter with the Top argument,
		// and the URL is passed under the Url extra.
		ActivityStarter.startActivity(CollectionList.this, UrlShow.class, "Url",url, "", "", "Top");
	}

	// 加载收藏列表
	protected void loadCollections() {
		// If opening or reading the database fails before the adapter is set, the list keeps its
		// previous adapter, if there was one.
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db", R.raw.website);
			// Rows arrive newest first by id, and each is numbered 1, 2, 3 in the order read.
			Cursor cursor = databaseHelper.query("id,Title,Url,UpdateTime", "tb_Collection", "where 1=1","order by id desc");
			List<Map<String, Object>> table = new ArrayList<Map<String, Object>>();
			int nRowCount = 0;
			// Header row: its rows entry is the marker string that onItemClick checks, and its
			// cells show the add prompt.
			rows[nRowCount] = "title";
			// If the drawable lookup finds nothing it returns 0. In that case no image key is
			// added and the rows show no icon.
			int imgId = ResourceHelper.getResourceId(this, "expand", "drawable", "com.example.XiaoXueShengZuoWenDaQuan391");
			Map<String, Object> cellRow = new HashMap<String, Object>();
			if (imgId != 0) {
				cellRow.put("ImageView01", imgId);
			}
			cellRow.put("TextView02", "最好用的网址收藏夹。。。");
			cellRow.put("TextView03", "     添加收藏");
			table.add(cellRow);
			while (cursor.moveToNext()) {
				cellRow = new HashMap<String, Object>();
				nRowCount++;
				// The id is written before the URL, so splitting on the first comma recovers both
				// even when the URL itself contains commas.
				rows[nRowCount] = cursor.getString(cursor.getColumnIndex("id"))+ "," + cursor.getString(cursor.getColumnIndex("Url"));
				if (imgId != 0) {
					cellRow.put("ImageView01", imgId);
				}
				// Second line of each row: the date part of UpdateTime (the text before the first
				// space), then the URL with any http, https or ftp scheme removed.
				cellRow.put("TextView02",cursor.getString(cursor.getColumnIndex("UpdateTime")).split(" ")[0]+ "  " + cursor.getString(cursor.getColumnIndex("Url")).replace("http://", "").replace("https://", "").replace("ftp://", ""));
				// The title line is the 1-based display number followed by the decoded title, so
				// the first row reads 1.<title>.
				cellRow.put("TextView03",nRowCount + "."+ Base64Cipher.decrypt(cursor.getString(cursor.getColumnIndex("Title"))));
				table.add(cellRow);
				// With 300 slots the loop stops once nRowCount reaches 296. At most 296 bookmarks
				// follow the header, so every write stays inside the array.
				if (nRowCount > rows.length - 5) {
					break;
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(this, table,R.layout.collection_list_row, new String[] { "ImageView01","TextView02", "TextView03" }, new int[] {R.id.ImageView01, R.id.TextView02, R.id.TextView03 });
			// Setting a new adapter on each call lets onResume and the delete action redraw the
			// whole list.
			this.setListAdapter(adapter);
			cursor.close();
			databaseHelper.close();
		} catch (Exception e) {
		}
	}

	// 显示收藏菜单
	protected void showCollectionMenu(final String id) {
		// The positive button deletes the row and reloads at once. The negative button opens the
		// editor, and its changes appear when onResume reloads.
		new AlertDialog.Builder(this).setTitle("请选择？").setIcon(android.R.drawable.ic_delete).setPositiveButton("删除网址",
        new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteCollection(id);
				loadCollections();
			}
			}
		).setNegativeButton("编辑网址",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openEditor(id);
			}
		}).show();
	}

	// 删除收藏
	protected void deleteCollection(String id) {
		try {
			DatabaseHelper databaseHelper = new DatabaseHelper(this, "/CangKuGuanLiXiTong12345/", "website.db",	R.raw.website);
			// The id is the text before the first comma of a rows entry, taken from the table's id
			// column.
			databaseHelper.deleteRows("tb_Collection", "where id=" + id);
			databaseHelper.close();
		} catch (Exception e) {
		}
	}

	// 启动收藏编辑界面
	protected void openEditor(String id) {
		// The id is passed as the id extra that CollectionEdit reads in onCreate.
		ActivityStarter.startActivity(CollectionList.this, CollectionEdit.class,"id",id, "", "", "Top");
	}

	// 返回键事件
	@Override
	public void onBackPressed() {
		ActivityCollector.finishActivity(this);
	}

	// 启动收藏列表界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen and no-title are set before super.onCreate and setContentView, because window
		// features must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list1);
		initViews();
		ActivityCollector.addActivity(this);
		// Uses the same counter as CollectionEdit; while the count is below 20000, the promo panel
		// is removed from the layout.
		int nBrowseFrequency = ValueUtils.parseInt(PrefsUtils.getPref(CollectionList.this,"BrowseFrequency", "0")) + 1;
		PrefsUtils.putPref(CollectionList.this, "BrowseFrequency",nBrowseFrequency + "");
		if (nBrowseFrequency < 20000) {
			adView.setVisibility(View.GONE);
		}
		listView = this.getListView();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> pArg0, View pArg1,int position, long pArg3) {
				// Position 0 is the header and has no id, so long presses on it are ignored.
				// Returning true consumes the press, so no short click follows.
				if (position != 0) {
					showCollectionMenu(rows[position].split(",")[0]);
				}
				return true;
			}
		});
		// Nine random category indices, captured by the button listeners below in the same way as
		// in CollectionEdit.
		final int categoryIndices[] = MathUtils.randomIndices(0, 30, 9);
		adButton1.setText(getCategory(categoryIndices[0]));
		adButton2.setText(getCategory(categoryIndices[1]));
		adButton3.setText(getCategory(categoryIndices[2]));
		adButton4.setText(getCategory(categoryIndices[3]));
		adButton5.setText(getCategory(categoryIndices[4]));
		adButton6.setText(getCategory(categoryIndices[5]));
		adButton7.setText(getCategory(categoryIndices[6]));
		adButton8.setText(getCategory(categoryIndices[7]));
		adButton9.setText(getCategory(categoryIndices[8]));
		adButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[0]));
			}
		});
		adButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[1]));
			}
		});
		adButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[2]));
			}
		});
		adButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[3]));
			}
		});
		adButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[4]));
			}
		});
		adButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[5]));
			}
		});
		adButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[6]));
			}
		});
		adButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[7]));
			}
		});
		adButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeed(CollectionList.this, getCategoryCode(categoryIndices[8]));
			}
		});
		// The tenth button has no category label and always opens the fixed recommendation page.
		adButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStarter.startActivity(CollectionList.this, UrlShow.class,"Url", "http://www.vendor.example/tuijian.html?package=GengDuo","", "", "Task");
			}
		});
	}

	// 装载菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu is empty; unlike
		// CollectionEdit, this screen does not raise the counter here.
		return true;
	}

	// 退出界面事件
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 列表项被点击
	@Override
	public void onItemClick(AdapterView<?> pArg0, View pArg1, int position,long pArg3) {
		// The header marker opens CollectionAdd. Other rows split only on the first comma, so
		// index 1 is the whole URL; for example, an entry 7,x,y yields x,y.
		if(ValueUtils.equalsSafe(rows[position],"title")) {
			openActivity(CollectionAdd.class);
		}else {
			openUrl(rows[position].split(",", 2)[1]);
		}
	}

	// 隐藏界面事件
	@Override
	protected void onPause() {
		super.onPause();
	}

	// 显示界面事件
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading after super.onResume rebuilds the list on first show and each time the user
		// comes back from CollectionAdd or CollectionEdit.
		loadCollections();
	}
}
