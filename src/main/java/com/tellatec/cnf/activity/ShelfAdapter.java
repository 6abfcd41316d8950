/*
 * Shows the session's book list as a shelf of rows with up to three books each, and always reports
 * at least four rows so the shelf looks filled even with few books. Each row is inflated from
 * shelf_row once, with its buttons, containers and backgrounds kept in a ShelfViewHolder tag. On
 * each bind the turn mode picks the drawables, then books position*3 to position*3+2 fill the
 * left, center and right slots. Slots past the end of the list are hidden, as are all slots of
 * padding rows. Books come from the ReadingSession singleton on every call, and a visible slot's
 * click goes to a ShelfItemClickListener holding that book's list index.
 */
package com.tellatec.cnf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Book;
import com.tellatec.config.ReadingSession;

import java.util.ArrayList;

public final class ShelfAdapter extends BaseAdapter {

	final ShelfActivity activity;
	private LayoutInflater inflater;
	
	public ShelfAdapter(ShelfActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Ceiling division of the book count by three. For example, 7 books gives 7/3 = 2 plus one for
	 * the remainder, so 3 rows; 6 books gives 2 rows and 0 books gives 0.
	 */
	private static int rowCount() {
		final ArrayList<Book> books = ReadingSession.getInstance().getBooks();
		return books.size() % 3 == 0 ? books.size() / 3 : books.size() / 3 + 1;
	}
	
	/**
	 * Titles shorter than 9 characters are shown whole. Longer ones are cut to their first 9
	 * characters plus a newline and "...". A title of exactly 9 characters also gets the suffix,
	 * even though nothing is cut.
	 */
	private static void setButtonTitle(Button button, String name) {
    	if (name.length() < 9) {
    		button.setText(name);
    	} else {
    		button.setText(name.substring(0, 9) + "\n...");
    	}
    }

	public final int getCount() {
		int count = rowCount();
		// Pads to a minimum of four rows. For example, 7 books gives 3 real rows and 4 are
		// reported; 14 books gives 5 rows and 5 are reported.
		return count > 4 ? count : 4;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ShelfViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shelf_row, null);
			holder = new ShelfViewHolder();
			holder.leftButton = (Button) convertView.findViewById(R.id.book_bookleft_textview);
			holder.centerButton = (Button) convertView.findViewById(R.id.book_bookcenter_textview);
			holder.rightButton = (Button) convertView.findViewById(R.id.book_bookright_textview);
			holder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.book_bookleft_container);
			holder.centerContainer = (RelativeLayout) convertView.findViewById(R.id.book_bookcenter_container);
			holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.book_bookright_container);
			holder.leftBackground = (ImageView) convertView.findViewById(R.id.bookleft_bg_img);
			holder.centerBackground = (ImageView) convertView.findViewById(R.id.bookcenter_bg_img);
			holder.rowBackground = (LinearLayout) convertView.findViewById(R.id.shelf_row_container);
			convertView.setTag(holder);
		} else {
			holder = (ShelfViewHolder) convertView.getTag();
		}
		// One text color is shared by modes 1 to 3. Mode 0, or any other value, skips the switch,
		// so the row keeps its inflated styling or whatever a recycled row already had.
		int color = 0xff505050;

		switch (activity.settings.getTurnMode()) {
		case 1:
			holder.leftBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_booklist_background));
			holder.centerBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_booklist_background));
			holder.rowBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_booklist_background));
			holder.leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_bookshelf_button_selector));
			holder.centerButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_bookshelf_button_selector));
			holder.rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_bookshelf_button_selector));
			holder.leftButton.setTextColor(color);
			holder.centerButton.setTextColor(color);
			holder.rightButton.setTextColor(color);
			break;
		case 2:
			holder.leftBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_booklist_background));
			holder.centerBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_booklist_background));
			holder.rowBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_booklist_background));
			holder.leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_bookshelf_button_selector));
			holder.centerButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_bookshelf_button_selector));
			holder.rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.brown_bookshelf_button_selector));
			holder.leftButton.setTextColor(color);
			holder.centerButton.setTextColor(color);
			holder.rightButton.setTextColor(color);
			break;
		case 3:
			holder.leftBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_booklist_background));
			holder.centerBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_booklist_background));
			holder.rowBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_booklist_background));
			holder.leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_bookshelf_button_selector));
			holder.centerButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_bookshelf_button_selector));
			holder.rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_bookshelf_button_selector));
			holder.leftButton.setTextColor(color);
			holder.centerButton.setTextColor(color);
			holder.rightButton.setTextColor(color);
			break;
		}

		// Rows at or past the real row count are padding from getCount, and all three of their
		// slots are hidden.
		if (position < rowCount()) {
			// For example, position 2 maps to indices 6, 7 and 8. With 7 books, only the left slot
			// (index 6) is filled and the center and right containers are hidden.
			int index = position * 3;
			final ArrayList<Book> books = ReadingSession.getInstance().getBooks();
			setButtonTitle(holder.leftButton, books.get(index).getTitle());
			holder.leftContainer.setVisibility(View.VISIBLE);
			// The listener is set on every bind because recycled rows would otherwise keep a
			// listener for another book's index.
			holder.leftButton.setOnClickListener(new ShelfItemClickListener(activity, index));
			// The pre-increment moves index to the center slot before it is checked against the
			// list size. The right slot's check below does the same again.
			if (++index < books.size()) {
				setButtonTitle(holder.centerButton, books.get(index).getTitle());
				holder.centerContainer.setVisibility(View.VISIBLE);
				holder.centerButton.setOnClickListener(new ShelfItemClickListener(activity, index));
			} else {
				holder.centerContainer.setVisibility(View.GONE);
			}
			if (++index < books.size()) {
				setButtonTitle(holder.rightButton, books.get(index).getTitle());
				holder.rightContainer.setVisibility(View.VISIBLE);
				holder.rightButton.setOnClickListener(new ShelfItemClickListener(activity, index));
			} else {
				holder.rightContainer.setVisibility(View.GONE);
			}
		} else {
			holder.leftContainer.setVisibility(View.GONE);
			holder.centerContainer.setVisibility(View.GONE);
			holder.rightContainer.setVisibility(View.GONE);
		}
		return convertView;
	}
}
