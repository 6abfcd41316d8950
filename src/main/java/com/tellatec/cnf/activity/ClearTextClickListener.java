/*
 * Empties the clicked view, which must be an EditText, then asks the owning OnlineBookActivity to
 * show the keyboard for its searchInput.
 */
package com.tellatec.cnf.activity;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
    final OnlineBookActivity activity;

	ClearTextClickListener( OnlineBookActivity activity ){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		 ((EditText)v).setText("");	 
		 this.activity.showKeyboard(this.activity.searchInput);		
	}

}
