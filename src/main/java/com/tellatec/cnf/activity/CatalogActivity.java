/*
 * Lists the chapters of one book, chosen by the index extra, and starts the reader at a chapter.
 * onCreate binds the views and sets the title from the session's book list. It installs the
 * adapter and the two button listeners, and registers a receiver for the catalog bookmark-clicked
 * broadcast, which onDestroy unregisters. The listeners and the adapter are given this activity
 * and can reach its package-visible fields, such as ascending, bookIndex and orderButton. onResume
 * applies the theme for the current turn mode and refreshes the list.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.config.ReadingSession;
import com.tellatec.cnf.receiver.BookMarkClickedReceiver;

/**
 * 目录显示Activity
 */
public class CatalogActivity extends BaseActivity {
    
	/** 当前Activity的适配器 */
    CatalogAdapter adapter;
    /** 视图容器 */
	private LinearLayout root;
	/** 视图容器 */
	private RelativeLayout titleBar;
	/** 书签按键*/
	private Button bookMarkButton;
	/** 排序按键*/
	Button orderButton;
	/** 标题组件 */
	private TextView titleView;
	/** 目录列表 */
	private ListView listView;
	/** 正序显示 */
	boolean ascending = true;
	/** 书本索引 */
	int bookIndex;
	/** 书签点击广播接收器 */
	private BookMarkClickedReceiver bookMarkReceiver;
	
	/**
	 * 开启章节正文显示
	 * @param index 章节索引
	 * @param scrollY 位置信息
	 */
	public final void openContent(final int index, final int scrollY) {
		// The chapter index goes under position and the current book under bookIndex, while the
		// scroll value is sent under the key percent.
		Intent intent = new Intent();
		intent.putExtra("position",   index);
		intent.putExtra("bookIndex",  bookIndex);
		intent.putExtra("percent",    scrollY);
		intent.setClass(this, ContentActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Any setup failure, such as missing extras or a bad book index, closes the screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.catalog);
			//绑定当前Activity
			attachActivity(this);
			// The book index is read from the index extra, not from a bookIndex extra like the one
			// the bookmark screen uses.
			bookIndex  = getIntent().getExtras().getInt("index");
			root       = (LinearLayout )  findViewById(R.id.root);
			titleBar  = (RelativeLayout)  findViewById(R.id.catalogContainer);
			bookMarkButton = (Button)          findViewById(R.id.backButton); 
			orderButton    = (Button)          findViewById(R.id.bookMarkButton);
			titleView  = (TextView)       findViewById(R.id.title);
			// bookIndex must lie within the session's book list, or get throws and the screen
			// finishes.
			titleView.setText(ReadingSession.getInstance().getBooks().get(bookIndex).getTitle());
			listView   = (ListView)       findViewById(R.id.catalogList);
			// The adapter is given this activity, so it can read bookIndex and ascending.
			adapter    = new  CatalogAdapter(this); 
			listView.setAdapter(adapter);
			orderButton.setOnClickListener(new OrderToggleListener(this));
			bookMarkButton.setOnClickListener(new OpenBookMarksListener(this));
			//注册广播接收器
			bookMarkReceiver = new BookMarkClickedReceiver();
			// The filter matches only this one action string, so the receiver hears only catalog
			// bookmark clicks.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.tellatec.cnf.action.catalog_bookMarkClicked");
			// The registration lasts until onDestroy.
			registerReceiver(bookMarkReceiver, filter);
		} catch(Exception e) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		//取消注册广播接收器
		if (bookMarkReceiver != null) {
			// bookMarkReceiver stays null when onCreate failed before creating it, and the null
			// check skips unregistering in that case.
			unregisterReceiver(bookMarkReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		// Any error while restarting closes the screen.
		try {
			super.onRestart();
		} catch(Exception e) {
			finish();
		}
	}

    @Override
	public void onResume(){
		try {
			// Uses the same mode-to-theme mapping as the bookmark screen; values outside 0 to 3
			// leave the colours unchanged.
			switch(settings.getTurnMode()) {
				case 0: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_day_cartoon));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_day_title));
					titleView      .setTextColor(0xFF735C3D);
					bookMarkButton.setTextColor(0xFF735C3D);
					orderButton .setTextColor(0xFF735C3D);
					bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_day));
					orderButton .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_day));
					break;
				}
				case 1: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title));
					titleView      .setTextColor(0xFF505050);
					bookMarkButton.setTextColor(0xFF565F6F);
					orderButton .setTextColor(0xFF565F6F);
					bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper));
					orderButton .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper));
					break;
				}
				case 2: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_cartoon));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title2));
					titleView      .setTextColor(0xFF505050);
					bookMarkButton.setTextColor(0xFF565F6F);
					orderButton .setTextColor(0xFF565F6F);
					bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper2));
					orderButton .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper2));
					break;
				}
				case 3: {
					root     .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_paper));
					titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_paper_title3));
					titleView      .setTextColor(0xFF505050);
					bookMarkButton.setTextColor(0xFF565F6F);
					orderButton .setTextColor(0xFF565F6F);
					bookMarkButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper3));
					orderButton .setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chapter_margin_paper3));
					break;
				}
			}
			// Asks the list to redraw its rows from the adapter once the theme is in place.
			adapter.notifyDataSetChanged();
			// super.onResume comes last, so the base class's full-screen and version-check work
			// runs after the theme is applied.
			super.onResume();
		} catch(Exception e) {
			finish();
		}
    }
	
}
