/*
 * Binds a list of exchangeable products to rows built from the exchange_commodity_item layout,
 * each showing an icon, a name and a price in gold coins. The list, the ImageLoader and the
 * display options all come from the caller. The adapter keeps the caller's list reference, so
 * getCount, getItem and getView always read the current contents of that list. Rows are recycled
 * through a ViewHolder stored in each row's tag.
 */
package com.garrenia.goldmalls;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.entity.ExchangeCommodity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangeGoldAdapter extends BaseAdapter{
	
	private Context mcontext;
	private List<ExchangeCommodity> commodities;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater minflater;
	
	public ExchangeGoldAdapter(Context mcontext,
			List<ExchangeCommodity> commodities,
			ImageLoader imageLoader,
			DisplayImageOptions options) {
		
		this.mcontext=mcontext;
		this.commodities=commodities;
		this.imageLoader=imageLoader;
		this.options=options;
		this.minflater = LayoutInflater.from(mcontext);
		
	}

	@Override
	public int getCount() {
		return commodities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return commodities.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just the position, so it does not follow an item if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder vh;
		
		if (convertView == null) {
			vh=new ViewHolder();
			// Inflating with a null parent skips lookups on every recycled call: this runs only
			// for new rows, and the holder keeps the three child views.
			convertView=minflater.inflate(R.layout.exchange_commodity_item, null);
			vh.commodity_icon=(ImageView)convertView.findViewById(R.id.commodity_icon);
			vh.commodityName=(TextView)convertView.findViewById(R.id.commodityName);
			vh.goldnum = (TextView) convertView.findViewById(R.id.goldnum);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder)convertView.getTag();
			
		}
		
		ExchangeCommodity commodity = commodities.get(position);
		
		Log.e("TAG", "----------------------------commodity.getId()="+commodity.getId());
		Log.e("TAG", "----------------------------commodity.getCommodityIcon()="+commodity.getCommodityIcon());
		Log.e("TAG", "----------------------------commodity.getCommodityName()="+commodity.getCommodityName());
		
		// A recycled row may still show the previous item's icon; displayImage replaces it with
		// this item's image under the caller's options.
		imageLoader.displayImage(commodity.getCommodityIcon(), vh.commodity_icon, options);
		
		vh.commodityName.setText(commodity.getCommodityName());
		// The price is shown as the gold number followed by the 金币 suffix.
		vh.goldnum.setText(commodity.getGoldnum()+"金币");
		
		return convertView;
	}
	
	class ViewHolder { 
		
		ImageView commodity_icon;          //内容图像
		TextView  commodityName;             //内容说明
		TextView goldnum;
	}

}
