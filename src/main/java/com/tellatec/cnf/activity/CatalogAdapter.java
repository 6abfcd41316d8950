/*
 * Feeds the catalog list from ReadingSession's chapter list and can show it in reverse order when
 * CatalogActivity.ascending is false. Each row is a recycled button whose view holder is kept in
 * the row's tag. The button gets a ChapterClickListener for the chapter it shows and takes its
 * background and text colour from the current turn-mode setting.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.tellatec.cnf.R;
import com.tellatec.config.ReadingSession;
import com.tellatec.cnf.model.Chapter;

public final class CatalogAdapter extends BaseAdapter{

	public CatalogAdapter(CatalogActivity activity){
		this.activity=activity;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final int getCount() {
		// The count is read from the session each time, so notifyDataSetChanged picks up changes
		// to the chapter list.
		return ReadingSession.getInstance().getChapters().size();
	}

	@Override
	public final Object getItem(int position) {
		// There is no item object; rows find their Chapter by position inside getView.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChapterViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.catalog_list_item, null);
			holder=new ChapterViewHolder();
			holder.button=(Button)convertView.findViewById(R.id.chapter);
			convertView.setTag(holder);
		}else{
		    holder=(ChapterViewHolder)convertView.getTag();
		}
		// Reverse mapping: with 10 chapters, row 0 shows chapter 9 and row 9 shows chapter 0.
		if(!activity.ascending){//倒序显示章节
			position=ReadingSession.getInstance().getChapters().size()-position-1;
		}
		Chapter chapter=ReadingSession.getInstance().getChapters().get(position);
		holder.button.setText(chapter.getLabel());
		// The listener gets the mapped index, so a click opens the chapter shown, whichever order
		// is active.
		holder.button.setOnClickListener(new ChapterClickListener(this, position));	
		//按主题设置章节按钮的背景和文字颜色
		Resources resources=activity.getResources();
		// Turn modes 0 to 3 each restyle the button. Any other value leaves whatever style a
		// recycled row already had.
		switch(activity.settings.getTurnMode()){
		case 0:
			holder.button.setBackgroundDrawable(resources.getDrawable(R.drawable.book_mark_btn_selector));
			holder.button.setTextColor(0xFF735C3D);
			break;
		case 1:
			holder.button.setBackgroundDrawable(resources.getDrawable(R.drawable.button_bg_dark_selector));
			holder.button.setTextColor(0xFF565F6F);
			break;
		case 2:
			holder.button.setBackgroundDrawable(resources.getDrawable(R.drawable.button_bg_green_selector));
			holder.button.setTextColor(0xFF565F6F);
			break;
		case 3:
			holder.button.setBackgroundDrawable(resources.getDrawable(R.drawable.button_bg_white_selector));
			holder.button.setTextColor(0xFF565F6F);
			break;
		}
		return convertView;
	}
	final CatalogActivity activity;
	private LayoutInflater inflater;
}
