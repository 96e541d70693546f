/*
 * Binds friend circle images to grid or list cells. Each cell shows a picture, an optional play
 * icon and an optional description. Items of type "2" show their small image with the play icon,
 * and a tap opens RecordActivity with the video address. Every other item shows its big image, and
 * a tap opens ShowPicture over the big-image addresses of the whole list, starting at that item.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.video.RecordActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleContentAdapter extends BaseAdapter {

	private List<FriendCircleImage> imageList;

	private Context mcontext;
	private LayoutInflater minflater;

	/**
	 * Shared across getView calls but only used within a single call. It always points at the
	 * holder of the cell being bound.
	 */
	private ViewHolder vh = null;

	public FriendCircleContentAdapter(List<FriendCircleImage> list,
			Context context) {
		imageList = list;
		mcontext = context;
		minflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = minflater.inflate(R.layout.forum_content_item, null);
			vh.content_img = (ImageView) convertView.findViewById(R.id.content_img);
			vh.video_play_img = (ImageView) convertView.findViewById(R.id.video_play_img);
			vh.tv_img_desc = (TextView) convertView.findViewById(R.id.tv_img_desc);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FriendCircleImage friendCircleImage = imageList.get(position);
		// Throws NullPointerException if an item's type is null, because equals is called on the
		// type.
		if (friendCircleImage.getType().equals("2")) {
			LoadManager.getInstance().InitImageLoader(vh.content_img,friendCircleImage.getImageaddsmall());
			vh.video_play_img.setVisibility(View.VISIBLE);
			String videoUrl = imageList.get(position).getVideoaddress();
			vh.content_img.setOnClickListener(new VideoOnclickListener(videoUrl));
		} else {
			LoadManager.getInstance().InitImageLoader(vh.content_img,friendCircleImage.getImageaddbig());
			// GONE removes the play icon's space, unlike cells where it stays visible for type
			// "2".
			vh.video_play_img.setVisibility(View.GONE);
			// A new listener is built each bind. It takes a snapshot of the list's big-image
			// addresses at that moment.
			vh.content_img.setOnClickListener(new ImgOnclickListener(imageList,position));
		}
		String desc = friendCircleImage.getDescribe();
		// A null or empty description hides the text view. A recycled cell is explicitly made
		// visible again when it has text.
		if (desc == null || desc.isEmpty()) {
			vh.tv_img_desc.setVisibility(View.GONE);
		} else {
			vh.tv_img_desc.setVisibility(View.VISIBLE);
			vh.tv_img_desc.setText(desc);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView content_img;
		ImageView video_play_img;
		TextView tv_img_desc;
	}

	/**
	 * 小视频的点击事件 监听器
	 *
	 */
	class VideoOnclickListener implements View.OnClickListener {

		private String videoUrl;

		public VideoOnclickListener(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mcontext, RecordActivity.class);
			intent.putExtra("videoUrl", videoUrl);
			mcontext.startActivity(intent);
		}

	}

	/**
	 * 图片的点击事件 监听器
	 * 
	 */
	class ImgOnclickListener implements View.OnClickListener {

		/**
		 * Holds one big-image address per list item, including video items. So the viewer's
		 * indexes match list positions, and position points at the tapped item.
		 */
		private ArrayList<String> imgUrlList;
		private int position;

		public ImgOnclickListener(List<FriendCircleImage> list, int position) {
			this.position = position;
			imgUrlList = new ArrayList<String>();
			String temp;
			// Copied once when the listener is made, so later changes to the list are not seen by
			// a listener that already exists.
			for (int i = 0; i < list.size(); i++) {
				temp = list.get(i).getImageaddbig();
				imgUrlList.add(temp);
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mcontext, ShowPicture.class);
			intent.putStringArrayListExtra("imagesUrl", imgUrlList);
			intent.putExtra("position", position);
			intent.putExtra("isFromAlbum", false);
			mcontext.startActivity(intent);
		}

	}
}
