/*
 * Feeds the shelf's list mode, with one row per book in the ReadingSession book list, each row a
 * title button. Row views are inflated once and then reused through a BookHolder stored in the
 * view's tag. The style, text and click listener are set again on every getView call. The count
 * and titles are read from the session each time, so the list follows changes to that shared list
 * whenever the adapter is asked again.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Book;
import com.tellatec.config.ReadingSession;

import java.util.ArrayList;

//书架列表视图数据适配器
public final class BookListAdapter extends BaseAdapter{
	public BookListAdapter(ShelfActivity act){
		activity=act;
		inflater=(LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public final int getCount(){
		return ReadingSession.getInstance().getBooks().size();
	}
	@Override
	public final Object getItem(int position){
		return null;
	}
	@Override
	public final long getItemId(int position){
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		BookHolder holder=null;
		if(convertView!=null)
			holder=(BookHolder) convertView.getTag();
		else{
			convertView=inflater.inflate(R.layout.book_list,null);
			holder=new BookHolder();
			holder.title=(Button)convertView.findViewById(
					R.id.bookTitle);
			convertView.setTag(holder);
		}
		// Row colours follow the activity's turn mode: 1, 2 and 3 each pick their own drawable,
		// and any other value falls back to list_item_nor; the text colour is the same in every
		// case.
		switch(activity.settings.getTurnMode()){
		case 1:
			holder.title.setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.list_item_pink));
			holder.title.setTextColor(0xff505050);
			break;
		case 2:
			holder.title.setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.list_item_gray));
			holder.title.setTextColor(0xff505050);
			break;
		case 3:
			holder.title.setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.list_item_deepgray));
			holder.title.setTextColor(0xff505050);
			break;
		default:
			holder.title.setBackgroundDrawable(
					activity.getResources().getDrawable(R.drawable.list_item_nor));
			holder.title.setTextColor(0xff505050);
			break;
		}
		//获得书签数组
		ArrayList<Book> books=ReadingSession.getInstance().getBooks();
		setButtonText(holder.title,books.get(position).getTitle());
		// A fresh listener bound to this position is attached on every bind, since a reused button
		// still carries the listener for the row it showed before.
		holder.title.setOnClickListener(new ShelfItemClickListener(activity,position));
		return convertView;
	}
	private static void setButtonText(Button button, String text) {
		// Titles under 18 characters show whole; a 25-character title shows its first 18
		// characters, then a line break and an ellipsis.
		if (text.length() < 18)
			button.setText(text);
		else
			button.setText(text.substring(0, 18) + "\n...");
	}
	private LayoutInflater inflater;
	final ShelfActivity activity;
}
