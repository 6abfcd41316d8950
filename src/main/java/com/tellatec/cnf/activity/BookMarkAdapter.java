/*
 * Supplies the rows of a list of the activity's bookmarks. Each row is inflated from book_row
 * once, its two buttons are kept in a ButtonPair stored as the view's tag, and every bind puts the
 * bookmark's name on the left button and gives both buttons a click listener for that position.
 * Button backgrounds and text colors follow the turn mode from the activity's settings. Count and
 * row content are read from activity.bookMarks on every call, so they reflect that list as it
 * stands when the list view asks.
 */
package com.tellatec.cnf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Bookmark;

public final class BookMarkAdapter extends BaseAdapter {
	
	final BookMarkActivity activity;
	
	private LayoutInflater inflater;
	
	public BookMarkAdapter(BookMarkActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		// The adapter keeps no copy of the list, so the count is whatever activity.bookMarks holds
		// at the moment it is asked.
		return activity.bookMarks.size();
	}

	public final Object getItem(int position) {
		// Returns null for every position; getView reads the bookmark from the activity's list by
		// position instead of going through this method.
		return null;
	}

	public final long getItemId(int position) {
		// The id is the position itself, so ids shift when an earlier bookmark is removed.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ButtonPair pair;
		// A fresh row does the findViewById lookups once and stores them as the tag. A recycled
		// row takes them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.book_row, null);
			pair = new ButtonPair();
			pair.first = (Button) convertView.findViewById(R.id.book_left_textview);
			pair.second = (Button) convertView.findViewById(R.id.book_right_textview);
			convertView.setTag(pair);
		} else {
			pair = (ButtonPair) convertView.getTag();
		}
		
		Bookmark bookmark = activity.bookMarks.get(position);

		pair.first.setText(bookmark.getName());
		// Listeners are replaced on every bind because a recycled row may have shown another
		// position, and a stale listener would act on that old position.
		pair.first.setOnClickListener(new BookMarkClickListener(this, position));
		pair.second.setOnClickListener(new BookMarkClickListener(this, position));
		
		// Modes 0 to 3 each choose a selector drawable. Mode 0 uses text color 0xff735c3d and the
		// others use 0xff565f6f. Any other value leaves the layout's styling, or whatever a
		// recycled row already had.
		switch(activity.settings.getTurnMode()) {
		case 0:
			pair.first.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_button_selector));
			pair.first.setTextColor(0xff735c3d);
			pair.second.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_button_selector));
			pair.second.setTextColor(0xff735c3d);
			break;
		case 1:
			pair.first.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_book_button_selector));
			pair.first.setTextColor(0xff565f6f);
			pair.second.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_book_button_selector));
			pair.second.setTextColor(0xff565f6f);
			break;
		case 2:
			pair.first.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_book_button_selector));
			pair.first.setTextColor(0xff565f6f);
			pair.second.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_book_button_selector));
			pair.second.setTextColor(0xff565f6f);
			break;
		case 3:
			pair.first.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_book_button_selector));
			pair.first.setTextColor(0xff565f6f);
			pair.second.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_book_button_selector));
			pair.second.setTextColor(0xff565f6f);
			break;
		}
		
		return convertView;
	}
}
