/*
 * Holds the title button of one recycled shelf list row.
 */
package com.tellatec.cnf.activity;

import android.widget.Button;

//书籍视图重用holder 
public final class BookHolder {
	public Button title;
}
