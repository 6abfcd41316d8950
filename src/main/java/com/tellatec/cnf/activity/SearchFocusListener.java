/*
 * Uses the search field's text as its own prompt. Gaining focus clears it and shows the keyboard;
 * losing focus replaces whatever was typed with the searchOnlineBook string.
 */
package com.tellatec.cnf.activity;

import android.view.View;
import android.widget.EditText;

import com.tellatec.cnf.R;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final OnlineBookActivity activity;

	SearchFocusListener( OnlineBookActivity activity ){
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if ( hasFocus ){
			((EditText)v).setText("");
			activity.showKeyboard(this.activity.searchInput);
		} else {
			((EditText)v).setText(R.string.searchOnlineBook);  
		}	
	}

}
