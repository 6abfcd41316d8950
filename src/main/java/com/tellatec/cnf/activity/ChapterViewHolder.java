/*
 * Caches a catalog row's chapter button, stored as the row's tag.
 */
package com.tellatec.cnf.activity;

import android.widget.Button;

public final class ChapterViewHolder {
	public Button button;
}
