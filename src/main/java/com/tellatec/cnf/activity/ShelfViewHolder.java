/*
 * Holds the views of one shelf row, found once when the row is inflated and kept as its tag so
 * that binding a recycled row skips the lookups.
 */
package com.tellatec.cnf.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class ShelfViewHolder {
    public RelativeLayout leftContainer;				//左边的书籍容器
    public RelativeLayout centerContainer;				//中间的书籍容器
    public RelativeLayout rightContainer;				//右边的书籍容器
    public Button leftButton;							//左边的按钮
    public Button centerButton;							//中间的按钮
    public Button rightButton;							//右边的按钮
    /**
     * These two images and the row layout all get the turn-mode list background on each bind; the
     * right slot has no image field.
     */
    public ImageView leftBackground;
    public ImageView centerBackground;
    public LinearLayout rowBackground;
}
