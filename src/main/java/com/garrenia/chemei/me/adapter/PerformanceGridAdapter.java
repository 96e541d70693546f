/*
 * Shows a grid of selectable titles taken from CommentItemInfo entries. getView reuses rows
 * through a Holder tag and sizes each title to a quarter of the screen width less an 80 dp margin.
 * It then styles the title by the entry's selected flag: a selected drawable with white text, or
 * an unselected drawable with grey text. Selection is read from the entries on each bind, so a
 * changed isSelected shows only after the row is bound again.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.chemei.R;
import com.garrenia.entity.CommentItemInfo;

import java.util.List;

public class PerformanceGridAdapter extends BaseAdapter{
    private List<CommentItemInfo> list;
    private Context context;

    public PerformanceGridAdapter(List<CommentItemInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.performance_grid_item, parent, false);
            h.tv_performance_name=(TextView) convertView.findViewById(R.id.tv_performance_name);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        final CommentItemInfo commentItemInfo=list.get(position);
        // 获取屏幕分辩率对象
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        // Example: if the screen is 1080 px wide and dip2px(80) gives 240, each cell is (1080 -
        // 240) / 4 = 210 px; integer division drops any remainder.
        int width=(dm.widthPixels- DpToPxUtils.dip2px(context,80))/4;
        h.tv_performance_name.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
        h.tv_performance_name.setText(commentItemInfo.getTitleName());
        // Both branches set the background and the text colour, so a recycled view never keeps the
        // previous item's look.
        if(commentItemInfo.isSelected()){
            h.tv_performance_name.setBackgroundResource(R.drawable.perform_item_selected);
            h.tv_performance_name.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            h.tv_performance_name.setBackgroundResource(R.drawable.perform_item_unselected);
            h.tv_performance_name.setTextColor(context.getResources().getColor(R.color.text_grey));
        }
        return convertView;
    }

    class Holder {
        TextView tv_performance_name;
    }
}
