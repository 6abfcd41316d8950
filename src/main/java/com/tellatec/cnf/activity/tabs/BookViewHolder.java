/*
 * Holds a list row's text and button so that recycled rows can be filled again without looking up
 * their child views.
 */
package com.tellatec.cnf.activity.tabs;

import android.widget.Button;
import android.widget.TextView;

public final class BookViewHolder {
	public TextView text;
	public Button button;
}
