/*
 * Feeds the message list view from the owning MessageManActivity's messages list, drawing each
 * entry as text inside a framed box built from image views. Rows are recycled through a view
 * holder stored as the row's tag. Every bind resets the text, all eight frame drawables and the
 * text color, which is chosen from the turn mode in the activity's settings.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatec.cnf.R;

final class MessageAdapter extends BaseAdapter {
    final MessageManActivity activity;
    private LayoutInflater inflater;

    public MessageAdapter(MessageManActivity activity) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The count is read from the activity's list on each call, so the list view shows added
        // messages after a data-set change notification.
        return activity.messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A new row is inflated and its nine child views are looked up once; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.msg_list_item, null);
            holder = new MessageViewHolder();
            holder.border1 = ((ImageView) convertView.findViewById(R.id.border_1));
            holder.border2 = ((ImageView) convertView.findViewById(R.id.border_2));
            holder.border3 = ((ImageView) convertView.findViewById(R.id.border_3));
            holder.corner1 = ((ImageView) convertView.findViewById(R.id.corner_1));
            holder.corner2 = ((ImageView) convertView.findViewById(R.id.corner_2));
            holder.corner3 = ((ImageView) convertView.findViewById(R.id.corner_3));
            holder.corner4 = ((ImageView) convertView.findViewById(R.id.corner_4));
            holder.corner5 = ((ImageView) convertView.findViewById(R.id.corner_5));
            holder.content = ((TextView) convertView.findViewById(R.id.m_content));
            convertView.setTag(holder);
        } 
        else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // The position indexes activity.messages directly, the same list that getCount measures.
        holder.content.setText(activity.messages.get(position));
        // The frame drawables are set on every bind, for new and recycled rows alike. The fields
        // are not paired with drawables by number: corner1 takes the bottom edge and corner4 the
        // top-left corner.
        holder.border1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_left_dark_repeat));
        holder.border2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_right_dark_repeat));
        holder.border3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_top_dark_repeat));
        holder.corner1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_bottom_dark_repeat));
        holder.corner4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_left_top_dark_repeat));
        holder.corner2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_left_bottom_dark_repeat));
        holder.corner5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_right_top_dark_repeat));
        holder.corner3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_box_right_bottom_dark_repeat));
        // Modes 2 and 3 share one color. For any other mode no color is set, so the text keeps the
        // layout's color or, on a recycled row, the color from its previous bind.
        switch (activity.settings.getTurnMode()) {
        case 0:
            holder.content.setTextColor(0xff735c3d);
            break;
        case 1:
            holder.content.setTextColor(0xff505050);
            break;
        case 2:
        case 3:
            holder.content.setTextColor(0xff565f6f);
            break;
        }
        return convertView;
    }
}
