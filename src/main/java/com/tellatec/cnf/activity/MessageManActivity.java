/*
 * Shows a paged list of messages with a send bar and a banner ad. onCreate builds the list with a
 * footer that shows loading or all-loaded state, attaches a MessageAdapter, and binds a
 * MessageScrollListener and a SendMessageClickListener to this activity. The shared fields offset,
 * busy, allLoaded and messages carry state between those listeners and the callbacks. onReady,
 * onAllLoaded, onRestore and onRefresh, overridden from BaseActivity, each clear busy, and all but
 * onRefresh set the footer to loading or all loaded. onResume applies one of four color themes by
 * turn mode.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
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
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MessageManActivity extends BaseActivity{
	private RelativeLayout rootLayout;
	private RelativeLayout headerLayout;
	private LinearLayout inputBar;
	TextView titleText;
	private Button sendButton;
	EditText messageInput;
	private ListView messageList;
	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private MessageAdapter adapter;
	/**
	 * Set to 0 in onCreate and again in onRestore.
	 */
	int offset;
	/**
	 * Set while a fetch or a send runs. Cleared by onReady, onAllLoaded, onRestore and onRefresh so
	 * that another fetch can start.
	 */
	boolean busy=false;
	/**
	 * Becomes true when onAllLoaded runs, or when onReady sees a count that is not a multiple of
	 * 20. onRestore sets it back to false.
	 */
	boolean allLoaded;
	/**
	 * Created with capacity 20 in onCreate. onReady reads its size to judge whether the last page
	 * was full.
	 */
	List<String> messages;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yuedu_bookfeedbacklayout);
			attachActivity(this);
			titleText=(TextView)findViewById(R.id.yuedu_bookfeedbackheadderviewtwo_titletext);
			headerLayout=(RelativeLayout)findViewById(R.id.yuedu_bookfeedbackheadderviewtwo_root);
			inputBar=(LinearLayout)findViewById(R.id.yuedu_bookfeedbackheadderviewthird_root);
			rootLayout=(RelativeLayout)findViewById(R.id.yuedubooklist_root);
			sendButton=(Button)findViewById(R.id.yuedu_bookfeedbackheadderviewthird_sendbutton);
			messageInput=(EditText)findViewById(R.id.yuedu_bookfeedbackheadderviewthird_messageinput);
			messageList=(ListView)findViewById(R.id.yuedu_bookfeedbacklistview);
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The footer is inflated without a parent. It holds the text and progress bar that the
			// callbacks switch between loading and all loaded.
			footerView=(LinearLayout)(inflater.inflate(R.layout.yuedu_bookshelfactivitythird_footerview, null));
			footerText=(TextView)footerView.findViewById(R.id.yuedu_bookshelfactivityfifth_footerviewtext);
			footerProgress=(ProgressBar)footerView.findViewById(R.id.yuedu_bookshelfactivityfifth_footerviewprogress);
			// The footer is added before setAdapter, which older Android versions require for
			// footer views.
			messageList.addFooterView(footerView);
			messages=new ArrayList(20);
			adapter=new MessageAdapter(this);
			messageList.setAdapter(adapter);
			messageList.setOnScrollListener(new MessageScrollListener(this));
			sendButton.setOnClickListener(new SendMessageClickListener(this));
			offset=0;
		} catch (Exception e) {
			// finish() does not return from onCreate, so the ad setup below still runs after a
			// failure here.
			this.finish();
		}
		//设置广告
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
			// If creating or fetching the banner throws, its container is hidden so no empty space
			// is left.
			mAdContainerLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//设置主题
		try {
			// Turn modes 0 to 3 each set backgrounds and colors. Any other value has no case and
			// leaves the views unchanged.
			switch (settings.getTurnMode()) {
			case 0:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081));
				headerLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3));
				inputBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3));
				titleText.setTextColor(0xFF735C3D);
				sendButton.setTextColor(0xFF735C3D);
				sendButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_2));
				messageInput.setTextColor(0xFF735C3D);
				messageInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray));
				footerText.setTextColor(0xFF735C3D);
				break;
			case 1:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_dark));
				headerLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_dark));
				inputBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_dark));
				titleText.setTextColor(0xFF565F6F);
				sendButton.setTextColor(0xFF565F6F);
				sendButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_dark));
				messageInput.setTextColor(0xFF565F6F);
				messageInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray_dark));
				footerText.setTextColor(0xFF565F6F);
				break;
			case 2:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_green));
				headerLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_green));
				inputBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_green));
				titleText.setTextColor(0xFF565F6F);
				sendButton.setTextColor(0xFF565F6F);
				sendButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_green));
				messageInput.setTextColor(0xFF565F6F);
				messageInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray_green));
				footerText.setTextColor(0xFF565F6F);
				break;
			case 3:
				rootLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.container_bg_081_blue));
				headerLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_blue));
				inputBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.board3_blue));
				titleText.setTextColor(0xFF565F6F);
				sendButton.setTextColor(0xFF565F6F);
				sendButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.n_button_gray_blue));
				messageInput.setTextColor(0xFF565F6F);
				messageInput.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.search_box_gray_blue));
				footerText.setTextColor(0xFF565F6F);
				break;
			}
			// Rebuilds the visible rows after the theme change.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a view left null by a failed onCreate, prints the trace and
			// ends the screen.
			this.finish();
		}
	}
	@Override
	public final void onAllLoaded(){
		// Terminal state: busy is cleared, allLoaded is true, and the footer shows all loaded with
		// the spinner hidden.
		busy=false;
		adapter.notifyDataSetChanged();
		allLoaded=true;
		footerText.setText(R.string.yuedu_allloaded);
		footerProgress.setVisibility(View.GONE);
	}
	@Override
	public final void onRestore(){
		// Full reset before refetching. The list is emptied and the adapter notified, offset goes
		// back to 0, and busy is cleared. The scroll listener then fetches the first page.
		messages.clear();
		allLoaded=false;
		footerText.setText(R.string.yuedu_loading);
		footerProgress.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		offset=0;
		messageList.scrollTo(0, 0);
		titleText.setText(R.string.yuedu_refresh);
		busy=false;
	}
	@Override
	public final void onReady(){
		busy=false;
		adapter.notifyDataSetChanged();
		// A count that is a multiple of 20 is taken to mean more may follow. For example, 40
		// messages keep the loading footer and 37 switch to all loaded. A count of 0 also counts
		// as a multiple, so the footer stays on loading.
		if(messages.size()%20==0){
			allLoaded=false;
			footerText.setText(R.string.yuedu_loading);
			footerProgress.setVisibility(View.VISIBLE);
		}else{
			allLoaded=true;
			footerText.setText(R.string.yuedu_allloaded);
			footerProgress.setVisibility(View.GONE);
		}
		// onReady clears the input box every time it runs.
		messageInput.setText("");
		
	}
	@Override
	public final void onRefresh(){
		// Only releases the busy flag. List and footer stay unchanged.
		busy=false;
	}
}
