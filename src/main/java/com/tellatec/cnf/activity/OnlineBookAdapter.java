/*
 * Shows activity.books in the list, one three-line text row per book with title, author and
 * category. Rows are recycled through a BookViewHolder stored as the view's tag. The text colour
 * is picked from the activity's turn-mode setting. The row count is read directly from
 * activity.books.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellatec.cnf.R;

public final class OnlineBookAdapter extends BaseAdapter {
	final OnlineBookActivity activity;
	private LayoutInflater inflater;

	public OnlineBookAdapter(OnlineBookActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder tagged
		// in an earlier call is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_online2, null);
			holder = new BookViewHolder();
			holder.titleText = (TextView) convertView
					.findViewById(R.id.titleText);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}

		holder.titleText.setText("书名： "
				+ activity.books.get(position).getTitle() + "\n" + "作者： "
				+ activity.books.get(position).getAuthor() + "\n" + "类型： "
				+ activity.books.get(position).getCategory());

		// text colour follows the current reading theme
		switch (activity.settings.getTurnMode()) {
		// Values outside 0 to 3 leave the colour unchanged, so a recycled row keeps the colour it
		// had last.
		case 0:
			holder.titleText.setTextColor(0xff735c3d);
			break;
		case 1:
			holder.titleText.setTextColor(0xff505050);

			break;
		case 2:
			holder.titleText.setTextColor(0xff111111);

			break;
		case 3:
			holder.titleText.setTextColor(Color.BLACK);
			break;
		}

		convertView.setTag(holder);

		return convertView;
	}
	
	public final int getCount() {
		return activity.books.size();
	}


	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

}
