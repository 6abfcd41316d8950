/*
 * Opens the link for one row of the extras list. Each instance keeps the row index it was made
 * with, and a tap starts a view intent for the URL of that entry in the activity's items.
 */
package com.tellatec.cnf.activity.tabs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class OtherClickListener implements OnClickListener {

	final OtherDisplayActivity activity;
	private int position;
	
    public OtherClickListener(final OtherDisplayActivity activity, final int position){
    	this.activity = activity;
    	this.position = position;
    }

	public final void onClick(View view) {

    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.items.get(position).getUrl()));
    	this.activity.startActivity(intent);
    }

}
