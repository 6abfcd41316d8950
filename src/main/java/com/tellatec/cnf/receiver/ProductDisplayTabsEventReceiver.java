/*
 * Holds one ProductDisplayActivity and asks it to refresh its tab appearance on every broadcast,
 * ignoring the intent's content.
 */
package com.tellatec.cnf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellatec.cnf.activity.ProductDisplayActivity;

//选项卡显示样式刷新的事件接收器
public class ProductDisplayTabsEventReceiver extends BroadcastReceiver {
	/**
	 * Set once in the constructor; the call goes to this activity, not to the context delivered
	 * with the broadcast.
	 */
	private ProductDisplayActivity activity = null;

	public ProductDisplayTabsEventReceiver(ProductDisplayActivity productDisplayActivity) {
		activity = productDisplayActivity;
	}

	// 对刷新选项卡的事件做出反应
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateTabAppearance();
	}
}
