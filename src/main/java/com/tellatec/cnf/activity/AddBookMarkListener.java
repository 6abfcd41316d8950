/*
 * Adds a bookmark on the bookmark screen from the typed name. Empty or whitespace-only input only
 * posts a message. Otherwise a Bookmark built from the activity's chapter and scroll offset is
 * appended, the list is refreshed, the field is cleared and the keyboard is hidden.
 */
package com.tellatec.cnf.activity;

import android.view.View;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Bookmark;

final class AddBookMarkListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.addButton:
			String name=activity.inputText.getText().toString().trim();
			// The name is trimmed first, so "   " counts as empty and adds nothing.
			if(name.length()==0){
				activity.postMessage(7,R.string.desc_empty);
			}else{
				activity.bookMarks.add(new Bookmark(activity.chapter,activity.scrollY,name));
				activity.adapter.notifyDataSetChanged();
				activity.inputText.setText("");
				activity.hideKeyboard(activity.inputText);
			}
			break;
		}
	}
	AddBookMarkListener(BookMarkActivity activity){
		this.activity=activity;
	}	
	final BookMarkActivity activity;
}
