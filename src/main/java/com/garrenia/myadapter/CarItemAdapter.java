/*
 * Binds a grid of square thumbnails for photos and videos, sized so three fit across the screen.
 * Rows with type "2" also show a play icon over the image, which loads from the row's "url".
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.MyBaseAdapter;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;

import java.util.List;
import java.util.Map;

/**日常美车页面GridView 适配器
 * */
public class CarItemAdapter extends MyBaseAdapter<String> {

	private int weith;

	public CarItemAdapter(List<Map<String, String>> list, Context context,
			int resourseId) {
		super(list, context, resourseId);
		// Cell size is (screen width − 39dp) / 3: on a 1080px screen where 39dp is 117px, that is
		// 963 / 3 = 321px.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 得到这个小格子的宽度
		weith = dm.widthPixels - DpToPxUtils.dip2px(context, 39);
		weith = (int) (weith / 3.0);
	}


	@Override
	public void initView(View convertView, int position) {
		// Width and height are the same, so every cell is square.
		convertView.setLayoutParams(new AbsListView.LayoutParams(weith, weith));
		ImageView image_icon = (ImageView) ViewHolderUtils.get(convertView,
				R.id.image_icon);
		ImageView playIcon = (ImageView) ViewHolderUtils.get(convertView,
				R.id.image_video_play);
		String mediaType = getItem(position).get("type");
         // Only type "2" shows the play icon; null or any other type hides it.
         if (mediaType !=null &&mediaType.equals("2")) {    //视频时显示播放按钮，图片隐藏
        	
        	 playIcon.setVisibility(View.VISIBLE);
			
		}else {
			playIcon.setVisibility(View.GONE);
		}
		
		LoadManager.getInstance().InitImageLoaderNoCache(image_icon, getItem(position).get("url"),
				R.drawable.photo_default);
	}

}
