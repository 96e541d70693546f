/*
 * Adapter for the received-gift list built by OthersHarvestedGiftActivity. Each row shows the
 * sender's avatar, nickname, message and time taken from the Gift item. It also shows the gift's
 * name, count and icon, looked up by giftId through LoadManager.GetGift. Rows are recycled through
 * a ViewHolder kept in the view tag. The count and items are read straight from the list given to
 * the constructor.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.Gift;
import com.garrenia.myview.MyImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Others_Gift_Harvest_Adapter extends BaseAdapter{
    private List<Gift> gifts;
    private LayoutInflater minflater;
    private Context mcontext;
    public Others_Gift_Harvest_Adapter(List<Gift> gifts,Context mcontext) {
        this.gifts=gifts;
        this.mcontext=mcontext;
        minflater=LayoutInflater.from(mcontext);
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
    public View getView(int positioin, View contentView, ViewGroup parent) {
        final ViewHolder vh;
        // A new row inflates the layout and stores its six child views in a holder. A recycled row
        // reuses the holder. That reuse is why the gift fields are reset below before they are
        // filled again.
        if(contentView == null){
            vh = new ViewHolder();
            contentView=minflater.inflate(R.layout.gift_harvested_listview_iten,null);
            vh.head_photo_icon=(MyImageView)contentView.findViewById(R.id.head_photo_icon);
            vh.name_txt=(TextView)contentView.findViewById(R.id.name_txt);
            vh.message_txt=(TextView)contentView.findViewById(R.id.message_txt);
            vh.message_time=(TextView)contentView.findViewById(R.id.message_time);
            vh.gift_num=(TextView)contentView.findViewById(R.id.gift_num);
            vh.gift_img=(ImageView)contentView.findViewById(R.id.gift_img);
            contentView.setTag(vh);
        }else{
            vh = (ViewHolder) contentView.getTag();
        }
        Gift gift = gifts.get(positioin);
        LoadManager.getInstance().InitImageLoader(vh.head_photo_icon, gift.getSmallIcon());
        vh.name_txt.setText(gift.getNickName());
        vh.message_txt.setText(gift.getContent());
        vh.message_time.setText(gift.getCreatetime());
        // Gift name and icon come from the local gift lookup, not from the Gift item. gift_num and
        // gift_img are cleared first and filled only when the lookup returns an object.
        vh.gift_num.setText("");
        vh.gift_img.setImageDrawable(null);
        // A null result leaves the row with an empty count and no gift image.
        JSONObject giftJsonOBj = LoadManager.getInstance().GetGift(gift.getGiftId());
        if(giftJsonOBj!=null) {
            Log.e("TAG","-------------------------giftJsonOBj="+giftJsonOBj.toString());
            try {
                // All four keys are read before any view is updated. If any one is missing,
                // getString throws JSONException and gift_num and gift_img stay cleared, even
                // though only the name and icon are displayed.
                String giftGoodsIcon=giftJsonOBj.getString("GoodsIcon");
                String giftType = giftJsonOBj.getString("giftType");
                String giftGoodsName = giftJsonOBj.getString("Goods");
                String giftGoodsPrice = giftJsonOBj.getString("GoodsPrice");
                // Joins the looked-up name and the item's count. For example, a name of "Rose"
                // with giftNum 3 shows "Rosex3".
                vh.gift_num.setText(giftGoodsName+"x"+gift.getGiftNum());
                LoadManager.getInstance().InitImageLoader(vh.gift_img, giftGoodsIcon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contentView;
    }
    public class ViewHolder{
        MyImageView head_photo_icon;
        TextView name_txt;
        TextView message_txt;
        TextView message_time;
        TextView gift_num;
        ImageView gift_img;
    }

}
