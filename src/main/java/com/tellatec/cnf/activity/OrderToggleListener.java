/*
 * Flips the catalog's order flag and relabels the order button. It then refreshes the adapter, so
 * getView applies or drops the reversed row mapping.
 */
package com.tellatec.cnf.activity;

import android.view.View;

import com.tellatec.cnf.R;

final class OrderToggleListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		activity.ascending=!activity.ascending;
		if(activity.ascending){
			activity.orderButton.setText(R.string.btn_res);
		}else{
			activity.orderButton.setText(R.string.btn_seq);
		}
		activity.adapter.notifyDataSetChanged();	
	}
	OrderToggleListener(CatalogActivity activity){
		this.activity=activity;
	}
	final CatalogActivity activity;
}
