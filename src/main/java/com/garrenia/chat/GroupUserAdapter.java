/*
 * Adapts a list of user ids to avatar-and-name cells, looking up each id in a map of loaded users.
 * The list and map are the caller's own objects, so the caller fills them and calls
 * notifyDataSetChanged to redraw.
 */
package com.garrenia.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.model.User;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.myview.MyImageView;

import java.util.List;
import java.util.Map;

public class GroupUserAdapter extends BaseAdapter {

	private Map<String, User> userMap;
	private List<String> userIds;
	private LayoutInflater inflater;
	private Context context;
	public GroupUserAdapter(Context con, Map<String, User> users,
			List<String> userIds) {
		this.userMap = users;
		this.userIds = userIds;
		this.context = con;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// The row count follows the id list, not the map, so ids whose profiles are still loading
		// still get a cell.
		return userIds.size();
	}

	@Override
	public Object getItem(int position) {
		return userIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled, so each branch below resets the icon, the name and the click
		// listener.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.user_icon_name, null);
		}
		MyImageView userIcon = (MyImageView) convertView.findViewById(R.id.user_icon);
		TextView userName = (TextView) convertView.findViewById(R.id.name_txt);
		final String userId = (String) getItem (position);
		// An id without a loaded profile shows the default icon, an empty name and no click
		// action, which clears whatever a recycled cell showed before.
		if(!userMap.containsKey(userId)) {
			LoadManager.getInstance().InitImageLoader(userIcon, "",R.drawable.person_default);
			userName.setText("");
			userIcon.setOnClickListener(null);
		}
		else {
			User user = userMap.get(userId);
			LoadManager.getInstance().InitImageLoader(userIcon, user.getIcon().getThumbnailUrl(),R.drawable.person_default);
			userName.setText(user.getNickName());
			// Tapping the icon opens the other user's detail page, with the id under the "userID"
			// extra.
			userIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OthersDetailActivity.class);
					intent.putExtra("userID", userId);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
