/*
 * Feeds a list view with media thumbnails. Each row is inflated from the personal album item
 * layout once, and its image view is cached in a ViewTest holder stored as the view's tag. Every
 * bind loads the item's thumbnail URL into that image through LoadManager. The item id is simply
 * the position.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.Media;

import java.util.ArrayList;
import java.util.List;

public class MediaItemAdapter extends BaseAdapter {
    private List<Media> media;
    private LayoutInflater layoutInflater;
    public MediaItemAdapter(List<Media> media,Context context){
        this.media=media;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (this.media==null){
            this.media=new ArrayList<Media>();
        }
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public Object getItem(int position) {
        return media.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTest holder=null;
        Media medium=media.get(position);
        if(convertView==null){
            holder = new ViewTest();
            // Inflated without a parent, so the layout_* attributes on the item's root are not
            // applied by the inflater.
            convertView = layoutInflater.inflate(R.layout.personal_album_item, null);
            holder.small_img = (ImageView) convertView.findViewById(R.id.small_img);
            convertView.setTag(holder);
        }else{
            holder=(ViewTest)convertView.getTag();
        }
        // Runs on every bind, for new and recycled rows alike, so a reused row shows this
        // position's thumbnail and not the one it showed before.
        LoadManager.getInstance().InitImageLoader(holder.small_img,medium.getThumbnailUrl());
        return convertView;
    }
    class ViewTest {
        ImageView small_img;
    }
}
