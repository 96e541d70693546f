/*
 * Fills each row of an information list from an Information entry and greys out titles the current
 * user has already read. The read ids are fetched once at construction and kept in listMarkedIds,
 * and getView only checks membership. Callers must therefore call notifyMarkIdsChanged after
 * marking an item read, which reloads the ids and redraws the list. Recycled rows are reset on
 * each pass: the video icon, top shadow and thumbnail are set or cleared in both branches.
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.DpToPxUtils;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.entity.Information;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeInfoListAdapter extends BaseAdapter {
	
    private Context context;
    private List<Information> list;
    private LayoutInflater mInflater;
    private boolean isReaded = false;
    private List<String> listMarkedIds;

    public HomeInfoListAdapter(List<Information> list, Context context) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        refreshListMarkedIds();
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

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_info_item, null);
        }
    	ImageView info_img = (ImageView) ViewHolderUtils.get(convertView, R.id.info_img);
    	ImageView video_play_img = (ImageView) ViewHolderUtils.get(convertView, R.id.video_play_img);//视频播放图标
		TextView tv_title = (TextView) ViewHolderUtils.get(convertView, R.id.tv_title);
		TextView txt_time = (TextView) ViewHolderUtils.get(convertView, R.id.txt_time);
		TextView tv_top_shadow = (TextView) ViewHolderUtils.get(convertView, R.id.tv_top_shadow);
		TextView tv_pageView = (TextView) ViewHolderUtils.get(convertView, R.id.tv_pageView);
		TextView txt_comment = (TextView) ViewHolderUtils.get(convertView, R.id.txt_comment);
		RelativeLayout layout = (RelativeLayout) ViewHolderUtils.get(convertView, R.id.layout_image);
		
		Information info = list.get(position);
		
		// Type "2" marks a video entry. Other types hide the play icon with INVISIBLE, which keeps
		// its space.
		if(info.getType().equals("2")){
			video_play_img.setVisibility(View.VISIBLE);
		}else{
			video_play_img.setVisibility(View.INVISIBLE);
		}
		
		
		// The first row has no shadow above it, and every later row shows one.
		if(position == 0){
			tv_top_shadow.setVisibility(View.GONE);
		}else{
			tv_top_shadow.setVisibility(View.VISIBLE);
		}

		if (info.getSmallImage() != null
				&& !info.getSmallImage().equals("")) {
			// The thumbnail is loaded through loadImageAndAdjustSize with 1.0f and a size of 80dp
			// converted to pixels for the screen density.
			LoadManager.getInstance().loadImageAndAdjustSize(info_img, info.getSmallImage(), 1.0f, DpToPxUtils.dip2px(context, 80));
		} else {
			// Clearing the drawable stops a recycled row from showing the previous entry's
			// thumbnail when this entry has none.
			info_img.setImageDrawable(null);
		}
		
		
        isReaded = (null != listMarkedIds && listMarkedIds.contains(info.getNewsId()));
        
        if (isReaded) {
            // Read titles are wrapped in a font tag with colour #aaaaaa and rendered through
            // Html.fromHtml, so the title text becomes part of the markup.
            tv_title.setText(Html.fromHtml("<font color='#aaaaaa'>" + info.getTitle() + "</font>"));
        } else {
            tv_title.setText(info.getTitle());
        }
        
		txt_time.setText(info.getCreateTime());
		tv_pageView.setText(info.getPageView());
		txt_comment.setText(info.getWordsNum());

        return convertView;
    }
    
    /**
     * If there is no self info, or it holds no userId, the list is empty and no title is greyed.
     * Otherwise the ids come from LoadManager for that user with the "0" argument.
     */
    private void refreshListMarkedIds() {
        Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
        if (null == selfInfo) {
            listMarkedIds = new ArrayList<String>();
        } else {
            String selfId = selfInfo.get("userId");
            if (null != selfId) {
                listMarkedIds = LoadManager.getInstance().getMarkReadedIds(selfId, "0");
            } else {
                listMarkedIds = new ArrayList<String>();
            }
        }
    }
    
    public void notifyMarkIdsChanged() {
        refreshListMarkedIds();
        this.notifyDataSetChanged();
    }

}
