/*
 * Shows a list of PhotoVideoEntity items as square tiles sized for a four-column grid. Each tile
 * is either an "add" button (when the entity's imageaddsmall is "1") or the item's picture, with a
 * play overlay for type "2". The constructors work out the tile side from screen metrics, and
 * state picks the add icon: 1 for pictures, anything else for video. getView reuses row views
 * through a ViewTest holder kept in the view's tag. The mCount field decides whether a rebind of
 * position 0 starts a new image load.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.PhotoVideoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConfigPictureAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only holds
	 * meaning within one call.
	 */
	private ViewTest holder = null;
	private LayoutInflater layoutInflater;
	/**
	 * Defaults to 1, which the ImageLoader-only constructor leaves unchanged.
	 */
	private int state = 1;
	/**
	 * Becomes 1 after position 0 is first loaded and goes back to 0 once any other position loads.
	 */
	private int mCount = 0;
	/**
	 * Tile side in pixels. For example, a 1080 px screen at density 3 gives padding 30 and spacing
	 * 6, so (1080 - 60 - 18) / 4 = 250 after integer division.
	 */
	private int weith;
	private List<PhotoVideoEntity> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Marker value in imageaddsmall for the trailing "add" tile, which gets no image load.
	 */
	private final String IS_LAST_ONE = "1";
	
	/**
	 * Leaves imageLoader and options null; only state and the tile width are set up.
	 */
	public ConfigPictureAdapter(List<PhotoVideoEntity> list,Context context,int state)
	{

		this.list = list;
		this.context = context;
		this.state = state;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen_witdh = dm.widthPixels;
		int padding = (int) (10 * dm.density);
		int verticalSpacing = (int) (2 * dm.density);
		weith = (screen_witdh - padding * 2 - verticalSpacing * 3) / 4;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public ConfigPictureAdapter(List<PhotoVideoEntity> list,Context context,ImageLoader imageLoader,DisplayImageOptions options)
	{

		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen_witdh = dm.widthPixels;
		int padding = (int) (10 * dm.density);
		int verticalSpacing = (int) (2 * dm.density);
		weith = (screen_witdh - padding * 2 - verticalSpacing * 3) / 4;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public ConfigPictureAdapter(List<PhotoVideoEntity> list,Context context,ImageLoader imageLoader,DisplayImageOptions options,int state)
	{

		this.list = list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.state = state;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen_witdh = dm.widthPixels;
		int padding = (int) (10 * dm.density);
		int verticalSpacing = (int) (2 * dm.density);
		weith = (screen_witdh - padding * 2 - verticalSpacing * 3) / 4;
		layoutInflater = (LayoutInflater) context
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

		
		if (convertView == null) {
			holder = new ViewTest();
			// With a null root the inflated view has no layout params, so the square AbsListView
			// params are set explicitly just below.
			convertView = layoutInflater.inflate(R.layout.choose_pic_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView_pic_show);
			holder.image_video_play = (ImageView) convertView
					.findViewById(R.id.image_video_play);
			holder.layout_pic_show = (RelativeLayout) convertView
					.findViewById(R.id.layout_pic_show);
			holder.count = 0;
            convertView.setLayoutParams(new AbsListView.LayoutParams(weith,
                    weith));

            // FrameLayout params fit this layout into its parent, and give it the same square side
            // as the row.
            holder.layout_pic_show.setLayoutParams(new FrameLayout.LayoutParams(weith,
                    weith));
            
			holder.imageView_pic_add = (ImageView) convertView
					.findViewById(R.id.imageView_pic_add);
			holder.image_close_delete = (LinearLayout) convertView
					.findViewById(R.id.image_close_delete);
				
			if (state != 1) {
				holder.imageView_pic_add.setImageResource(R.drawable.btn_addvideo);
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewTest) convertView.getTag();
		}

		
		if (holder.imageView_pic_add == null) {
			convertView = null;
			
		} else
		{
			if (holder.imageView == null) {
				convertView = null;
			}
			else
			{
				if (list.get(position).getType() != null) {
					if (list.get(position).getType().equals("2")) {
						holder.image_video_play.setVisibility(View.VISIBLE);
					}else
					{
						holder.image_video_play.setVisibility(View.GONE);
					}
				}else
				{
					holder.image_video_play.setVisibility(View.GONE);
				}
					
				
				// A "1" in imageaddsmall marks the add tile, which shows only the add icon; other
				// tiles show the picture. The delete layout is hidden either way.
				if (list.get(position).getImageaddsmall().equals("1")) {
					holder.imageView_pic_add.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.GONE);
					holder.image_close_delete.setVisibility(View.GONE);
				}else
				{
					holder.imageView_pic_add.setVisibility(View.GONE);
					holder.imageView.setVisibility(View.VISIBLE);
					holder.image_close_delete.setVisibility(View.GONE);
				}
				// Applied on every bind, so this replaces the icon set at inflation time.
				if (state == 1) {
					holder.imageView_pic_add.setImageDrawable(context.getResources().getDrawable(R.drawable.addpic_pressed));
				}else
				{
					holder.imageView_pic_add.setImageDrawable(context.getResources().getDrawable(R.drawable.addpic_video));
				}
				// Images are requested when position equals the parent's current child count, for any
				// non-zero position, or for position 0 when mCount is 0. Other calls only refresh
				// visibility and icons.
				if (parent.getChildCount() == position || position != 0 || mCount == 0) {
					
					// Tags the picture view with its entity so the item can be read back from the
					// view.
					holder.imageView.setTag(list.get(position));
				// The load URL is the same imageaddsmall string that was compared against "1"
				// above.
				String imgeUrl 	= getSmallImage(position);
				
				if (position == 0 && mCount == 0) {
					mCount++;
					if (!list.get(position).getImageaddsmall().equals(IS_LAST_ONE)) {
						LoadManager.getInstance().InitImageLoader(holder.imageView, imgeUrl,R.drawable.normal);
					}
				}else if (position == 0 && mCount >= 1) {
					
					// Starts a new load only when the library has no load pending for this view
					// and the picture is visible, so repeated binds of position 0 do not restart a
					// load.
					if (ImageLoader.getInstance().getLoadingUriForView(holder.imageView) == null) {
						if(holder.imageView.getVisibility() == View.VISIBLE){
							LoadManager.getInstance().InitImageLoader(holder.imageView, imgeUrl,R.drawable.normal);
						}
					}
					
				}
				else
				{
					
					
					if (!list.get(position).getImageaddsmall().equals(IS_LAST_ONE)) {
						LoadManager.getInstance().InitImageLoader(holder.imageView, imgeUrl,R.drawable.normal);	
					}
					// Any other position re-arms the first-load branch for the next bind of
					// position 0.
					mCount = 0;
				}
				}
			}
			
		}
			
		return convertView;
	}

	private String getSmallImage(int position) {
		PhotoVideoEntity photoVideoEntity = list.get(position);
		return photoVideoEntity.getImageaddsmall();
	}


	/**
	 * Holds the child views of one tile so recycled rows skip findViewById.
	 */
	class ViewTest {
		ImageView imageView;
		ImageView image_video_play;
		RelativeLayout layout_pic_show;
		ImageView imageView_pic_add;
		int count;
		LinearLayout image_close_delete;
	}
}
