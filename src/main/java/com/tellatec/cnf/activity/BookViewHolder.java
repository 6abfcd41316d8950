/*
 * Caches a row's title TextView, kept as the row view's tag.
 */
package com.tellatec.cnf.activity;

import android.widget.TextView;

public final class BookViewHolder {

	public TextView titleText;

}
