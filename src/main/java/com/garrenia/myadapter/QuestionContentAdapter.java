/*
 * Lists the images in a question's content description, each with an optional caption, in recycled
 * rows. Each image loads from its big-image address. A tap opens ShowPicture with the addresses of
 * all images and the tapped index, so the viewer can page through the full set. This adapter
 * always hides the video play marker.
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
import com.garrenia.entity.InternetImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情页的问题上面的内容描述的adapter
 */
public class QuestionContentAdapter extends BaseAdapter{
	private List<InternetImage> imageList;
	private Context mcontext;
	private LayoutInflater minflater;
	
	public QuestionContentAdapter(List<InternetImage> imageList, Context context){
		this.imageList = imageList;
		this.mcontext = context;
		minflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return imageList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = minflater.inflate(R.layout.forum_content_item, null);
			viewHolder.content_img = (ImageView) contentView.findViewById(R.id.content_img);
			viewHolder.video_play_img = (ImageView) contentView.findViewById(R.id.video_play_img);
			viewHolder.tv_img_desc = (TextView) contentView.findViewById(R.id.tv_img_desc);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		final InternetImage item = imageList.get(position);
		//加载图片
		LoadManager.getInstance().InitImageLoader(viewHolder.content_img, item.getImageaddbig());
		// This adapter never shows the play marker, whatever the recycled row showed before.
		viewHolder.video_play_img.setVisibility(View.GONE);
		// A new listener is made on each bind, so it copies the image addresses as they are at
		// bind time.
		viewHolder.content_img.setOnClickListener(new ImgOnclickListener(imageList, position));//点击查看大图
		String desc = item.getDescribe();
		// A null or empty description hides the caption view, so it takes no space.
		if (desc != null && !desc.isEmpty()) {
			viewHolder.tv_img_desc.setVisibility(View.VISIBLE);
			viewHolder.tv_img_desc.setText(desc);
		} else {
			viewHolder.tv_img_desc.setVisibility(View.GONE);
		}
		return contentView;
	}

	/**
	 * 点击查看大图
	 */
	class ImgOnclickListener implements View.OnClickListener {
		private int position;
		private ArrayList<String> imgUrlList;

		public ImgOnclickListener(List<InternetImage> imageList, int position) {
			this.position = position;
			imgUrlList = new ArrayList<String>();
			// Copies the addresses in list order, so index i here matches row i; tapping the third
			// image passes position 2 together with every address.
			for (int i = 0; i < imageList.size(); i++) {
				imgUrlList.add(imageList.get(i).getImageaddbig());
			}
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(mcontext, ShowPicture.class);
			it.putStringArrayListExtra("imagesUrl", imgUrlList);
			it.putExtra("position", position);
			// Tells ShowPicture that the images do not come from an album.
			it.putExtra("isFromAlbum", false);
			mcontext.startActivity(it);
		}

	}
	
	/**
	 * 缓存view类
	 */
	public class ViewHolder {
		ImageView content_img;
		ImageView video_play_img;
		TextView tv_img_desc;
	}

}
