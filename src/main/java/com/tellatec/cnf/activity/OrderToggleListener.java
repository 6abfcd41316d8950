package com.tellatec.cnf.activity;

import android.view.View;

final class OrderToggleListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// True shows chapters in stored order, false makes CatalogAdapter reverse them; the label
		// follows the new state.
		activity.firstLoad=!activity.firstLoad;
		if(activity.firstLoad){
			activity.bookMarkButton.setText(2130968599);
		}else{
			activity.bookMarkButton.setText(2130968598);
		}
		activity.adapter.notifyDataSetChanged();	
	}
	OrderToggleListener(CatalogActivity activity){
		this.activity=activity;
	}
	final CatalogActivity activity;
}
