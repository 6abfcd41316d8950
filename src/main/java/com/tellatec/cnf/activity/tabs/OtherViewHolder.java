package com.tellatec.cnf.activity.tabs;

import android.widget.Button;
import android.widget.TextView;

/**
 * 列表项控件持有者.
 */

public final class OtherViewHolder {
	
	/** 标题显示控件. */
	public TextView text;
		
	/** 进入该事项的快捷按钮. */
	public Button button;
}
