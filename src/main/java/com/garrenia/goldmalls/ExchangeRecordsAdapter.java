/*
 * Binds exchange records to rows built from the exchange_records_item layout, each with an icon, a
 * name and a gold amount. The caller's list reference is kept, so the adapter always reflects that
 * list's current contents. Icons are loaded through the shared LoadManager instance instead of a
 * loader passed in, and rows are recycled through a ViewHolder stored in the view tag.
 */
package com.garrenia.goldmalls;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.ExchangeCommodity;

import java.util.List;

public class ExchangeRecordsAdapter extends BaseAdapter{
	
	private Context context;
	private  LayoutInflater mInflater;
	private List<ExchangeCommodity> exchangeCommodities;
	
	public ExchangeRecordsAdapter(Context context,List<ExchangeCommodity> exchangeCommodities) {
		
		this.context=context;
		this.exchangeCommodities=exchangeCommodities;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return exchangeCommodities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return exchangeCommodities.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position, matching what getItem indexes by.
		return arg0;
	}

	@Override
	public View getView(int positon, View convtentView, ViewGroup arg2) {
		 
		ViewHold holder;
		
		if (convtentView==null) {
			
			holder = new ViewHold();
			convtentView = mInflater.inflate(R.layout.exchange_records_item, null);
			holder.record_item_icon = (ImageView) convtentView.findViewById(R.id.record_item_icon);
			holder.record_item_title = (TextView) convtentView.findViewById(R.id.record_item_title);
			holder.record_item_gold = (TextView) convtentView.findViewById(R.id.record_item_gold);
			
			convtentView.setTag(holder);
			
		}else {
			holder=(ViewHold) convtentView.getTag();
		}
		
		ExchangeCommodity exchangeCommodoty = exchangeCommodities.get(positon);
		
		LoadManager.getInstance().InitImageLoader(holder.record_item_icon, exchangeCommodoty.getCommodityIcon());
		// The title shows the record's realname field, not the product name.
		holder.record_item_title.setText(exchangeCommodoty.getRealname());
		// The amount is placed in HTML and parsed, so only the number is red; for a gold number of
		// 50 the markup is 金币:\t<font color='red'>50</font>.
		holder.record_item_gold.setText(Html.fromHtml("金币:\t<font color='red'>"+exchangeCommodoty.getGoldnum()+"</font>"));
		
		return convtentView;
	}
	
	
	class ViewHold{
		
		private ImageView record_item_icon;
        private TextView record_item_title;
        private TextView record_item_gold;
		
	}
	
	

}
