/*
 * Supplies the rows of a ListView of setting names. getCount and getItem read the array directly,
 * and the item id is the position. getView inflates item_setting only when the list has no
 * recycled row to reuse. A recycled row carries its ViewHolder in the tag, so finding the TextView
 * happens once per row.
 */
package com.garrenia.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;

/**
 * Rows of the settings action list, one per entry of the array and in its order, so a row's
 * position is the entry's index.
 */
public class SettingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's array itself, not a copy. Edits to it show up only when the list next
     * asks for rows.
     */
    private String[] arr;

    public SettingAdapter(Context context, String[] arr) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int position) {
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names the same entry only while the array's
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed so the row gets its layout params, and attachToRoot is false
            // because the ListView adds the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
            holder = new ViewHolder();
            holder.tv_settingName = (TextView) convertView.findViewById(R.id.tv_settingName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled row still shows the text of the entry it held
        // before.
        holder.tv_settingName.setText(arr[position]);
        return convertView;
    }

    class ViewHolder {
        TextView tv_settingName;
    }
}
