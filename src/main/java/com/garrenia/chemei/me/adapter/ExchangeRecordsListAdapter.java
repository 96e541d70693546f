/*
 * Binds exchange records into rows showing the product image, title and coin cost. The stock text
 * is cleared on each bind, and the divider is hidden under the last row only.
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
import com.garrenia.entity.ProductRecordInfo;

import java.util.List;

public class ExchangeRecordsListAdapter extends BaseAdapter {
	private List<ProductRecordInfo> list;
	private Context context;

	public ExchangeRecordsListAdapter(List<ProductRecordInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	class Holder {
		ImageView img_product_icon;
		TextView tv_title;
		TextView tv_stock;
		TextView tv_change_coin;
		LinearLayout grey_line;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflates against the parent without attaching, so the item layout's own layout
			// parameters apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.integral_product_item, parent, false);
			holder.img_product_icon = (ImageView) convertView.findViewById(R.id.img_product_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			holder.tv_change_coin = (TextView) convertView.findViewById(R.id.tv_change_coin);
			holder.grey_line = (LinearLayout) convertView.findViewById(R.id.grey_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProductRecordInfo productInfo = list.get(position);
		// The product image is loaded asynchronously through LoadManager into the recycled icon
		// view, passing R.drawable.icon_load.
		LoadManager.getInstance().InitImageLoader(holder.img_product_icon, productInfo.getImage(), R.drawable.icon_load);
		holder.tv_title.setText(productInfo.getTitle());
		// Stock is always cleared, so a recycled row never shows stale text.
		holder.tv_stock.setText("");
		holder.tv_change_coin.setText(productInfo.getChangeCoin() + "积分");
		// Only the final row hides its divider. With 4 records, position 3 hides it and positions
		// 0 to 2 show it. Both branches are needed because rows are recycled.
		if (position == list.size() - 1) {
			holder.grey_line.setVisibility(View.GONE);
		} else {
			holder.grey_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
