/*
 * Backs a filter popup, one row per map entry with "selected" and "name" keys. Selected rows get a
 * green rounded background and white text; others get a white rounded background and light grey
 * text. Row creation and view lookup come from MyBaseAdapter and ViewHolderUtils.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

/**
 * 筛选弹出框的adapter
 */
public class ScreenAdapter extends MyBaseAdapter<String> {
    public ScreenAdapter(List<Map<String, String>> list, Context context, int resourseId) {
        super(list, context, resourseId);
    }

    /**
     * Exposes the inherited list of maps, the same list the rows are drawn from.
     */
    public List<Map<String, String>> getList() {
        return list;
    }

    @Override
    public void initView(View convertView, int position) {
        LinearLayout linear_select_color = (LinearLayout) ViewHolderUtils.get(convertView, R.id.linear_select_color);
        TextView text_userLevel = (TextView) ViewHolderUtils.get(convertView, R.id.text_userLevel);

        // Only the exact string "true" counts as selected; every entry must have a "selected" key,
        // or this call throws a NullPointerException.
        if (getItem(position).get("selected").equals("true")) {
            linear_select_color.setBackgroundResource(R.drawable.green_round_selected);
            text_userLevel.setTextColor(Color.WHITE);
        } else {
            // An opaque light grey, given as ARGB.
            text_userLevel.setTextColor(0xffd7d7d7);
            linear_select_color.setBackgroundResource(R.drawable.white_round_unselcted);
        }
        text_userLevel.setText(getItem(position).get("name"));

    }

}
