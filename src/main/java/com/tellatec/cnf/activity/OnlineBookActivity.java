/*
 * Lists online books in two modes, browsing and searching. Both modes share one list, adapter and
 * footer but keep separate offsets and exhausted flags. onCreate wires the list, footer, item and
 * scroll listeners, the search field listeners and the search and action buttons. startSearch
 * switches to search mode and starts a SearchBookLoader thread, and resetBookList returns to
 * browse mode. onReady and onAllLoaded clear loading and update the exhausted flag and action
 * button text for the mode that searching selects. onResume applies one of four color themes by
 * turn mode.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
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
import com.tellatec.cnf.model.OnlineBook;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OnlineBookActivity extends BaseActivity{
	private RelativeLayout rootLayout;
	private RelativeLayout panelLayout;
	ListView bookList;
	TextView footerText;
	private Button actionButton;
	EditText searchInput;
	private Button searchButton;
	private LinearLayout footerView;
	OnlineBookAdapter adapter;
	ProgressBar footerProgress;
	/**
	 * Offset for browse mode, set to 0 in onCreate. searchOffset is the search-mode counterpart.
	 */
	int browseOffset;
	int searchOffset;
	List<OnlineBook> books;
	/**
	 * These two flags are kept apart, so exhausting a search leaves the browse state untouched and
	 * the other way round.
	 */
	boolean browseExhausted;
	boolean searchExhausted;
	/**
	 * Set by startSearch and cleared by onReady and onAllLoaded. startSearch will not start while
	 * it is true.
	 */
	boolean loading;
	/**
	 * Chooses which exhausted flag and button text onReady and onAllLoaded update. It is true
	 * after startSearch and false after resetBookList.
	 */
	boolean searching;
	
	/**
	 * Fields are set in the constructor rather than in onCreate, so books is non-null even when
	 * onCreate fails early.
	 */
	public OnlineBookActivity() {
		books=new ArrayList(20);
		browseExhausted=false;
		searchExhausted=false;
		loading=false;
		searching=false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yuedu_booklist);
			attachActivity(this);
			rootLayout=(RelativeLayout)findViewById(R.id.yuedubooklist_root);
			panelLayout=(RelativeLayout)findViewById(R.id.yuedubooklist_headerlayout);
			bookList=(ListView)findViewById(R.id.yuedubooklist_bookslistview);
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView=(LinearLayout)(inflater.inflate(R.layout.yuedu_bookshelfactivitythird_footerview, null));
			footerText=(TextView)footerView.findViewById(R.id.yuedu_bookshelfactivityfifth_footerviewtext);
			footerProgress=(ProgressBar)footerView.findViewById(R.id.yuedu_bookshelfactivityfifth_footerviewprogress);
			bookList.addFooterView(footerView);
			adapter=new OnlineBookAdapter(this);
			bookList.setAdapter(adapter);
			bookList.setOnItemClickListener(new BookItemClickListener(this));
			bookList.setOnScrollListener(new OnlineBookScrollListener(this));
			searchButton=(Button)findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_searchbutton);
			searchInput=(EditText)findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_searchinputed);
			searchOffset=0;
			searchButton.setOnClickListener(new OnlineBookClickListener(this));
			// Gives initial focus to the search button rather than the text field.
			searchButton.requestFocus(View.FOCUS_LEFT);
			searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
			searchInput.setOnClickListener(new ClearTextClickListener(this));
			searchInput.setOnEditorActionListener(new SearchActionListener(this));
			actionButton=(Button)findViewById(R.id.yuedu_bookmalllayoutheadderviewtwo_actionbutton);
			actionButton.setOnClickListener(new OnlineBookClickListener(this));
			browseOffset=0;
		}  catch (Exception e) {
			this.finish();
		}
		LinearLayout mAdContainerLayout=(LinearLayout)findViewById(R.id.yueduhomeactivity_adcontainerlayout);
		try {
			String APPID = "YOUR_AD_APP_ID";
			AdView mAdView = new AdView(this, AdSize.BANNER, APPID);
			mAdContainerLayout.addView(mAdView);
			AdRequest request=new AdRequest();
			request.setTestAd(false); 
			request.setRefresh(31);
			mAdView.fetchAd(request);
		} catch (Exception e) {
			// If creating or fetching the banner throws, its container is hidden. This block runs
			// even after the try above has called finish().
			mAdContainerLayout.setVisibility(View.GONE);
		}
	}
	
	final void startSearch(){
		//输入有效且当前未在加载时才开始搜索
		if(!searchInput.getText().toString().trim().equals(getResources().getString(R.string.search_tip))
				&& searchInput.getText().toString().trim().length()!=0 && !loading){
			loading=true;
			footerText.setText(R.string.yuedu_loading);
			footerProgress.setVisibility(View.VISIBLE);
			searching=true;
			// books is replaced with a new list rather than cleared, and searchOffset returns to 0
			// before the adapter is notified, so results build from an empty list.
			books=new ArrayList(20);
			searchOffset=0;
			adapter.notifyDataSetChanged();
			hideKeyboard(searchInput);
			// The loader runs on its own thread. loading stays true until onReady or onAllLoaded
			// clears it.
			new Thread(new SearchBookLoader(this)).start();
		}
	}
	
	// 回到浏览模式：非搜索，浏览列表未尽，底部显示加载中
	static void resetBookList(OnlineBookActivity activity){
		// Leaves books, browseOffset and loading as they are. Only the mode, the browse exhausted
		// flag and the footer change.
		activity.searching=false;
		activity.browseExhausted=false;
		activity.footerText.setText(R.string.yuedu_loading);
		activity.footerProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onReady(){
		loading=false;
		adapter.notifyDataSetChanged();
		// A size that is a multiple of 20 means more may follow. For example, 20 or 40 books keep
		// the loading footer, while 13 marks the current mode exhausted. Only the flag of the
		// active mode is written.
		if(books.size()%20==0){
			if(searching==true){
				searchExhausted=false;
				// In search mode the action button reads cancel; in browse mode it reads refresh.
				actionButton.setText(R.string.yuedu_cancel);
			}else{
				browseExhausted=false;
				actionButton.setText(R.string.yuedu_refresh);
			}
			footerText.setText(R.string.yuedu_loading);
			footerProgress.setVisibility(View.VISIBLE);
		}else{
			if(searching==true){
				searchExhausted=true;
				actionButton.setText(R.string.yuedu_cancel);
			}else{
				browseExhausted=true;
				actionButton.setText(R.string.yuedu_refresh);
			}
			footerText.setText(R.string.yuedu_allloaded);
			footerProgress.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void onAllLoaded(){
		// Marks the active mode exhausted whatever the book count is, with the same button text
		// per mode as onReady.
		loading=false;
		adapter.notifyDataSetChanged();
		if(searching==true){
			searchExhausted=true;
			actionButton.setText(R.string.yuedu_cancel);
		}else{
			browseExhausted=true;
			actionButton.setText(R.string.yuedu_refresh);
		}
		footerText.setText(R.string.yuedu_allloaded);
		footerProgress.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//设置主题
		try {
			// Each theme also gives the list a 1-pixel divider with a translucent color. Turn
			// modes outside 0 to 3 leave all views unchanged.
			switch (settings.getTurnMode()) {
			case 0:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081));
				panelLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3));
				bookList.setDivider(new ColorDrawable(0x99C69864));
				bookList.setDividerHeight(1);
				searchButton.setTextColor(0xFF735C3D);
				searchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
				searchInput.setTextColor(0xFF735C3D);
				searchInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray));
				actionButton.setTextColor(0xFF735C3D);
				actionButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
				footerText.setTextColor(0xFF735C3D);
				break;
			case 1:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_dark));
				panelLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_dark));
				bookList.setDivider(new ColorDrawable(0x66565F6F));
				bookList.setDividerHeight(1);
				searchButton.setTextColor(0xFF565F6F);
				searchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
				searchInput.setTextColor(0xFF565F6F);
				searchInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray_dark));
				actionButton.setTextColor(0xFF565F6F);
				actionButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
				footerText.setTextColor(0xFF565F6F);
				break;
			case 2:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_green));
				panelLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_green));
				bookList.setDivider(new ColorDrawable(0x66565F6F));
				bookList.setDividerHeight(1);
				searchButton.setTextColor(0xFF565F6F);
				searchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
				searchInput.setTextColor(0xFF565F6F);
				searchInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray_green));
				actionButton.setTextColor(0xFF565F6F);
				actionButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
				footerText.setTextColor(0xFF565F6F);
				break;
			case 3:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_blue));
				panelLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_blue));
				bookList.setDivider(new ColorDrawable(0x66565F6F));
				bookList.setDividerHeight(1);
				searchButton.setTextColor(0xFF565F6F);
				searchButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
				searchInput.setTextColor(0xFF565F6F);
				searchInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray_blue));
				actionButton.setTextColor(0xFF565F6F);
				actionButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
				footerText.setTextColor(0xFF565F6F);
				break;
			}
			// Rebuilds the visible rows after the theme change.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a view left null by a failed onCreate, ends the screen after
			// printing the trace.
			this.finish();
		}
	}
}
