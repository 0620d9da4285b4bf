/*
 * Lists stored user accounts in a dropdown. Each row is built in code from a weighted name label
 * and a trailing delete icon, and rows are recycled through a ViewHolder kept in the row's tag. A
 * tap on delete removes the user by name through AccountSuccessLogin, drops it from the list
 * shared with the adapter's creator, refreshes the list and then tells the listener.
 */
package com.galdarix.uhome.waterheater.module.user.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.module.user.userinfodatabase.AccountSuccessLogin;
import com.galdarix.uhome.waterheater.module.user.userinfodatabase.UserInfo;

import java.util.List;

/**
 * 历史登录用户下拉列表：每行显示用户名和删除按钮
 */
public class HistoryUsersAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<UserInfo> mUsers;
    private OnDeleteUserListener mOnDeleteUserListener;

    public HistoryUsersAdapter(Context context, List<UserInfo> users) {
        mContext = context;
        mUsers = users;
    }

    public void setOnDeleteUserListener(OnDeleteUserListener listener) {
        mOnDeleteUserListener = listener;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 10 dp of padding is converted to pixels for the current density, e.g. 20 px at
            // density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.name = new TextView(mContext);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Width 0 with weight 1 gives the name all the space left after the icon.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.delete = new ImageView(mContext);
            holder.delete.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(holder.delete);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listener is rebound on every bind, because a recycled row would otherwise
        // delete the user it showed before.
        final UserInfo user = mUsers.get(position);
        holder.name.setText(user.getUsername());
        // 删除：先从数据库和列表中移除，再通知登录页
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountSuccessLogin(mContext).removeUserByName(user.getUsername());
                // This is the list passed to the constructor, so the caller's list loses the entry
                // too.
                mUsers.remove(user);
                notifyDataSetChanged();
                if (mOnDeleteUserListener != null) {
                    mOnDeleteUserListener.deleteUser(user);
                }
            }
        });
        return convertView;
    }

    /**
     * Kept in the row's tag so a recycled row reaches its children without rebuilding them.
     */
    private static class ViewHolder {
        TextView name;
        ImageView delete;
    }

    /**
     * 历史用户被删除后回调
     */
    public interface OnDeleteUserListener {
        void deleteUser(UserInfo user);
    }
}
