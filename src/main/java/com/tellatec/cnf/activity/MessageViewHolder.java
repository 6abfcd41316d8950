/*
 * Holder for one message row's views: three border images, five corner images and the content
 * text.
 */
package com.tellatec.cnf.activity;

import android.widget.ImageView;
import android.widget.TextView;

//留言列表项视图重用holder
final class MessageViewHolder {
	ImageView border1, border2, border3;
	ImageView corner1, corner2, corner3, corner4, corner5;
	TextView content;
}
