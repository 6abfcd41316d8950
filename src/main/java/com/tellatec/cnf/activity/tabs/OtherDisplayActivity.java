/*
 * Shows a list of Source items that grows in pages, with a footer row and a banner ad below it.
 * OtherScrollListener is attached as the scroll listener. The loaders report back through onReady
 * and onAllLoaded, which clear loading and set endReached and the footer to "loading" or "all
 * loaded". onResume broadcasts a tab-changed action, then restyles the top bar, the divider and
 * the footer text for the theme returned by settings.getTurnMode().
 */
package com.tellatec.cnf.activity.tabs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.cnf.activity.BaseActivity;
import com.tellatec.cnf.model.Source;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OtherDisplayActivity extends BaseActivity {

	private LinearLayout topLayout;

	private ListView listView;

	private OtherListAdapter adapter;

	private LinearLayout footerView;

	private TextView footerText;

	private ProgressBar footerProgress;

	/**
	 * Package-private, like items, endReached and loading, so other classes in this package can
	 * read and update it; onCreate starts it at 0.
	 */
	int pageIndex;

	/**
	 * The rows that OtherListAdapter shows; in onReady, their count decides whether more pages may
	 * follow.
	 */
	List<Source> items = new ArrayList(20);

	/**
	 * Once set, the list is treated as complete; onReady clears it again whenever the count is a
	 * multiple of 20.
	 */
	boolean endReached = false;

	/**
	 * Set before a page load starts and cleared by onReady and onAllLoaded, or by the loader when the
	 * load fails. While set, no second load is started.
	 */
	boolean loading = false;

	/**
	 * 通知成功加载完成
	 */
	@Override
	public final void onReady() {
		loading = false;
		adapter.notifyDataSetChanged();
		// A count that is a multiple of 20 is treated as possibly incomplete: 60 items keep the
		// footer loading, 47 mark the end, and 0 stays open.
		if (items.size() % 20 == 0) {
			endReached = false;
			footerText.setText(R.string.loading);
			footerProgress.setVisibility(View.VISIBLE);
		} else {
			endReached = true;
			footerText.setText(R.string.all_loaded);
			footerProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 通知加载结束，列表已到底
	 */
	@Override
	public final void onAllLoaded() {
		// Unlike onReady, this ends the list whatever the item count.
		loading = false;
		adapter.notifyDataSetChanged();
		endReached = true;
		footerText.setText(R.string.all_loaded);
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure in view setup finishes the activity; the ad block after this try still runs.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.product_other_list);
			this.attachActivity(this);
			topLayout = (LinearLayout) findViewById(R.id.topLayout);
			listView = (ListView) findViewById(R.id.other_list);
			footerView = (LinearLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer, null);
			footerText = (TextView) footerView.findViewById(R.id.textView);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
			// The footer is added before setAdapter, an order that older Android versions require
			// for footer views.
			listView.addFooterView(footerView);
			adapter = new OtherListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new OtherScrollListener(this));
			pageIndex = 0;
		} catch (Exception ex) {
			this.finish();
		}
		// This lies outside the main try, so a failure here only hides the ad layout.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		try {
			AdView adView = new AdView(this, AdSize.BANNER, "AD_POSITION_ID_OTHER");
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
		Intent intent = new Intent();
		intent.setAction("com.tellatec.cnf.receiver.tab.changed");
		// Each resume broadcasts the tab-changed action before restyling.
		sendBroadcast(intent);
		try {
			// Modes 0 to 3 each set the top bar background, the divider and the footer text color;
			// any other value leaves the styling as it is.
			switch (settings.getTurnMode()) {
			case 0:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg));
				listView.setDivider(new ColorDrawable(0x99C69864));
				listView.setDividerHeight(1);
				footerText.setTextColor(0xFF735C3D);
				break;
			case 1:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg_dark));
				listView.setDivider(new ColorDrawable(0x66565F6F));
				listView.setDividerHeight(1);
				footerText.setTextColor(0xFF565F6F);
				break;
			case 2:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg_green));
				listView.setDivider(new ColorDrawable(0x66565F6F));
				listView.setDividerHeight(1);
				footerText.setTextColor(0xFF565F6F);
				break;
			case 3:
				topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.introduction_bg_white));
				listView.setDivider(new ColorDrawable(0x66565F6F));
				listView.setDividerHeight(1);
				footerText.setTextColor(0xFF565F6F);
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			// A failure while restyling closes the activity.
			ex.printStackTrace();
			finish();
		}
	}

}
