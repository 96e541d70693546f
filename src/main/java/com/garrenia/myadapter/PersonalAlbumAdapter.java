/*
 * Grid adapter for an album of NewMedia items: each cell loads the item's small image through
 * LoadManager, shows a play overlay when the type is "2" and shows a selection mark when the item
 * is flagged for deletion. Cell views are cached in a ViewTest holder stored in the cell's tag,
 * and every overlay is set on each bind so recycled cells carry nothing over.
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
import com.garrenia.entity.NewMedia;

import java.util.List;

public class PersonalAlbumAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<NewMedia> list;

	public PersonalAlbumAdapter(List<NewMedia> list, Context context) {
		this.list = list;
		// The inflater comes from the context's system service and is reused for every new cell.
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewTest holder = null;
		if (convertView == null) {
			holder = new ViewTest();
			convertView = layoutInflater.inflate(R.layout.personal_album_item,
					null);
			holder.small_img = (ImageView) convertView
					.findViewById(R.id.small_img);
			holder.image_video_play = (ImageView) convertView
					.findViewById(R.id.image_video_play);
			holder.select_img = (ImageView) convertView
					.findViewById(R.id.select_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewTest) convertView.getTag();
		}

		NewMedia newMedia = list.get(position);
		String object = newMedia.getType();
		// Comparing only after the null check lets a missing type fall through to hiding the
		// overlay; GONE frees its space.
		if (object != null && object.equals("2")) {
			holder.image_video_play.setVisibility(View.VISIBLE);
		} else {
			holder.image_video_play.setVisibility(View.GONE);
		}

		LoadManager.getInstance().InitImageLoader(holder.small_img,
				newMedia.getImageaddsmall());

		// INVISIBLE rather than GONE keeps the cell layout the same whether or not the mark is
		// shown.
		if (newMedia.isShouldBeDelete()) {
			holder.select_img.setVisibility(View.VISIBLE);
		} else {
			holder.select_img.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds one cell's three image views.
	 */
	class ViewTest {
		ImageView small_img;
		ImageView image_video_play;
		ImageView select_img;
	}
}
