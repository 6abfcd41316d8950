/*
 * Shows a book list that grows in pages as the user scrolls, with a search box above it. When the
 * last row is visible, BookDisplayScrollListener starts BookPageLoader or BookSearchLoader, but
 * only if loading and the end flag of the current mode allow it. The loaders then call onReady or
 * onAllLoaded, which clear loading and set the footer. Browsing and search share books and the
 * footer, but each has its own page index and end flag, and searching selects between them.
 * onResume restyles the views for the theme returned by settings.getTurnMode().
 */
package com.tellatec.cnf.activity.tabs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.cnf.activity.BaseActivity;
import com.tellatec.cnf.model.BookEntry;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BookDisplayActivity extends BaseActivity {

	private LinearLayout topLayout;

	private RelativeLayout searchContainer;

	ListView listView;

	private Button cancelSearchButton;

	EditText searchInput;

	private Button refreshButton;

	BookListAdapter adapter;

	private LinearLayout footerView;

	/**
	 * Package-private, like footerProgress, so SearchEditorActionListener can show the loading
	 * state when it starts a search.
	 */
	TextView footerText;

	ProgressBar footerProgress;

	/**
	 * Page counter for the plain list; refreshPage sets it back to 0 to start again from the first
	 * page.
	 */
	int pageIndex;

	/**
	 * 搜索开始的偏移量
	 */
	int searchPageIndex;

	/**
	 * Holds the rows of whichever mode is active. SearchEditorActionListener replaces it with a
	 * new list when a search starts, and refreshPage clears it in place.
	 */
	List<BookEntry> books = new ArrayList(20);

	/**
	 * Separate end flags for the plain list and for search. onReady and onAllLoaded set only the flag
	 * for the current mode.
	 */
	boolean endReached = false, searchEndReached = false;

	/**
	 * Set before a search or page load starts and cleared by onReady and onAllLoaded, or by the loader
	 * when the load fails. While set, no second load is started.
	 */
	boolean loading = false;

	/**
	 * Chooses which loader the scroll listener starts and which end flag onReady and onAllLoaded
	 * set; resetList sets it back to false.
	 */
	boolean searching = false;

	/**
	 * 通知成功加载完成
	 */
	@Override
	public final void onReady() {
		loading = false;
		adapter.notifyDataSetChanged();
		// A count that is a multiple of 20 may have more rows behind it: 40 books keeps the footer
		// loading, while 35 marks the end. Zero also counts as a multiple, so an empty list stays
		// open for loading.
		if (books.size() % 20 == 0) {
			if (searching) {
				searchEndReached = false;
			} else {
				endReached = false;
			}
			footerText.setText(R.string.loading);
			footerProgress.setVisibility(View.VISIBLE);
		} else {
			if (searching) {
				searchEndReached = true;
			} else {
				endReached = true;
			}
			footerText.setText(R.string.all_loaded);
			footerProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 通知加载结束，列表已到底
	 */
	@Override
	public final void onAllLoaded() {
		loading = false;
		adapter.notifyDataSetChanged();
		// Ends the current mode only; the other mode's end flag keeps its value.
		if (searching) {
			searchEndReached = true;
		} else {
			endReached = true;
		}
		footerText.setText(R.string.all_loaded);
		footerProgress.setVisibility(View.GONE);
	}

	/**
	 * 回到普通列表：非搜索，列表未到底，底部显示加载中
	 */
	final void resetList() {
		// Leaves books, pageIndex and searchEndReached as they are; refreshPage clears the list
		// and the page index before calling this.
		searching = false;
		endReached = false;
		footerText.setText(R.string.loading);
		footerProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 从第一页重新加载普通列表
	 */
	final void refreshPage() {
		// The list is cleared before the adapter is notified, so the view shows only the footer.
		books.clear();
		adapter.notifyDataSetChanged();
		listView.scrollTo(0, 0);
		pageIndex = 0;
		resetList();
		// 列表只剩底部，滚动监听器随即加载第一页
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure in view setup finishes the activity; the ad block after this try still runs.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.product_book_list);
			this.attachActivity(this);
			topLayout = (LinearLayout) findViewById(R.id.topLayout);
			searchContainer = (RelativeLayout) findViewById(R.id.search_container);
			listView = (ListView) findViewById(R.id.book_list);
			footerView = (LinearLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer, null);
			footerText = (TextView) footerView.findViewById(R.id.textView);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
			// The footer is added before setAdapter, an order that older Android versions require
			// for footer views.
			listView.addFooterView(footerView);
			adapter = new BookListAdapter(this);
			listView.setAdapter(adapter);
			// When only the footer is in the list, the scroll check sees 0 + 1 == 1 and can start
			// the first page without any scrolling.
			listView.setOnScrollListener(new BookDisplayScrollListener(this));
			cancelSearchButton = (Button) findViewById(R.id.search_button);
			searchInput = (EditText) findViewById(R.id.search_input);
			searchPageIndex = 0;
			cancelSearchButton.setOnClickListener(new BookClickListener(this, 0));
			cancelSearchButton.requestFocus(View.FOCUS_LEFT);
			searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
			searchInput.setOnClickListener(new SearchClickListener(this));
			searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
			refreshButton = (Button) findViewById(R.id.submitButton);
			refreshButton.setOnClickListener(new BookClickListener(this, 0));
			pageIndex = 0;
		} catch (Exception ex) {
			this.finish();
		}
		// This lies outside the main try, so a failure here only hides the ad layout.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		try {
			AdView adView = new AdView(this, AdSize.BANNER, "AD_POSITION_ID_BOOK");
			adLayout.addView(adView);
			AdRequest ar = new AdRequest();
			ar.setTestAd(false);
			ar.setRefresh(31);
			adView.fetchAd(ar);
		} catch (Exception ex) {
			adLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume broadcasts the tab-changed action before restyling.
		Intent intent = new Intent();
		intent.setAction("com.tellatec.cnf.receiver.tab.changed");
		sendBroadcast(intent);
		try {
			// Modes 0 to 3 each restyle the top bar, search bar, divider, both buttons, the input
			// and the footer text; any other value leaves the current styling as it is.
			switch (settings.getTurnMode()) {
			case 0:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg));
				searchContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bar_bg));
				listView.setDivider(new ColorDrawable(0x99C69864));
				listView.setDividerHeight(1);
				cancelSearchButton.setTextColor(0xFF735C3D);
				cancelSearchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_selector));
				searchInput.setTextColor(0xFF735C3D);
				searchInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_txt_bg));
				refreshButton.setTextColor(0xFF735C3D);
				refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_selector));
				footerText.setTextColor(0xFF735C3D);
				break;
			case 1:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg_dark));
				searchContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_dark));
				listView.setDivider(new ColorDrawable(0x66565F6F));
				listView.setDividerHeight(1);
				cancelSearchButton.setTextColor(0xFF565F6F);
				cancelSearchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_dark_selector));
				searchInput.setTextColor(0xFF565F6F);
				searchInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_txt_bg_dark));
				refreshButton.setTextColor(0xFF565F6F);
				refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_dark_selector));
				footerText.setTextColor(0xFF565F6F);
				break;
			case 2:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg_green));
				searchContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_green));
				listView.setDivider(new ColorDrawable(0x66565F6F));
				listView.setDividerHeight(1);
				cancelSearchButton.setTextColor(0xFF565F6F);
				cancelSearchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_green_selector));
				searchInput.setTextColor(0xFF565F6F);
				searchInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_txt_bg_green));
				refreshButton.setTextColor(0xFF565F6F);
				refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_green_selector));
				footerText.setTextColor(0xFF565F6F);
				break;
			case 3:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg_white));
				searchContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_white));
				listView.setDivider(new ColorDrawable(0x66565F6F));
				listView.setDividerHeight(1);
				cancelSearchButton.setTextColor(0xFF565F6F);
				cancelSearchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_white_selector));
				searchInput.setTextColor(0xFF565F6F);
				searchInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_txt_bg_white));
				refreshButton.setTextColor(0xFF565F6F);
				refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_white_selector));
				footerText.setTextColor(0xFF565F6F);
				break;
			default:
				break;
			}
			// Rows already on screen are redrawn after the restyle.
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
			finish();
		}
	}

}
