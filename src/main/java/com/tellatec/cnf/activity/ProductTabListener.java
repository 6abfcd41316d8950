/*
 * Forwards every tab change of the product screen's TabHost to the activity's updateTabAppearance.
 */
package com.tellatec.cnf.activity;

import android.widget.TabHost;

//产品布局标签改变监听器
final class ProductTabListener implements TabHost.OnTabChangeListener{
	//构造方法
	ProductTabListener(ProductDisplayActivity act){
		activity=act;
	}
	//标签改变时
	@Override
	public final void onTabChanged(String tabId){
		activity.updateTabAppearance();
	}
	final ProductDisplayActivity activity;
}
