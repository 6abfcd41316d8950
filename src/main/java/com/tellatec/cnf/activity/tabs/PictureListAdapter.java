/*
 * Supplies list rows for the activity's items. Each row shows an item's name and a button that
 * opens its address, coloured by the reader's turn mode. A row's views are inflated once and
 * cached in a PictureRowHolder set as the view's tag, and recycled rows reuse that holder instead
 * of searching the layout again.
 */
package com.tellatec.cnf.activity.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellatec.cnf.R;

/**
 * 列表数据适配器.
 */

public final class PictureListAdapter extends BaseAdapter {
	
	final PictureDisplayActivity activity;

	private LayoutInflater inflater;
	
	public PictureListAdapter(PictureDisplayActivity activity){
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}
	
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PictureRowHolder holder = null;
		// The button background is cleared only when the row is first inflated; recycled rows
		// already have it cleared.
		if(convertView==null){
			//从XML布局文件初始化列表项目.
			convertView = inflater.inflate(R.layout.listitem_pic, null);
			TextView text = (TextView)convertView.findViewById(R.id.listitem_pic_text);
			Button button = (Button)convertView.findViewById(R.id.listitem_pic_button);
			holder = new PictureRowHolder();
			holder.text = text;
			holder.button = button;
			holder.button.setBackgroundDrawable(null);
		}else{
			// Works only because every path sets the holder as the tag before the view is
			// returned.
			holder = (PictureRowHolder)convertView.getTag();
		}    
		//设定事件侦听器
		holder.button.setOnClickListener(new OpenUrlClickListener(activity, position));
		//数据更新
		holder.text.setText(activity.items.get(position).getName());
		//主题颜色
		switch(activity.settings.getTurnMode()){
		case 0:
			holder.text.setTextColor(0xff735c3d);
			holder.button.setTextColor(0xff735c3d);
			break;
		case 1:
			holder.text.setTextColor(0xff505050);
			holder.button.setTextColor(0xff505050);
			break;
		case 2:
			holder.text.setTextColor(0xff111111);
			holder.button.setTextColor(0xff111111);
			break;
		case 3:
			holder.text.setTextColor(Color.BLACK);
			holder.button.setTextColor(Color.BLACK);
			break;
		}
		convertView.setTag(holder);
		return convertView;
	}
}
