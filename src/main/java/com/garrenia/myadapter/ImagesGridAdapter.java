/*
 * Shows a grid of images from a list of URL strings. Each cell's two ImageViews are kept in a
 * ViewTest holder stored in the view tag, so recycled cells skip findViewById. The
 * showVideoPlayImg flag applies to every cell at once and is read on each getView. So isVideoMedia
 * must be called before the grid draws, or be followed by a data-set refresh.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;

import java.util.List;

public class ImagesGridAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater layoutInflater;
	private boolean showVideoPlayImg = false;
	public ImagesGridAdapter(List<String> list, Context context) {
		this.list = list;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only stores the flag, so cells already drawn change on their next bind.
	 */
	public void isVideoMedia(boolean isVideo){
		this.showVideoPlayImg = isVideo;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
		ViewTest viewTest = null;
		if (convertView == null) {
			viewTest = new ViewTest();
			convertView = layoutInflater.inflate(
					R.layout.show_images_grid_item, null);
			viewTest.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewTest.video_play_img = (ImageView) convertView.findViewById(R.id.video_play_img);
			convertView.setTag(viewTest);
		} else {
			viewTest = (ViewTest) convertView.getTag();
		}
		
		// Set in both branches so a recycled cell does not keep the other state.
		if(showVideoPlayImg){
			viewTest.video_play_img.setVisibility(View.VISIBLE);
		}else{
			viewTest.video_play_img.setVisibility(View.GONE);
		}

		String temp = list.get(position);
		// Null or empty URLs skip loading and clear the recycled cell's image.
		if (temp != null && !temp.isEmpty()) {
			LoadManager.getInstance().InitImageLoader(viewTest.imageView, temp);
		} else {
			viewTest.imageView.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewTest {
		ImageView imageView;
		ImageView video_play_img;
	}

}
