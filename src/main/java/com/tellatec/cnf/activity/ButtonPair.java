/*
 * Plain holder for two buttons; it has no behaviour of its own.
 */
package com.tellatec.cnf.activity;

import android.widget.Button;

public final class ButtonPair {
	public Button first;
	public Button second;
}
