/*
 * Binds AwardUser entries to rows of the greet_item layout: avatar, name, badge, sex background,
 * age, verify badge, time and reward amount. getView inflates a row only when no recycled view is
 * offered, caches its child views in a ViewHolder stored as the row's tag, and reuses that holder
 * on later calls. The owning activity shares its list with the adapter, so new data appears after
 * it refills the list and calls notifyDataSetChanged.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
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
import com.garrenia.entity.AwardUser;
import com.garrenia.helper.DateUtil;
import com.garrenia.myview.MyImageView;

import java.util.List;

public class AwardUsersAdapter extends BaseAdapter {
    private List<AwardUser> awardUsers;
    private Context mcontext;
    private LayoutInflater minflater;

    /**
     * The list is kept by reference, so the owner changes it and then calls notifyDataSetChanged
     * to redraw.
     */
    public AwardUsersAdapter(List<AwardUser> awardUsers, Context mcontext) {
        super();
        this.awardUsers = awardUsers;
        this.mcontext = mcontext;
        minflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return awardUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return awardUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = minflater.inflate(R.layout.greet_item, null);
            vh.head_photo_icon = (MyImageView) convertView
                    .findViewById(R.id.head_photo_icon);
            vh.sex_layout = (RelativeLayout) convertView
                    .findViewById(R.id.sex_layout);
            vh.mygift_layout = (LinearLayout) convertView
                    .findViewById(R.id.mygift_layout);
            vh.line = (TextView) convertView.findViewById(R.id.line);
            vh.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
            vh.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
            vh.flowers_txt = (TextView) convertView.findViewById(R.id.flowers_txt);
            vh.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
            vh.content_txt = (TextView) convertView
                    .findViewById(R.id.content_txt);
            vh.flowers = (ImageView) convertView.findViewById(R.id.flowers);
            vh.authenticate_img = (ImageView) convertView.findViewById(R.id.authenticate_img);
            vh.is_read_img = (ImageView) convertView.findViewById(R.id.is_read_img);
            vh.brand_img_name = (ImageView) convertView.findViewById(R.id.brand_img_name);
            vh.pic_img = (ImageView) convertView.findViewById(R.id.pic_img);
            vh.expert_image = (ImageView) convertView.findViewById(R.id.expert_image);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Every value below is set on each bind, since a reused row still shows the previous
        // user's data.
        final AwardUser awardUser = awardUsers.get(position);

        LoadManager.getInstance().InitImageLoader(vh.head_photo_icon, awardUser.getSmallIcon(), R.drawable.person_default);
        vh.name_txt.setText(awardUser.getNickName());

        String expertType = awardUser.getUserType();
        // Type "1" shows the expert badge and "2" the talent badge; anything else hides it while
        // keeping its space.
        if (expertType.equals("1")) {
            vh.expert_image.setVisibility(View.VISIBLE);
            vh.expert_image.setImageResource(R.drawable.expert_image);
        } else if (expertType.equals("2")) {
            vh.expert_image.setVisibility(View.VISIBLE);
            vh.expert_image.setImageResource(R.drawable.talent_image);
        } else {
            vh.expert_image.setVisibility(View.INVISIBLE);
        }

        // A null gender becomes empty and falls to the last branch; "0" gets the male background
        // and "1" the female one.
        String sex = "";
        if (awardUser.getGender() != null) {
            sex = awardUser.getGender();
        }
        if (sex.equals("0")) {
            vh.sex_layout.setBackgroundResource(R.drawable.male);
        } else if (sex.equals("1")) {
            vh.sex_layout.setBackgroundResource(R.drawable.female);
        } else {
            // Resource 0 clears the background, so a reused row drops an earlier user's sex icon.
            vh.sex_layout.setBackgroundResource(0);
        }

        // Age is worked out by DateUtil.getAge from the stored birthday.
        vh.age_txt.setText(DateUtil.getAge(awardUser.getBirthday()));

        // Only a photo verify state of "1" shows the badge; otherwise it is GONE and takes no
        // room.
        if (awardUser.getPhotoVerifyState().equals("1")) {
            vh.authenticate_img.setVisibility(View.VISIBLE);
        } else {
            vh.authenticate_img.setVisibility(View.GONE);
        }
        vh.time_txt.setText(DateUtil.getDateToString(awardUser.getCreateTime()));
        // The content line is forced visible and orange on each bind and shows the reward amount,
        // so money "5" reads "打赏  ¥5".
        vh.content_txt.setVisibility(View.VISIBLE);
        vh.content_txt.setText("打赏  ¥"+awardUser.getMoney());
        vh.content_txt.setTextColor(mcontext.getResources().getColor(R.color.orange_color));

        return convertView;
    }

    /**
     * Holds the child views looked up once when a row is inflated.
     */
    public class ViewHolder {
        MyImageView head_photo_icon;
        TextView time_txt;
        TextView flowers_txt;
        TextView line;
        TextView name_txt;
        RelativeLayout sex_layout;
        TextView age_txt;
        TextView content_txt;
        ImageView flowers;
        ImageView authenticate_img;
        ImageView is_read_img;
        ImageView brand_img_name;
        LinearLayout mygift_layout;
        ImageView expert_image;
        ImageView pic_img;
    }
}
