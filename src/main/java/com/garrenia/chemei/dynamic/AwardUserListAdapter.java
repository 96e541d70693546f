package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.AwardUser;
import com.garrenia.myview.MyImageView;

import java.util.List;

/**
 * Binds AwardUser rows into the award_user_list_item layout: one round avatar per rewarder, shown
 * side by side in the reward strip under a post.
 */
public class AwardUserListAdapter extends BaseAdapter {
    private List<AwardUser> awardUsers;
    private Context mcontext;
    private LayoutInflater minflater;

    /**
     * Keeps the caller's list. The caller changes it and calls notifyDataSetChanged.
     */
    public AwardUserListAdapter(List<AwardUser> awardUsers, Context mcontext) {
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
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The avatar is looked up once per inflated row and cached in its tag.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = minflater.inflate(R.layout.award_user_list_item, parent, false);
            vh.award_user_icon = (MyImageView) convertView.findViewById(R.id.award_user_icon);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        AwardUser awardUser = awardUsers.get(position);
        LoadManager.getInstance().InitImageLoader(vh.award_user_icon, awardUser.getSmallIcon(), R.drawable.person_default);

        return convertView;
    }

    public class ViewHolder {
        MyImageView award_user_icon;
    }
}
