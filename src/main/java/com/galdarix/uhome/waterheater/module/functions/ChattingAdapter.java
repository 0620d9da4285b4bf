/*
 * Shows feedback messages in order of arrival, building each row in code instead of from layout
 * XML. Each row is a vertical layout with a centered gray time label above a padded content
 * bubble. Rows are recycled through a ViewHolder stored in the row's tag. Because a recycled row
 * may have shown the other direction, its alignment and color are set again on every bind.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 意见反馈聊天记录：用户的反馈靠右，回复靠左，每条上方显示时间
 */
public class ChattingAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ChatMessage> mMessages = new ArrayList<ChatMessage>();

    public ChattingAdapter(Context context) {
        mContext = context;
    }

    public void appendMessages(ArrayList<ChatMessage> messages) {
        // New messages go at the end, and the list is then redrawn.
        mMessages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Converts 8dp to pixels for the current screen; for example, at a display density of
            // 2.0 this gives 16px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.time = new TextView(mContext);
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.time.setTextColor(Color.GRAY);
            holder.time.setGravity(Gravity.CENTER_HORIZONTAL);
            // The time label spans the full width so that its centered gravity places it in the
            // middle of the row.
            row.addView(holder.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.content = new TextView(mContext);
            holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.content.setPadding(padding, padding, padding, padding);
            // The content is only as wide as its text, which lets the gravity set below move it to
            // the left or right edge.
            row.addView(holder.content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMessage message = mMessages.get(position);
        holder.time.setText(message.getTime());
        holder.content.setText(message.getContent());
        boolean sent = message.getDirection() == ChatMessage.DIRECTION_SENT;
        ((LinearLayout.LayoutParams) holder.content.getLayoutParams()).gravity = sent ? Gravity.RIGHT : Gravity.LEFT;
        // Sent messages get a light green background and replies light gray; this is reset on each
        // bind for the same reason.
        holder.content.setBackgroundColor(sent ? Color.rgb(200, 230, 201) : Color.rgb(238, 238, 238));
        return convertView;
    }

    /**
     * Keeps the row's two TextViews so that a recycled row skips building new views.
     */
    private static class ViewHolder {
        TextView time;
        TextView content;
    }
}
