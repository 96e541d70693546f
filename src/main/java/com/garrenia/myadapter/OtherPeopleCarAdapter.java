/*
 * Read-only adapter listing another user's cars from maps with Object values, showing a
 * verification badge, a usage label, a certificate image and a title resolved from carId. Row
 * views are cached in a CarViewHoldler kept in the row's tag, and every value passes through
 * isNull, which gives "" for null and toString for anything else, before it is compared or
 * displayed.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.CitySelect.OpenCarMsg;
import com.garrenia.chemei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OtherPeopleCarAdapter extends BaseAdapter
{
	/**
	 * Values are Object, so each is compared through its string form.
	 */
	private List<Map<String, Object>> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OtherPeopleCarAdapter(List<Map<String, Object>> list, Context context, ImageLoader imageLoader,
			DisplayImageOptions options)
	{
		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CarViewHoldler carHolder;
		if (convertView == null)
		{
			carHolder = new CarViewHoldler();
			convertView = LayoutInflater.from(context).inflate(R.layout.other_car_item, null);
			carHolder.button_car_type = (Button) convertView.findViewById(R.id.button_car_type);
			carHolder.imageView_car_approve = (ImageView) convertView.findViewById(R.id.imageView_car_approve);
			carHolder.imageView_Othercar_icon = (ImageView) convertView.findViewById(R.id.imageView_Othercar_icon);
			carHolder.textView_Othercar_topicCount = (TextView) convertView
					.findViewById(R.id.textView_Othercar_topicCount);
			carHolder.textView_Othercar_title = (TextView) convertView.findViewById(R.id.textView_Othercar_title);

			convertView.setTag(carHolder);
		}
		else
		{

			// Recycled row: every field below is rewritten, so nothing from the previous position
			// survives.
			carHolder = (CarViewHoldler) convertView.getTag();
		}

		// 是否认证
		if (isNull(list.get(position).get("verifyState")).equals("1"))
		{
			carHolder.imageView_car_approve.setImageResource(R.drawable.btn_carcertificate);
		}
		else
		{
			carHolder.imageView_car_approve.setImageResource(R.drawable.btn_carcertificate_not);
		}

		if (isNull(list.get(position).get("verifyState")).equals("0"))
		{
			
		}

		// A missing or empty carStatus shows the default usage label on the button.
		if (isNull(list.get(position).get("carStatus")).equals(""))
		{
			carHolder.button_car_type.setText("自用");
		}
		else
		{
			carHolder.button_car_type.setText(isNull(list.get(position).get("carStatus")));
		}

		// With no certificate the icon is cleared, or shows the options' empty-URI image.
		if (!isNull(list.get(position).get("carCertificate")).equals(""))
		{
			imageLoader.displayImage(list.get(position).get("carCertificate").toString(),
					carHolder.imageView_Othercar_icon, options);
		}
		else
		{
			imageLoader.displayImage(null, carHolder.imageView_Othercar_icon, options);
		}

		// An empty carId clears the title explicitly so a recycled row does not keep the previous
		// car's name.
		if (!isNull(list.get(position).get("carId")).equals(""))
		{
			carHolder.textView_Othercar_title.setText(OpenCarMsg.initdirectory(context,
					isNull(list.get(position).get("carId"))));
		}
		else
		{
			carHolder.textView_Othercar_title.setText("");
		}

		return convertView;
	}

	/**
	 * Null becomes ""; other values use toString, so a number 1 and the string "1" compare the
	 * same.
	 */
	private String isNull(Object data)
	{
		return data == null ? "" : data.toString();
	}

	class CarViewHoldler
	{
		Button button_car_type;
		ImageView imageView_car_approve;
		ImageView imageView_Othercar_icon;
		TextView textView_Othercar_topicCount;
		TextView textView_Othercar_title;
	}

}
