/*
 * Shows car makers as sections and their car series as items, through the SectionedBaseAdapter
 * section/position callbacks. The section count is the number of makers, and each section's size
 * is the size of that maker's series list, so neither may be null. Each item shows the series
 * name, a price range and the first small image. Each header shows the maker name.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.CarMaker;
import com.garrenia.entity.InternetImage;
import com.garrenia.entity.MakerCarSeries;

import java.util.List;

public class  FindCarSeriesAdapter extends SectionedBaseAdapter {
	
	private List<CarMaker> carMakers;
	private Context mcontext;
	private LayoutInflater inflater;
	
	public FindCarSeriesAdapter(Context context,List<CarMaker> list){
		this.mcontext = context;
		carMakers = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public Object getItem(int section, int position) {
		// Items are not exposed through getItem or getItemId. Rows are built directly from
		// carMakers in getItemView.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return carMakers.size();
	}

	@Override
	public int getCountForSection(int section) {
		return carMakers.get(section).getCarSeries().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		 ItemViewHolder itemViewHolder=null; 
		 if(convertView==null)
		 {
			   itemViewHolder=new ItemViewHolder();
			   convertView=inflater.inflate(R.layout.find_car_series_item, null); 
			   itemViewHolder.tv_car_series_name=(TextView) convertView.findViewById(R.id.tv_car_series_name);
			   itemViewHolder.tv_car_series_price=(TextView) convertView.findViewById(R.id.tv_car_series_price);
			   itemViewHolder.car_img=(ImageView) convertView.findViewById(R.id.car_img);
			   convertView.setTag(itemViewHolder);
		 } 
		 else
		 {
			 // The tag is cast straight to ItemViewHolder, so a recycled view given here must come
			 // from this same item layout.
			 itemViewHolder = (ItemViewHolder) convertView.getTag();
		 }
		 
		 MakerCarSeries makerCarSeries = carMakers.get(section).getCarSeries().get(position);
		 itemViewHolder.tv_car_series_name.setText(makerCarSeries.getCsName());
		 // Min and max prices are joined with a dash and followed by the unit "万". For example, 10
		 // and 15 give "10-15万".
		 itemViewHolder.tv_car_series_price.setText(makerCarSeries.getMinPrice()+"-"+makerCarSeries.getMaxPrice()+"万");
		 List<InternetImage> images=makerCarSeries.getImages();
		 // Only the first image's small address is loaded. A null or empty image list clears the
		 // view so a recycled row does not keep an old picture.
		 if(images!=null&&images.size()!=0){
		 LoadManager.getInstance().InitImageLoader(itemViewHolder.car_img, images.get(0).getImageaddsmall());
		 }
		 else
		 {
			 itemViewHolder.car_img.setImageDrawable(null);
		 }
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		 HeaderViewHolder headerViewHolder=null; 
		 if(convertView==null)
		 {
			 headerViewHolder=new HeaderViewHolder(); 
			 convertView=inflater.inflate(R.layout.manufacturer_head_layout, null); 
			 headerViewHolder.tv_manufacturer_name=(TextView) convertView.findViewById(R.id.tv_manufacturer_name);
			 convertView.setTag(headerViewHolder);
		 } 
		 else
		 {
			 // As with items, a recycled header must carry a HeaderViewHolder tag, or this cast
			 // throws.
			 headerViewHolder = (HeaderViewHolder) convertView.getTag();
		 }
		 headerViewHolder.tv_manufacturer_name.setText(carMakers.get(section).getMakerName());
		return convertView;
	}
	public class ItemViewHolder
	{
		TextView tv_car_series_name;
		TextView tv_car_series_price;
		ImageView car_img;
	}
	public class HeaderViewHolder
	{
		TextView tv_manufacturer_name;
	}

}
