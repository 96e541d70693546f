/*
 * Binds a list of Gift entries to gift_gridview_item views. Each cell loads the gift icon through
 * LoadManager and shows the gift name and its price followed by "金币". The count and items are read
 * directly from the list passed to the constructor, so later changes to that list appear on the
 * next refresh.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.Gift;

import java.util.List;

public class OthersSendGiftAdpter extends BaseAdapter {
    private List<Gift> gifts;
    private Context mcontext;
    private LayoutInflater mInflater;
    public OthersSendGiftAdpter(Context mcontext,List<Gift> gifts) {
        this.mcontext=mcontext;
        this.gifts=gifts;
        mInflater = LayoutInflater.from(mcontext);
    }
    @Override
    public int getCount() {
        return gifts.size();
    }
    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int positon, View contentView, ViewGroup parent) {
        final ViewHolder vh;
        // A null contentView means a new cell. Its three child views are looked up once and kept
        // in a ViewHolder stored in the tag. Recycled cells fetch the holder back from the tag,
        // which skips repeated findViewById calls.
        if(contentView == null){
            vh = new ViewHolder();
            contentView = mInflater.inflate(R.layout.gift_gridview_item, null);
            vh.gift_img = (ImageView) contentView.findViewById(R.id.gift_img);
            vh.gift_name_txt = (TextView) contentView.findViewById(R.id.gift_name_txt);
            vh.gift_coin_txt = (TextView) contentView.findViewById(R.id.gift_coin_txt);
            contentView.setTag(vh);
        }else{
            vh = (ViewHolder) contentView.getTag();
        }
        Gift gidt=gifts.get(positon);
        LoadManager.getInstance().InitImageLoader(vh.gift_img,gidt.getGoodsIcon());
        vh.gift_name_txt.setText(gidt.getGoodsName());
        // The price is appended as-is. For example, a price of 20 shows "20金币".
        vh.gift_coin_txt.setText(gidt.getGoodsPrice()+"金币");
        return contentView;
    }
    class ViewHolder{
        TextView gift_name_txt;
        TextView gift_coin_txt;
        ImageView gift_img;
    }
}
