/*
 * Binds each GreetUser to a greet_item row, using a view holder so recycled rows skip the view
 * lookups. The list is shared by reference with its owner, so changes show only after
 * notifyDataSetChanged. getView fills in avatar, name, sex background, age, verification badge,
 * unread mark, time and content, then chooses between the normal and red-pack layouts by type. The
 * gift area comes from the flower count and from gift details that LoadManager looks up by gift
 * id.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.GreetUser;
import com.garrenia.myview.MyImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetActivityAdapter extends BaseAdapter {
	private List<GreetUser> greetUsers;
	private Context mcontext;
	private LayoutInflater minflater;
	 
	/**
	 * The list is kept by reference, not copied, so items added or removed by the caller appear on
	 * the next redraw.
	 */
	public GreetActivityAdapter (List<GreetUser> greetUsers,Context mcontext){
		this.greetUsers = greetUsers;
		this.mcontext = mcontext;
		minflater = LayoutInflater.from(mcontext);
		
	}
	
	@Override
	public int getCount() {
		return greetUsers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return greetUsers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is simply the row position.
		return arg0;
	}

	@Override
	public View getView(int positioin, View contentView, ViewGroup arg2) {
		ViewHolder vh = null;
		// A new row is inflated only when there is none to recycle; its holder is stored as the
		// view tag and read back for reused rows.
		if( contentView == null){
			vh = new ViewHolder();
			contentView  = minflater.inflate(R.layout.greet_item, null);
			
			vh.head_photo_icon = (MyImageView) contentView.findViewById(R.id.head_photo_icon);
			vh.sex_layout    = (RelativeLayout)contentView.findViewById(R.id.sex_layout);
			vh.mygift_layout   = (LinearLayout)contentView.findViewById(R.id.mygift_layout);
			vh.line = (TextView) contentView.findViewById(R.id.line);
			vh.name_txt = (TextView) contentView.findViewById(R.id.name_txt);
			vh.time_txt = (TextView) contentView.findViewById(R.id.time_txt);
            vh.flowers_txt = (TextView) contentView.findViewById(R.id.flowers_txt);
			vh.age_txt      = (TextView) contentView.findViewById(R.id.age_txt);
			vh.content_txt = (TextView) contentView.findViewById(R.id.content_txt);
            vh.flowers  = (ImageView) contentView.findViewById(R.id.flowers);
			vh.authenticate_img = (ImageView) contentView.findViewById(R.id.authenticate_img);
			vh.is_read_img     = (ImageView)contentView.findViewById(R.id.is_read_img);
            vh.red_pack_call_layout = (RelativeLayout)contentView.findViewById(R.id.red_pack_call_layout);
            vh.normal_call_layout    = (RelativeLayout)contentView.findViewById(R.id.normal_call_layout);
            vh.red_pack_yuan = (TextView) contentView.findViewById(R.id.red_pack_yuan);
            vh.red_pack_content = (TextView) contentView.findViewById(R.id.red_pack_content);
            vh.create_time_txt = (TextView) contentView.findViewById(R.id.create_time_txt);
			contentView.setTag(vh);
		}else{
			vh = (ViewHolder) contentView.getTag();
		}
		vh.content_txt.setText("向您打了招呼");
		GreetUser greetUset = greetUsers.get(positioin);
        vh.red_pack_call_layout.setVisibility(View.INVISIBLE);
        vh.normal_call_layout.setVisibility(View.VISIBLE);
		LoadManager.getInstance().InitImageLoader(vh.head_photo_icon, greetUset.getUserHeadICon(),R.drawable.person_default);
		vh.name_txt.setText(greetUset.getUserName());
		// "0" selects the female drawable, "1" the male one, and any other value sets resource 0,
		// which removes a background left on a recycled row.
		if(greetUset.getSex().equals("0")){
			vh.sex_layout.setBackgroundResource(R.drawable.female);
		}else if(greetUset.getSex().equals("1")){
			vh.sex_layout.setBackgroundResource(R.drawable.male);
		}else{
			vh.sex_layout.setBackgroundResource(0);
		}
		vh.age_txt.setText(greetUset.getAge());
		if( greetUset.getPhotoVerifyState().equals("1") ){
			vh.authenticate_img.setVisibility(View.VISIBLE);
		}else if(greetUset.getPhotoVerifyState().equals("0")){
			vh.authenticate_img.setVisibility(View.GONE);
		}
		
		// Only "1" shows the unread mark; GreetActivity sets "2" once a row is opened.
		if( greetUset.getReadstatu().equals("1") ){
			vh.is_read_img.setVisibility(View.VISIBLE);
		}else{
			vh.is_read_img.setVisibility(View.INVISIBLE);
		}
        // Type "3" shows the red-pack layout in place of the normal one; each layout hides with
        // INVISIBLE, so it keeps its space.
        if( greetUset.getType().equals("3") ){
            vh.red_pack_call_layout.setVisibility(View.VISIBLE);
            vh.normal_call_layout.setVisibility(View.INVISIBLE);
        }else{
            vh.red_pack_call_layout.setVisibility(View.INVISIBLE);
            vh.normal_call_layout.setVisibility(View.VISIBLE);
        }
		// Content and time go into both layouts, so whichever one is visible has them.
		vh.line.setText(greetUset.getGreetContent());
        vh.red_pack_content.setText(greetUset.getGreetContent());
		vh.time_txt.setText(greetUset.getCreatetime());
        vh.create_time_txt.setText(greetUset.getCreatetime());
        Log.e("TAG","-------------------------greetUset.getGiftid()="+greetUset.getGiftid());
        // Integer.parseInt throws NumberFormatException for a null or non-numeric count. For
        // example, "3" shows the gift area, while "0" hides it but keeps its space.
        int giftNum = Integer.parseInt(greetUset.getFlowersNum());
		if( giftNum > 0 ){
			vh.mygift_layout.setVisibility(View.VISIBLE);
		}else{
			vh.mygift_layout.setVisibility(View.INVISIBLE);
		}
		// When no gift matches the id, the gift text and icon are not set for this row.
		JSONObject  giftJsonOBj =  LoadManager.getInstance().GetGift(greetUset.getGiftid());
		if( giftJsonOBj != null ){
            Log.e("TAG","-------------------------giftJsonOBj="+giftJsonOBj.toString());
			try {
				
				String giftGoodsIcon  = giftJsonOBj.getString("GoodsIcon");
				String giftType       = giftJsonOBj.getString("giftType");
                String  giftGoodsName = giftJsonOBj.getString("Goods");
                String giftGoodsPrice = giftJsonOBj.getString("GoodsPrice");

                // Joins the gift name, "x" and the raw count string, e.g. a count of "2" gives the
                // name followed by "x2".
                vh.flowers_txt.setText(giftGoodsName+"x"+greetUset.getFlowersNum());
                LoadManager.getInstance().InitImageLoader(vh.flowers,giftGoodsIcon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        return contentView;
	}
	
	public class ViewHolder{
		MyImageView head_photo_icon;
		RelativeLayout sex_layout;
		LinearLayout   mygift_layout;
		TextView line;
		TextView   name_txt,time_txt,flowers_txt;
		TextView age_txt;
        TextView content_txt;
		ImageView flowers,authenticate_img,is_read_img;



        RelativeLayout red_pack_call_layout,normal_call_layout;
        TextView red_pack_yuan,red_pack_content,create_time_txt;

	}

}
