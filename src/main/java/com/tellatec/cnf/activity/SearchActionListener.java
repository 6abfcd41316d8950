/*
 * Starts the owning activity's search on an editor action that has no key event or carries the
 * Enter key, returning true only then so other actions pass on.
 */
package com.tellatec.cnf.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
    final OnlineBookActivity activity;

	SearchActionListener( OnlineBookActivity activity ){
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean processed = false;
		if ( event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){  
			this.activity.startSearch();
			processed = true;
		}	
		return processed;
	}

}
