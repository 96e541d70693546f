/*
 * Wires a pull-to-refresh container, a header grid and a no-data label, all found inside a given
 * view, to a caller's PullEvent callbacks. Pulling down, or tapping the no-data label, calls
 * refreshEvent; pulling up calls loadMoreEvent when mList holds items and refreshEvent when it is
 * empty. The caller hands results back through initListView or loadMoreList, which update mList
 * and notify the adapter. Adding a header view turns canrefresh off, which skips the visibility
 * updates in initListView.
 */
package com.garrenia.custom.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.chemei.R;

import java.util.ArrayList;
import java.util.List;

public class RefreshGridView {

	private boolean headHide = true;
	private boolean footHide = true;
	/**
	 * Local copy of the items; its size decides whether a pull-up means load more or refresh.
	 */
	protected List mList = new ArrayList();
	private boolean canrefresh = true;
	private PullToRefreshView.OnHeaderRefreshListener headRefresh;
	private PullToRefreshView.OnFooterRefreshListener footRefreshListener;

	private Activity activity;
	private PullToRefreshView refreshView;
	private HeaderGridView gv;
	private TextView tv_nodata;
	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private PullEvent pullEvent;

	/**
	 * infos must not be null, since its items are copied into mList before any view is looked up.
	 */
	public RefreshGridView(View view, Activity activity,
			AdapterView.OnItemClickListener onItemClickListener, List infos,
			BaseAdapter adapter, PullEvent pullEvent, View headview) {
		this.activity = activity;
		mList.addAll(infos);
		this.adapter = adapter;
		this.pullEvent = pullEvent;
		this.onItemClickListener = onItemClickListener;
		refreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		gv = (HeaderGridView) view.findViewById(R.id.headerGridView);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		initViews(headview);
		if (!canrefresh) {
			refreshView.setVisibility(View.VISIBLE);
			gv.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
		}
	}

	public RefreshGridView(View view, Activity activity,
			AdapterView.OnItemClickListener onItemClickListener, List infos,
			BaseAdapter adapter, PullEvent pullEvent) {
		this(view, activity, onItemClickListener, infos, adapter, pullEvent,
				null);
	}

	public void setUpPullState(boolean canupPull) {
		if (canupPull) {
			refreshView.enableScroolUp();
		} else {
			refreshView.disableScroolUp();
		}
	}

	public void initViews(View headview) {
		if (headview != null) {
			// Adds the header only when the grid has none yet, so a repeated call does not add it
			// twice.
			if (gv.getHeaderViewCount() == 0) {
				gv.addHeaderView(headview);
			}
			canrefresh = false;
		}

		if (adapter != null) {
			gv.setAdapter(adapter);
		}
		initEvents();
	}

	public boolean isCanrefresh() {
		return canrefresh;
	}

	public void setCanrefresh(boolean canrefresh) {
		this.canrefresh = canrefresh;
	}

	private void initEvents() {
		headRefresh = new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// headHide is never changed here, so the header spinner is closed right away and
				// the callback runs after.
				if (headHide)
					view.onHeaderRefreshComplete();
				if (pullEvent != null)
					pullEvent.refreshEvent();
			}
		};
		footRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (footHide)
					view.onFooterRefreshComplete();
				if (pullEvent != null) {
					if (mList == null || mList.size() == 0) {
						pullEvent.refreshEvent();
					} else {
						pullEvent.loadMoreEvent();
					}
				}
			}
		};
		if (headRefresh != null) {
			refreshView.setOnHeaderRefreshListener(headRefresh);
		}
		if (footRefreshListener != null) {
			refreshView.setOnFooterRefreshListener(footRefreshListener);
		}

		if (onItemClickListener != null) {
			gv.setOnItemClickListener(onItemClickListener);
		}

		tv_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pullEvent != null) {
					pullEvent.refreshEvent();
				}
			}
		});
	}

	public PullToRefreshView getRefreshView() {
		return refreshView;
	}

	public HeaderGridView getListview() {
		return gv;
	}

	/**
	 * Replaces mList with infos, where null leaves it empty, then notifies the adapter.
	 */
	public void initListView(List infos) {
		mList.clear();
		if (infos != null) {
			mList.addAll(infos);
		}
		adapter.notifyDataSetChanged();
		if (canrefresh) {
			if (mList.size() == 0) {
				refreshView.setVisibility(View.VISIBLE);
				gv.setVisibility(View.VISIBLE);

				tv_nodata.setVisibility(View.GONE);
			} else {
				refreshView.setVisibility(View.VISIBLE);
				gv.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null or empty page shows an end-of-list toast and keeps mList; otherwise mList is replaced
	 * by the new page, not appended to.
	 */
	public void loadMoreList(List infos) {
		if (infos == null || infos.size() == 0) {
			Toast.makeText(activity, "到底了，亲", 200).show();
			Log.d("TAG", "亲，到底了！");
		} else {
			mList.clear();
			mList.addAll(infos);
			adapter.notifyDataSetChanged();
		}
	}

	public void startRefresh() {

	}

	/**
	 * 滚动到顶部
	 **/
	public void scrollToTop() {
		// Takes the grid out of touch mode and focuses it before jumping to the first item.
		gv.requestFocusFromTouch();
		gv.setSelection(0);
	}

	public interface PullEvent {
		public void refreshEvent();

		public void loadMoreEvent();
	}
}
