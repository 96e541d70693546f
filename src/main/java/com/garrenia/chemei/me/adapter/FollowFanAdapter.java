/*
 * Binds a list of users into fixed-size grid cells. Each cell shows the avatar, name, age, gender
 * badge, location, body measurements, user-type badge, car brand logo and an unread badge. The
 * constructor computes one cell size from the screen metrics, and getView applies it to every
 * newly inflated cell. The isFollow flag decides whether unread users get the new-member badge:
 * only when it is false.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.StatusedUser;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.manager.ImageViewManager;
import com.garrenia.chemei.util.DateUtil;

import java.util.List;

public class FollowFanAdapter extends BaseAdapter {

    class Holder {
        ImageView newMemberView, image_car_logo, photoView, genderView, expert_image;
        RelativeLayout genderAgeView;
        TextView ageView, locationView, heightView, weightView, tv_userName;
    }

    private List<StatusedUser> list;
    private Context context;
    /**
     * Decides the list mode. When true, the unread badge is never shown.
     */
    private boolean isFollow;

    private int itemWidth;
    private int itemHeight;


    public FollowFanAdapter(List<StatusedUser> list, Context context, boolean isFollow) {
        this.list = list;
        this.context = context;
        this.isFollow = isFollow;
        // Cells are sized for two columns separated by a 3dp gap, with an aspect ratio of 610 to
        // 850. For example, width 1080 and density 3 give gap 9, itemWidth (1080 - 9) / 2 + 1 =
        // 536, and itemHeight 536 * 850 / 610 + 1 = 747. The +1 offsets integer truncation.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int gap = (int)(dm.density * 3) ;
        itemWidth = (dm.widthPixels - gap) / 2 + 1;
        itemHeight = itemWidth * 850 / 610 + 1;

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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_follows_item, parent, false);
            // Layout params are applied only at inflation. Recycled cells keep them, so every cell
            // has the same size.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(layoutParams);
            holder.newMemberView = (ImageView) convertView.findViewById(R.id.new_member_view);
            holder.image_car_logo = (ImageView) convertView.findViewById(R.id.image_car_logo);


            holder.genderAgeView = (RelativeLayout) convertView.findViewById(R.id.gender_age_view);
            holder.genderView = (ImageView) holder.genderAgeView.findViewById(R.id.gender_view);
            holder.ageView = (TextView) holder.genderAgeView.findViewById(R.id.age_view);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageView_chat_icon);

            holder.expert_image = (ImageView)convertView.findViewById(R.id.expert_image);


            holder.locationView = (TextView) convertView.findViewById(R.id.textView_chat_location);
            holder.heightView = (TextView) convertView.findViewById(R.id.textView_chat_height);
            holder.weightView = (TextView) convertView.findViewById(R.id.textView_chat_weight);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }

        StatusedUser user = list.get(position);

        // The badge shows only for unread users when isFollow is false. Read users and follow mode
        // both hide it, using INVISIBLE so the space is kept.
        if (user.getReadStatus() == StatusedUser.UserReadStatus.UNREAD){
            if (isFollow) {
                holder.newMemberView.setVisibility(View.INVISIBLE);
            } else {
                holder.newMemberView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.newMemberView.setVisibility(View.INVISIBLE);
        }

        // User type "1" shows the expert image and "2" shows the talent image. Any other type
        // hides the badge, keeping its space.
        String userType = user.getUser().getUserType();
        if (userType.equals("1")) {
            holder.expert_image.setVisibility(View.VISIBLE);
            holder.expert_image.setImageResource(R.drawable.detail_expert_image);
        } else if (userType.equals("2")) {
            holder.expert_image.setVisibility(View.VISIBLE);
            holder.expert_image.setImageResource(R.drawable.detail_talent_image);
        } else {
            holder.expert_image.setVisibility(View.INVISIBLE);
        }


        // Only Female gets the female styling. Every other gender value, including unset, falls
        // back to the male background and icon.
        if (user.getUser().getGender() == User.Gender.Female) {
            holder.genderAgeView.setBackgroundResource(R.drawable.gender_female_background);
            holder.genderView.setImageResource(R.drawable.img_female);
        } else {
            holder.genderAgeView.setBackgroundResource(R.drawable.gender_male_background);
            holder.genderView.setImageResource(R.drawable.img_male);
        }
        Log.i("--AAA-->", "-->" +DateUtil.getAgeFromDate(user.getUser().getBirthday()));

        holder.tv_userName.setText(user.getUser().getNickName());
        // Age is computed from the birthday by DateUtil. Appending "" turns the number into text
        // so setText does not treat it as a resource id.
        holder.ageView.setText(DateUtil.getAgeFromDate(user.getUser().getBirthday()) + "");
        holder.locationView.setText(user.getUser().getLocation().toString());
        Log.i("--FFF--->", user.getUser().toString());

        // A measurement of zero is treated as unset and clears the text. Non-zero values get a
        // unit suffix.
        if (user.getUser().getWeight() == 0) {
            holder.heightView.setText("");
        } else {
            holder.heightView.setText(user.getUser().getWeight() + "kg");
        }

        if (user.getUser().getHeight() == 0) {
            holder.weightView.setText("");
        } else {
            holder.weightView.setText(user.getUser().getHeight() + "cm");
        }


        // A brand id that is null, empty or "0" means no car, so the logo is hidden. Otherwise the
        // brandIcon entry of LoadManager's brand lookup is loaded into the logo view.
        if (user.getUser().getCarBrandId() == null || user.getUser().getCarBrandId().equals("") || user.getUser().getCarBrandId().equals("0")) {
            holder.image_car_logo.setVisibility(View.INVISIBLE);
        } else {
            holder.image_car_logo.setVisibility(View.VISIBLE);

            // 根据品牌id去找图标
            String brandICon = LoadManager.getInstance().getCarLogoByDetail(user.getUser().getCarBrandId()).get("brandIcon");
            LoadManager.getInstance().InitImageLoader(holder.image_car_logo, brandICon);
        }

        // The avatar always loads the thumbnail URL, not the full image.
        ImageViewManager.getInstance().loadImage(holder.photoView, user.getUser().getIcon().getThumbnailUrl());


        return convertView;
    }

}
