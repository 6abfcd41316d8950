/*
 * Hosts a three-tab screen whose tabs each launch a separate activity, and restyles the tab strip
 * to match the turn mode. onCreate builds the tabs from one indicator layout and saves the first
 * indicator's original background. It then gives this activity to a tab-change listener and to a
 * receiver registered for the tab-changed broadcast. updateTabAppearance reads AppConfig on each
 * call, so it reflects settings changed since creation, and it relies on tabWidget, which onCreate
 * sets.
 */
package com.tellatec.cnf.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tellatec.cnf.R;
import com.tellatec.cnf.activity.tabs.BookDisplayActivity;
import com.tellatec.cnf.activity.tabs.OtherDisplayActivity;
import com.tellatec.cnf.activity.tabs.PictureDisplayActivity;
import com.tellatec.cnf.receiver.ProductDisplayTabsEventReceiver;
import com.tellatec.config.AppConfig;

public class ProductDisplayActivity extends TabActivity {

	/**
	 * These are tab tags for newTabSpec; tab order follows the order of the addTab calls, not
	 * these names.
	 */
	private final String bookTag = "book";
	private final String pictureTag = "picture";
	private final String otherTag = "other";
	private TabHost tabHost = null;
	private TabWidget tabWidget = null;
	
	/**
	 * Holds the original background of the first tab indicator, reused for every unselected title
	 * so that deselecting a tab restores the plain look.
	 */
	private Drawable defaultTabBackground = null;
	
	private ProductDisplayTabsEventReceiver tabsEventReceiver = null;
	
	/**
	 * Walks every tab indicator, which must be a LinearLayout containing a titleText view, and
	 * sets its title colour and background from the turn mode. Only the selected tab gets the
	 * mode's highlight drawable, and turn modes outside 0 to 3 change nothing.
	 */
	public final void updateTabAppearance(){
		AppConfig settings = AppConfig.getInstance();
		
		for ( int i = 0; i < this.tabWidget.getChildCount(); i++ ) {
			LinearLayout tabChild = (LinearLayout)this.tabWidget.getChildAt(i);
			TextView title = (TextView)tabChild.findViewById(R.id.titleText);
			switch ( settings.getTurnMode() ){
			case 0 :
				this.tabWidget.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_day));
				title.setTextColor(Color.rgb(0x73, 0x5c, 0x3d));
				if ( tabChild.isSelected() ){
					title.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected_day));
				} else {
					title.setBackgroundDrawable(this.defaultTabBackground);
				}
				break;
			case 1 :
				this.tabWidget.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_dark));
				title.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
				if ( tabChild.isSelected() ){
					title.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected_dark));
				} else {
					title.setBackgroundDrawable(this.defaultTabBackground);
				}
				break;
			case 2 :
				this.tabWidget.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_evening_i));
				title.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
				if ( tabChild.isSelected() ){
					title.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected_evening_i));
				} else {
					title.setBackgroundDrawable(this.defaultTabBackground);
				}
				break;
			case 3 :
				this.tabWidget.setBackgroundDrawable(getResources().getDrawable(R.drawable.blackbg_green));
				title.setTextColor(Color.rgb(0x56, 0x5f, 0x6f));
				if ( tabChild.isSelected() ){
					title.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected_green));
				} else {
					title.setBackgroundDrawable(this.defaultTabBackground);
				}
				break;
			default :
				break;
			}
		}	
		
		// Vertical-text mode hides the status bar with FLAG_FULLSCREEN. Otherwise only that bit is
		// masked out of the window flags, leaving the others set, and FLAG_LAYOUT_NO_LIMITS is
		// cleared as well.
		if ( settings.isVerticalText() ){  
			Window window = this.getWindow();  
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
					WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		} else {  
			Window window = this.getWindow();  
			WindowManager.LayoutParams attrs = window.getAttributes();  
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			window.setAttributes(attrs);  
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
		} 
		
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_display);
        
        // Each tab gets its own inflated copy of tab_indicator, so title text and later styling
        // stay separate for each tab.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.tabHost = this.getTabHost();
        
        TabHost.TabSpec spec;
        Intent intent;

        spec = this.tabHost.newTabSpec(bookTag);
        intent = new Intent();
        intent.setClass(this, BookDisplayActivity.class);
        LinearLayout bookTab = (LinearLayout) inflater.inflate(R.layout.tab_indicator, null);
        TextView title = (TextView)bookTab.findViewById(R.id.titleText);
        title.setText(R.string.products_book_tab);
        spec.setIndicator(bookTab);
        spec.setContent(intent);
        this.tabHost.addTab(spec);   
        
        spec = this.tabHost.newTabSpec(pictureTag);
        intent = new Intent();
        intent.setClass(this, PictureDisplayActivity.class);
        LinearLayout pictureTab = (LinearLayout) inflater.inflate(R.layout.tab_indicator, null);
        title = (TextView)pictureTab.findViewById(R.id.titleText);
        title.setText(R.string.products_picture_tab);
        spec.setIndicator(pictureTab);
        spec.setContent(intent);
        this.tabHost.addTab(spec);
        
        spec = this.tabHost.newTabSpec(otherTag);
        intent = new Intent();
        intent.setClass(this, OtherDisplayActivity.class);
        LinearLayout otherTab = (LinearLayout) inflater.inflate(R.layout.tab_indicator, null);
        title = (TextView)otherTab.findViewById(R.id.titleText);
        title.setText(R.string.products_other_tab);
        spec.setIndicator(otherTab);
        spec.setContent(intent);
        this.tabHost.addTab(spec);
        
        // Read only after all three tabs exist, so the widget holds three indicator children.
        this.tabWidget = this.tabHost.getTabWidget();
    	
        // Captured before the tab-change listener and receiver are attached, so no restyling has
        // touched it yet.
        this.defaultTabBackground = this.tabWidget.getChildAt(0).getBackground();        
        
        this.tabHost.setOnTabChangedListener(new ProductTabListener(this));
        
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        this.tabsEventReceiver = new ProductDisplayTabsEventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tellatec.cnf.receiver.tab.changed");
        this.registerReceiver(tabsEventReceiver, filter);
    }
    
    @Override
    protected void onDestroy(){
    	this.unregisterReceiver(tabsEventReceiver);
    	super.onDestroy();
    }
}
