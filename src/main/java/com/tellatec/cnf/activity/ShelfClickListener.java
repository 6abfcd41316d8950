/*
 * Handles the shelf toolbar: the third and second buttons open the product and online-book
 * screens, and the first switches the shelf layout.
 */
package com.tellatec.cnf.activity;

import android.content.Intent;
import android.view.View;

import com.tellatec.cnf.R;
import com.tellatec.config.AppConfig;

//按钮点击监听器
public final class ShelfClickListener implements View.OnClickListener{
	//构造方法
	public ShelfClickListener(ShelfActivity act){
		activity=act;
	}
	//点击事件处理
	@Override
	public final void onClick(View view){
		switch(view.getId()){
			case R.id.shelfToolbarThirdButton:
				Intent intent=new Intent();
				intent.setClass(activity,ProductDisplayActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.shelfToolbarSecondButton:
				Intent onlineBooksIntent=new Intent();
				onlineBooksIntent.setClass(activity,OnlineBookActivity.class);
				activity.startActivity(onlineBooksIntent);
				break;
			case R.id.shelfToolbarFirstButton:
				//切换书架显示方式并保存
				if (activity.settings.getLayoutMode()==2)
					activity.settings.setLayoutMode(1);
				else
					activity.settings.setLayoutMode(2);
				// The toggle maps 2 to 1 and every other mode to 2; the setting is saved before
				// onResume is called directly, so it runs again with the new mode.
				AppConfig.save();
				activity.onResume();
				break;
		}
	}
	final ShelfActivity activity;
}
