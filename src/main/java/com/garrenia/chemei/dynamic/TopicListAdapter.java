/*
 * Binds TopicInfo items to rows that show an icon, the topic name wrapped in "#", a reply count
 * and a read count. Views are looked up with ViewHolderUtils on each bind instead of through a
 * holder class, and the passed convertView is reused when there is one.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.entity.TopicInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 话题列表页面适配器
 */
public class TopicListAdapter extends BaseAdapter {
    private List<TopicInfo> list;
    private LayoutInflater mInflater;
    private Context context;

    public TopicListAdapter(List<TopicInfo> list, Context context) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topic_list_item, null);
        }
        // Every field is set again on each call, so a recycled row never keeps the previous
        // topic's text or icon.
        ImageView topic_icon = ViewHolderUtils.get(convertView, R.id.topic_icon);
        TextView tv_topic_name = ViewHolderUtils.get(convertView, R.id.tv_topic_name);
        TextView tv_discuss_num = ViewHolderUtils.get(convertView, R.id.tv_discuss_num);
        TextView tv_read_num = ViewHolderUtils.get(convertView, R.id.tv_read_num);

        TopicInfo info = list.get(position);

        String smallImageUrl = info.getSmallImage();
        // The image loader is called only for a non-empty URL. An empty one clears the icon.
        if (smallImageUrl != null && !smallImageUrl.equals("")) {
            LoadManager.getInstance().loadImageAndAdjustSize(topic_icon,smallImageUrl,1.0F,DpToPxUtils.dip2px(context, 50.0F));
        } else {
            topic_icon.setImageDrawable(null);
        }
        tv_topic_name.setText("#" + info.getName()+"#");
        tv_discuss_num.setText("已产生" + info.getGambitTotal() + "条回复");
        // The page view text must be numeric, because Double.parseDouble throws on null or
        // non-numeric text. Counts above 999 are shown in thousands with one decimal: "1500"
        // becomes "1.5k" and "25000" becomes "25.0k", while 999 and below appear as given.
        double readNum = Double.parseDouble(info.getPageView());
        String numToShow = info.getPageView();
        if(readNum > 999) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            numToShow = decimalFormat.format(readNum/1000) + "k";
        }
        tv_read_num.setText(numToShow);
        return convertView;
    }
}
