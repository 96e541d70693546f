/*
 * Shows vote options as rows, each holding a title and a MyProgressBar whose progress is that
 * option's share of all votes in percent. Each row map must carry "selection" and a numeric
 * "voteNum".
 */
package com.garrenia.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.VoteHolder;
import com.garrenia.myview.MyProgressBar;

import java.util.List;
import java.util.Map;

public class VoteListAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;
	public VoteListAdapter(List<Map<String, String>> list,Context context) {
		this.list = list;
		this.context = context;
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
		VoteHolder holder = null;
		if(convertView == null) {
			holder = new VoteHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vote_item, null);
			holder.progressBar_vote_show = (MyProgressBar)convertView.findViewById(R.id.progressBar_vote_show);
			holder.textView_vote_title = (TextView)convertView.findViewById(R.id.textView_vote_title);
			// The holder keeps a reference to the same list, not a copy.
			holder.list = this.list;
			convertView.setTag(holder);
		} else {
			holder = (VoteHolder)convertView.getTag();
		}
		holder.progressBar_vote_show.setProgress(getPercent(position));
		holder.textView_vote_title.setText(list.get(position).get("selection"));
		return convertView;
	}
	
	/**
	 * Sums voteNum over every row and returns this row's share using integer division, so votes of
	 * 1 and 2 give 33 and 66; a zero total gives 0.
	 */
	public int getPercent(int position) {
		int count = 0;
		for(int i =0;i<getCount();i++) {
			count += Integer.valueOf(list.get(i).get("voteNum"));
		}
		return count == 0 ? 0 : 
			Integer.valueOf(list.get(position).get("voteNum"))*100
			/count;
	}
	
	/**
	 * 判断当前position 是否加一
	 */
	public int getCurrentPercent(int position,int add) {
		// Previews the share after one more vote: the total grows by 1 and this row by add, so
		// votes of 1 and 2 with add 1 at position 0 give 2*100/4 = 50.
		int count = 0;
		for(int i =0;i<getCount();i++) {
			count += Integer.valueOf(list.get(i).get("voteNum"));
		}
		return count == 0 ? 0:
			(Integer.valueOf(list.get(position).get("voteNum"))+add)*100
			/(count+1);
	}
}
