/*
 * Renders either visitor or praiser rows into the same greet_item layout, selected by the islook
 * flag given at construction. It holds the activity's lists by reference, so the count and the
 * rows follow whatever the activity has appended when notifyDataSetChanged is called. getView
 * inflates or recycles a row and caches its child views in a ViewHolder tag. It then sets each
 * view the current mode touches, so a recycled row does not keep stale state from its previous
 * item. Tapping the avatar in either mode opens that row's user profile.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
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
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.entity.PraiseUser;
import com.garrenia.entity.VisitUser;
import com.garrenia.myview.MyImageView;

import java.util.List;

public class LookPraiseAdapter extends BaseAdapter {
	private List<VisitUser> userVisits;
	private List<PraiseUser> userPraise;
	private Context mcontext;
	private LayoutInflater minflater;
	/**
	 * Fixed at construction. getCount, getItem and getView read only the list it selects; the
	 * other list is never read.
	 */
	private boolean islook;

	public LookPraiseAdapter( List<VisitUser> userVisits, List<PraiseUser> userPraise,Context mcontext,boolean islook) {
		this.userVisits = userVisits;
		this.userPraise = userPraise;
		this.islook = islook;
		this.mcontext = mcontext;
		// The inflater is built once from the context passed to the constructor.
		minflater = LayoutInflater.from(mcontext);
	}
	@Override
	public int getCount() {
		if(islook){
			return userVisits.size();
		}else{
			return userPraise.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(islook){
			return userVisits.get(position);
		}else{
			return userPraise.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id. No entity field is used.
		return position;
	}

	@Override
	public View getView(int positioin, View contentView, ViewGroup parent) {
		ViewHolder vh;
		// Only a newly inflated row looks up its child views. Recycled rows take the holder from
		// their tag, so findViewById does not run on every bind.
		if(contentView == null){
			vh = new ViewHolder();
			// Inflating with a null parent means the inflater does not apply the root layout
			// parameters from the XML.
			contentView = minflater.inflate(R.layout.greet_item, null);
			vh.head_photo_icon = (MyImageView) contentView.findViewById(R.id.head_photo_icon);
			vh.sex_layout = (RelativeLayout) contentView.findViewById(R.id.sex_layout);
			vh.mygift_layout = (LinearLayout) contentView.findViewById(R.id.mygift_layout);
			vh.line = (TextView) contentView.findViewById(R.id.line);
			vh.name_txt = (TextView) contentView.findViewById(R.id.name_txt);
			vh.time_txt = (TextView) contentView.findViewById(R.id.time_txt);
			vh.flowers_txt = (TextView) contentView.findViewById(R.id.flowers_txt);
			vh.age_txt = (TextView) contentView.findViewById(R.id.age_txt);
			vh.content_txt = (TextView) contentView.findViewById(R.id.content_txt);
			vh.flowers = (ImageView) contentView.findViewById(R.id.flowers);
			vh.authenticate_img = (ImageView) contentView.findViewById(R.id.authenticate_img);
			vh.is_read_img = (ImageView) contentView.findViewById(R.id.is_read_img);
			vh.brand_img_name = (ImageView) contentView.findViewById(R.id.brand_img_name);
			vh.pic_img = (ImageView) contentView.findViewById(R.id.pic_img);
			vh.right_arrow = (ImageView) contentView.findViewById(R.id.right_arrow);
			vh.expert_image = (ImageView) contentView.findViewById(R.id.expert_image);
			vh.image_level = (ImageView) contentView.findViewById(R.id.image_level);
			vh.image_self_car = (ImageView) contentView.findViewById(R.id.image_self_car);
			contentView.setTag(vh);
		}else{
			vh = (ViewHolder) contentView.getTag();
		}
		if(islook){
			final VisitUser userVisit = userVisits.get(positioin);
			LoadManager.getInstance().InitImageLoader(vh.head_photo_icon,userVisit.getSmallIcon(),R.drawable.person_default);
			vh.name_txt.setText(userVisit.getNickName());
			String userType = userVisit.getUserType();
			// userType "1" shows the expert badge and "2" the talent badge. Any other value hides
			// the badge but keeps its space (INVISIBLE).
			if(userType.equals("1")){
				vh.expert_image.setVisibility(View.VISIBLE);
				vh.expert_image.setImageResource(R.drawable.expert_image);
			}else if(userType.equals("2")){
				vh.expert_image.setVisibility(View.VISIBLE);
				vh.expert_image.setImageResource(R.drawable.talent_image);
			}else{
				vh.expert_image.setVisibility(View.INVISIBLE);
			}
			vh.age_txt.setText(userVisit.getBirthday());
			if(userVisit.getPhotoVerifyState().equals("1")){
				vh.authenticate_img.setVisibility(View.VISIBLE);
			}else{
				vh.authenticate_img.setVisibility(View.GONE);
			}
			// Visit rows force content_txt visible and show the labels there. line gets the same
			// text but stays hidden.
			vh.content_txt.setVisibility(View.VISIBLE);
			vh.content_txt.setText(userVisit.getLabels());
			vh.line.setVisibility(View.GONE);
			vh.line.setText(userVisit.getLabels());
			// readstatu "1" shows the read marker. Otherwise INVISIBLE keeps the row layout the
			// same width.
			if(userVisit.getReadstatu().equals("1")){
				vh.is_read_img.setVisibility(View.VISIBLE);
			}else{
				vh.is_read_img.setVisibility(View.INVISIBLE);
			}
			// A gender other than "0" or "1" clears the recycled background.
			if(userVisit.getGender().equals("0")){
				vh.sex_layout.setBackgroundResource(R.drawable.male);
			}else if(userVisit.getGender().equals("1")){
				vh.sex_layout.setBackgroundResource(R.drawable.female);
			}else{
				vh.sex_layout.setBackgroundResource(0);
			}
			vh.time_txt.setText(userVisit.getCreatetime());
			// Visit rows hide the gift area but keep its space, while praise rows set it to GONE.
			vh.mygift_layout.setVisibility(View.INVISIBLE);
			String nowExposeCar = userVisit.getNowExposeCar();
			// Any value other than "0" is treated as a car detail key: its "brandIcon" entry from
			// getCarLogoByDetail is loaded into image_self_car. A value of "0" removes the car
			// badge.
			if(!nowExposeCar.equals("0")){
				vh.image_self_car.setVisibility(View.VISIBLE);
				String brandIcon = LoadManager.getInstance().getCarLogoByDetail(nowExposeCar).get("brandIcon");
				LoadManager.getInstance().InitImageLoader(vh.image_self_car,brandIcon);
			}else{
				vh.image_self_car.setVisibility(View.GONE);
			}
			String level = userVisit.getLevel();
			// getLevelIcon maps the level string to a drawable resource id for the level badge.
			vh.image_level.setImageResource(LoadManager.getInstance().getLevelIcon(level));

			// A new listener is set on each bind, so a recycled avatar opens the profile of the
			// row now shown, captured through the final local.
			vh.head_photo_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, OthersDetailActivity.class);
					intent.putExtra("userID", userVisit.getUserId());
					mcontext.startActivity(intent);
				}
			});
		}else{
			// The praise branch mirrors the visit branch, but it null-checks photo state and
			// gender, colours the content text black and may show a thumbnail.
			final PraiseUser userVisit = userPraise.get(positioin);
			LoadManager.getInstance().InitImageLoader(vh.head_photo_icon,userVisit.getSmallIcon(),R.drawable.person_default);
			vh.name_txt.setText(userVisit.getNickName());
			String userType = userVisit.getUserType();
			if(userType.equals("1")){
				vh.expert_image.setVisibility(View.VISIBLE);
				vh.expert_image.setImageResource(R.drawable.expert_image);
			}else if(userType.equals("2")){
				vh.expert_image.setVisibility(View.VISIBLE);
				vh.expert_image.setImageResource(R.drawable.talent_image);
			}else{
				vh.expert_image.setVisibility(View.INVISIBLE);
			}
			vh.age_txt.setText(userVisit.getBirthday());
			// A null state defaults to an empty string, which falls into the hidden branch.
			String PhotoVerifyState = "";
			if(userVisit.getPhotoVerifyState() != null){
				PhotoVerifyState = userVisit.getPhotoVerifyState();
			}
			if(PhotoVerifyState.equals("1")){
				vh.authenticate_img.setVisibility(View.VISIBLE);
			}else{
				vh.authenticate_img.setVisibility(View.GONE);
			}
			// Prefixes the labels with the word for "praised", so labels "X" render as 赞了X.
			vh.content_txt.setText("赞了"+userVisit.getLabels());
			vh.content_txt.setTextColor(mcontext.getResources().getColor(R.color.black));
			vh.line.setVisibility(View.GONE);
			vh.line.setText(userVisit.getLabels());
			if(userVisit.getReadstatu().equals("1")){
				vh.is_read_img.setVisibility(View.VISIBLE);
			}else{
				vh.is_read_img.setVisibility(View.INVISIBLE);
			}
			String gender = "";
			if(userVisit.getGender() != null){
				gender = userVisit.getGender();
			}
			if(gender.equals("0")){
				vh.sex_layout.setBackgroundResource(R.drawable.male);
			}else if(gender.equals("1")){
				vh.sex_layout.setBackgroundResource(R.drawable.female);
			}else{
				vh.sex_layout.setBackgroundResource(0);
			}
			vh.time_txt.setText(userVisit.getCreatetime());
			String nowExposeCar = userVisit.getNowExposeCar();
			if(!nowExposeCar.equals("0")){
				vh.image_self_car.setVisibility(View.VISIBLE);
				String brandIcon = LoadManager.getInstance().getCarLogoByDetail(nowExposeCar).get("brandIcon");
				LoadManager.getInstance().InitImageLoader(vh.image_self_car,brandIcon);
			}else{
				vh.image_self_car.setVisibility(View.GONE);
			}
			String level = userVisit.getLevel();
			vh.image_level.setImageResource(LoadManager.getInstance().getLevelIcon(level));
			vh.head_photo_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, OthersDetailActivity.class);
					intent.putExtra("userID", userVisit.getUserId());
					mcontext.startActivity(intent);
				}
			});

			// Praise rows hide the gift area and both flower views, so recycled rows show none of
			// them.
			vh.mygift_layout.setVisibility(View.GONE);
			vh.flowers_txt.setVisibility(View.GONE);
			vh.flowers.setVisibility(View.GONE);

			String imageUrl = userVisit.getImageurl();
			// A non-empty image URL shows the thumbnail in place of the right arrow. A null or
			// empty URL shows the arrow and hides the thumbnail.
			if (imageUrl != null && !imageUrl.isEmpty()) {
				vh.right_arrow.setVisibility(View.GONE);
				vh.pic_img.setVisibility(View.VISIBLE);
				LoadManager.getInstance().InitImageLoader(vh.pic_img, userVisit.getImageurl());
			}else{
				vh.right_arrow.setVisibility(View.VISIBLE);
				vh.pic_img.setVisibility(View.GONE);
			}
		}
		// Both views end up hidden for every row in either mode, after the branches above have set
		// them.
		vh.sex_layout.setVisibility(View.GONE);
		vh.authenticate_img.setVisibility(View.GONE);
		return contentView;
	}

	/**
	 * Per-row cache of the greet_item child views. It is stored in the row's tag and filled only
	 * when a row is inflated.
	 */
	public class ViewHolder{
		MyImageView head_photo_icon;
		TextView time_txt,name_txt, age_txt,line,content_txt, flowers_txt;
		LinearLayout mygift_layout;
		ImageView is_read_img,flowers, authenticate_img,image_level, brand_img_name,pic_img,right_arrow,expert_image;
		RelativeLayout sex_layout;
		ImageView image_self_car;
	}
}
