/*
 * Binds a list of blocked users into rows and lets each row remove its user from the server-side
 * block list. getView reuses row views through a ViewHolder kept in the view's tag. It fills the
 * avatar, name, badge, gender background, age and ID from the list entry at that position, and
 * wires the delete area to a confirmation dialog. Confirming calls deleteBlack, which posts the
 * user ID. Only on success does it remove the entry from the same list object the caller passed in
 * and refresh the rows, so the owner sees the change in its own list.
 */
package com.garrenia.setting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.BlackBaseInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ClearMessageDialog;
import com.garrenia.myview.MyImageView;

import java.util.List;

import org.json.JSONObject;

public class BackListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list reference rather than a copy, so removals here and additions made by
	 * the owner both act on one list; getCount reads its current size each time.
	 */
	private List<BlackBaseInfo> list;
	
	
	
	public BackListAdapter(Context context,List<BlackBaseInfo> list) {
		super();
		this.context = context;
		this.list = list;
		
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; otherwise the holder saved in
		// the tag is reused, so every field below must be set again for each position or values
		// from an earlier row would remain.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_blacklist, null);
			holder=new ViewHolder();
			holder.head_photo_icon=(MyImageView) convertView.findViewById(R.id.head_photo_icon);
			holder.name_txt=(TextView) convertView.findViewById(R.id.name_txt);
			holder.age_txt=(TextView) convertView.findViewById(R.id.age_txt);
			holder.tv_carId=(TextView) convertView.findViewById(R.id.tv_carId);
			holder.rel_delete=(RelativeLayout) convertView.findViewById(R.id.rel_delete);
			holder.sex_layout=(RelativeLayout) convertView.findViewById(R.id.sex_layout);
			holder.authenticate_img=(ImageView) convertView.findViewById(R.id.authenticate_img);
			holder.expert_image=(ImageView) convertView.findViewById(R.id.expert_image);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.rel_delete.setTag(position);
		// The listeners capture currentPosition, so a confirmed delete targets the entry that was
		// at this index when the row was last bound; a recycled row gets a fresh listener on each
		// bind, replacing the old one.
		final int currentPosition = position;
		Log.i("--YYY-->",""+list.get(position).getSmallIcon());
		// The icon string must be non-null because it is trimmed before being handed to the
		// loader; person_default is the placeholder image.
		LoadManager.getInstance().InitImageLoader(holder.head_photo_icon, list.get(position).getSmallIcon().trim(), R.drawable.person_default);
		holder.name_txt.setText(list.get(position).getNickName());
		// userType must be non-null since equals is called on it: "1" shows the expert badge, "2"
		// the talent badge, and any other value hides the badge while keeping its space
		// (INVISIBLE, not GONE).
		String cerType = list.get(position).getUserType();
		if (cerType.equals("1")) {
			holder.expert_image.setVisibility(View.VISIBLE);
			holder.expert_image.setImageResource(R.drawable.expert_image);
		}else if (cerType.equals("2")) {
			holder.expert_image.setVisibility(View.VISIBLE);
			holder.expert_image.setImageResource(R.drawable.talent_image);
		}else{
			holder.expert_image.setVisibility(View.INVISIBLE);
		}
		
		// Gender "1" selects the female background; every other value, including null, gets the
		// male one.
		if("1".equals(list.get(position).getGender())){
			holder.sex_layout.setBackgroundResource(R.drawable.female);
		}else{
			holder.sex_layout.setBackgroundResource(R.drawable.male);
		}
		String birthday = list.get(position).getBirthday();
		String age = DateUtil.getAge(birthday);
		holder.age_txt.setText(age);
		holder.tv_carId.setText("车评家ID："+list.get(position).getUserId());
			
		if ((Integer) holder.rel_delete.getTag() == position) {
			holder.rel_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ClearMessageDialog clearMessageDialog = new ClearMessageDialog(context, "您确定把对方从自己的黑名单列表内删除");
					clearMessageDialog.ShowDialog(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog routes both its buttons to this listener: send_gift_txt
							// only closes it, while confirm_txt starts the delete request and
							// closes the dialog at once, without waiting for the reply.
							switch (v.getId()) {
							case R.id.send_gift_txt:
								clearMessageDialog.dismissDialog();
								break;
							case R.id.confirm_txt:
								deleteBlack(list.get(currentPosition).getUserId(),currentPosition);
								clearMessageDialog.dismissDialog();
								break;
							default:
								break;
							}
						}
					});
				}
			});
		}
		
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		MyImageView head_photo_icon;//用户头像
		TextView name_txt;//用户姓名
		TextView age_txt;//用户年龄
		TextView tv_carId;//用户车评家ID
		RelativeLayout rel_delete;//删除
		RelativeLayout sex_layout;
		ImageView authenticate_img;
		ImageView expert_image;
		
	}
	/**
	 * 删除黑名单列表中的某一个人
	 * @param tuserid
	 * @param position
	 */
	public void deleteBlack(String tuserid,final int position){
		// Posts tuserid to DEL_BLACKlIST; onFail leaves the list untouched. On success
		// list.remove(position) takes out the entry at that index and the rows after it shift up,
		// e.g. deleting index 3 of 5 entries makes the former index 4 become index 3.
		ApiNewPostService postService=new ApiNewPostService(new String[]{"tuserid"}, new String[]{tuserid}, null,new StaticData.OnCallBackForResponse() {
			
			@Override
			public void onSuccess(JSONObject jsonObj) {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				list.remove(position);
				notifyDataSetChanged();
			}
			
			@Override
			public void onFail(int errCode) {
				
			}
		});
		postService.showDialog(context);
		postService.isShowToast();
		postService.execute(Utils.DEL_BLACKlIST);
	}
	

}
