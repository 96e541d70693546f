/*
 * Lists products that can be exchanged for points. Each row caches its icon, title, stock, cost
 * and divider views in a Holder tag. Every bind loads the small image with icon_load passed as the
 * loader's default drawable, writes the title, the stock as 库存N个 and the cost as N积分, and sets the
 * grey divider's visibility.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.IntegralProductInfo;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private List<IntegralProductInfo> list;
    private Context context;

    public ProductListAdapter(List<IntegralProductInfo> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.integral_product_item, parent, false);
            h.img_product_icon = (ImageView) convertView.findViewById(R.id.img_product_icon);
            h.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            h.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            h.tv_change_coin = (TextView) convertView.findViewById(R.id.tv_change_coin);
            h.grey_line = (LinearLayout) convertView.findViewById(R.id.grey_line);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        final IntegralProductInfo productIfno = list.get(position);
        LoadManager.getInstance().InitImageLoader(h.img_product_icon, productIfno.getImageSmall(),R.drawable.icon_load);
        h.tv_title.setText(productIfno.getTitle());
        // With a stock of 12 the text reads 库存12个; the value is concatenated exactly as the getter
        // returns it.
        h.tv_stock.setText("库存" + productIfno.getStock() + "个");
        h.tv_change_coin.setText(productIfno.getChangeCoin() + "积分");
        // The divider is hidden only on the last position, e.g. position 4 of 5 items; the else
        // branch must restore it because a recycled view may come from the former last row.
        if (position == (list.size() - 1)) {
            h.grey_line.setVisibility(View.GONE);
        } else {
            h.grey_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class Holder {
        ImageView img_product_icon;
        TextView tv_title;
        TextView tv_stock;
        TextView tv_change_coin;
        LinearLayout grey_line;
    }
}
