/*
 * Binds a pull-to-refresh container, a ListView and a no-data label to a caller's PullEvent
 * callbacks, looking them up in an activity or a given view and attaching optional header views.
 * Pulling down or tapping the no-data label calls refreshEvent; pulling up calls loadMoreEvent
 * when mList holds items, else refreshEvent. Results come back through initListView, which
 * replaces mList, or loadMoreList, which appends to it, and both notify the adapter. Every header
 * added turns canrefresh off, which skips the visibility updates in initListView.
 */
package com.garrenia.custom.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.chemei.R;

import java.util.ArrayList;
import java.util.List;

public class RefreshListView {

	private boolean headHide = true;
	private boolean footHide = true;
	protected List mList = new ArrayList();
	private boolean canrefresh = true;
	private PullToRefreshView.OnHeaderRefreshListener headRefresh;
	private PullToRefreshView.OnFooterRefreshListener footRefreshListener;

	private Activity activity;
	private PullToRefreshView refreshView;
	private ListView gv;
	private TextView tv_nodata;
	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private PullEvent pullEvent;

	/**
	 * Views are looked up in the activity's layout. Any exception, such as from a null infos or a
	 * missing view, is printed and rethrown, so no half-built object is returned.
	 */
	public RefreshListView(Activity activity,
			AdapterView.OnItemClickListener onItemClickListener, List infos,
			BaseAdapter adapter, PullEvent pullEvent, View headview) {
		try {
			this.activity = activity;
			if (infos.size() > 0) {
				mList.addAll(infos);
			}
			this.adapter = adapter;
			this.pullEvent = pullEvent;
			this.onItemClickListener = onItemClickListener;
			refreshView = (PullToRefreshView) activity
					.findViewById(R.id.pull_refresh_view);
			gv = (ListView) activity.findViewById(R.id.listView_pull);
			tv_nodata = (TextView) activity.findViewById(R.id.tv_nodata);
			initViews(headview);
			if (!canrefresh) {
				refreshView.setVisibility(View.VISIBLE);
				gv.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Same setup looked up in view, but a failure is only printed, not rethrown, so the returned
	 * object can hold null views and fail on later calls.
	 */
	public RefreshListView(View view, Activity activity,
			AdapterView.OnItemClickListener onItemClickListener, List infos,
			BaseAdapter adapter, PullEvent pullEvent, View headview) {
		try {
			this.activity = activity;
			if (infos.size() > 0) {
				mList.addAll(infos);
			}
			this.adapter = adapter;
			this.pullEvent = pullEvent;
			this.onItemClickListener = onItemClickListener;
			refreshView = (PullToRefreshView) view
					.findViewById(R.id.pull_refresh_view);
			gv = (ListView) view.findViewById(R.id.listView_pull);
			tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
			initViews(headview);
			if (!canrefresh) {
				refreshView.setVisibility(View.VISIBLE);
				gv.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds up to two headers, headviewfst before headviewscd; either one being non-null turns
	 * canrefresh off.
	 */
	public RefreshListView(View view, Activity activity,
			AdapterView.OnItemClickListener onItemClickListener, List infos,
			BaseAdapter adapter, PullEvent pullEvent, View headviewfst,
			View headviewscd) {
		try {
			this.activity = activity;
			if (infos.size() > 0) {
				mList.addAll(infos);
			}
			this.adapter = adapter;
			this.pullEvent = pullEvent;
			this.onItemClickListener = onItemClickListener;
			refreshView = (PullToRefreshView) view
					.findViewById(R.id.pull_refresh_view);
			gv = (ListView) view.findViewById(R.id.listView_pull);
			tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
			initViews(headviewfst, headviewscd);

			if (!canrefresh) {
				refreshView.setVisibility(View.VISIBLE);
				gv.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Delegates to the refresh container, so it only works after a constructor has found that
	 * container.
	 */
	public void setTextColor(int color) {
		refreshView.setTextColor(color);
	}

	public void setUpPullState(boolean canupPull) {
		if (canupPull) {
			refreshView.enableScroolUp();
		} else {
			refreshView.disableScroolUp();
		}
	}

	/**
	 * Adds the header on each call without checking existing headers, so calling this again adds a
	 * duplicate header.
	 */
	public void initViews(View headview) {
		if (headview != null) {
			gv.addHeaderView(headview);
			canrefresh = false;
		}

		if (adapter != null) {
			gv.setAdapter(adapter);
		}
		initEvents();
	}

	public void initViews(View headviewfst, View headviewscd) {
		if (headviewfst != null) {
			gv.addHeaderView(headviewfst);
			canrefresh = false;
		}

		if (headviewscd != null) {
			gv.addHeaderView(headviewscd);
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

	/**
	 * Creates fresh listeners and replaces those on the container each time initViews runs.
	 */
	private void initEvents() {
		headRefresh = new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (headHide)
					view.onHeaderRefreshComplete();
				if (pullEvent != null)
					pullEvent.refreshEvent();
			}
		};
		footRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// headHide is never changed here, so the footer spinner is closed before
				// loadMoreEvent or refreshEvent runs.
				if (footHide)
					view.onFooterRefreshComplete();
				if (pullEvent != null) {
					if (mList != null && mList.size() != 0) {
						pullEvent.loadMoreEvent();
					} else {
						pullEvent.refreshEvent();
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

	public ListView getListview() {
		return gv;
	}

	/**
	 * Replaces mList with infos, a null infos leaving it empty; adapter must be non-null.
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
	 * A null or empty page shows an end-of-list toast and leaves mList as is; otherwise the page
	 * is appended, so pages accumulate.
	 */
	public void loadMoreList(List infos) {
		if (infos == null || infos.size() == 0) {
			Toast.makeText(activity, "到底了，亲", 200).show();
		} else {
			mList.addAll(infos);
			adapter.notifyDataSetChanged();
		}
	}

	/** 滚动到顶部 **/
	public void scrollToTop() {
		gv.requestFocusFromTouch();
		gv.setSelection(0);
	}

	/**
	 * refreshEvent is called for pull-down, no-data taps and pull-up on an empty list;
	 * loadMoreEvent only for pull-up with items in mList.
	 */
	public interface PullEvent {
		public void refreshEvent();

		public void loadMoreEvent();
	}
}
