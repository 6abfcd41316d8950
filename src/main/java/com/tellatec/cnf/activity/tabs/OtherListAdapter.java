/*
 * Builds the extras tab's list rows from the activity's items list, so the row count is that
 * list's size. Each row shows an item's name and a button that opens its URL. Rows are recycled
 * through a holder stored in the view's tag. Text and button colours follow the activity's
 * turn-mode setting.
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

public final class OtherListAdapter extends BaseAdapter {

	final OtherDisplayActivity activity;
	private LayoutInflater inflater;
	
    public OtherListAdapter(OtherDisplayActivity activity){
    	this.activity = activity;
    	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public final int getCount() {
		return this.activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// No item object is returned; the click listener reads the activity's items by position
		// instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OtherViewHolder viewHolder;
		// Only a new row is inflated and given a holder. A recycled row already has one in its tag
		// from the end of an earlier call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_extras, null);

			TextView text = (TextView) convertView.findViewById(R.id.text);
			Button button = (Button) convertView.findViewById(R.id.button);

	        viewHolder = new OtherViewHolder();
	        viewHolder.text = text;
	        viewHolder.button = button;
	        // The background is removed once, when the row is created, and recycled rows keep that
	        // state.
	        viewHolder.button.setBackgroundDrawable(null);
		} else {
			viewHolder = (OtherViewHolder) convertView.getTag();
		}
		
		// Replaced on every bind so that a recycled button opens the URL for its current position,
		// not its previous one.
		viewHolder.button.setOnClickListener(new OtherClickListener(this.activity, position));
		viewHolder.text.setText(this.activity.items.get(position).getName());
        // Modes 0 to 3 each set one colour for both views. Any other mode leaves the recycled
        // row's old colours in place.
        switch (this.activity.settings.getTurnMode()) {
        case 0:
        	viewHolder.text.setTextColor(0xff735c3d);
        	viewHolder.button.setTextColor(0xff735c3d);
        	break;
        case 1:
        	viewHolder.text.setTextColor(0xff505050);
        	viewHolder.button.setTextColor(0xff505050);
        	break;
        case 2:
        	viewHolder.text.setTextColor(0xff111111);
        	viewHolder.button.setTextColor(0xff111111);
        	break;
        case 3:	
        	viewHolder.text.setTextColor(Color.BLACK);
        	viewHolder.button.setTextColor(Color.BLACK);
        	break;
        }
        
		convertView.setTag(viewHolder);
		
		return convertView;
	}
	
}
