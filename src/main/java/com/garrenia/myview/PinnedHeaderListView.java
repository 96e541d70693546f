/*
 * Paints a pinned section header over a ListView after its rows are drawn. dispatchDraw finds the
 * section of the first visible adapter item, asks the SectionedBaseAdapter for that section's
 * header view, measures and lays it out by hand, and draws it at the top, shifted up when the next
 * section's header row comes close. Only that adapter type gets a pinned header. The nested
 * listener turns raw click positions into section coordinates.
 */
package com.garrenia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrenia.myadapter.SectionedBaseAdapter;

/**
 * 组头悬停的分组列表：配合SectionedBaseAdapter使用，当前组的组头固定在列表顶部，
 * 下一组的组头滚上来时把它推出去。
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Null when the adapter set is not a SectionedBaseAdapter, which turns pinning off.
	 */
	private SectionedBaseAdapter mAdapter;
	/**
	 * Reused between frames; it is never added to the view tree, only measured, laid out and drawn
	 * here.
	 */
	private View mCurrentHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// Dropped on adapter change so a view from the old adapter is not handed to the new one.
		mCurrentHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		// Adapter position of the first visible row with the list's own header views subtracted;
		// while one of those is on top the value is negative and nothing is pinned.
		int firstVisible = getFirstVisiblePosition() - getHeaderViewsCount();
		if (firstVisible < 0 || firstVisible >= mAdapter.getCount()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(firstVisible);
		// The last pinned header is handed back for the adapter to rebind.
		View header = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		mCurrentHeader = header;
		measureHeader(header);

		// The next section's header pushes the pinned one up once it reaches it.
		int offset = 0;
		// Looks below the first row for the next section header; child i sits at adapter position
		// firstVisible + i. With a 40 px header and the next header row's top at 25, offset is -15
		// and only the lower 25 px of the pinned header show.
		for (int i = 1; i < getChildCount(); i++) {
			int position = firstVisible + i;
			if (position < mAdapter.getCount() && mAdapter.isSectionHeader(position)) {
				int top = getChildAt(i).getTop();
				if (top < header.getHeight()) {
					offset = top - header.getHeight();
				}
				// Stops at the first header row found, whether or not it pushes.
				break;
			}
		}

		int save = canvas.save();
		// Left padding lines the header up with the rows; the clip keeps drawing within its
		// measured size.
		canvas.translate(getPaddingLeft(), offset);
		canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
		header.draw(canvas);
		canvas.restoreToCount(save);
	}

	private void measureHeader(View header) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// A fixed layout height is used exactly; otherwise the header takes the height it asks
		// for. Width is always the list's inner width.
		int heightSpec = (lp != null && lp.height > 0)
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// Laid out at 0,0 because drawing places it through the canvas translation.
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	/**
	 * Turns the list's raw click position into a section and a position within it. A click on a
	 * section header goes to onSectionClick; clicks on the list's own header or footer views are
	 * not reported.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
			int position = rawPosition;
			// Lists with header views wrap the adapter, so the header count is subtracted and the
			// wrapped adapter used.
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter wrapper = (HeaderViewListAdapter) adapter;
				position -= wrapper.getHeadersCount();
				adapter = wrapper.getWrappedAdapter();
			}
			// Header and footer rows fall outside 0 to count minus 1 and are dropped here.
			if (!(adapter instanceof SectionedBaseAdapter) || position < 0
					|| position >= adapter.getCount()) {
				return;
			}
			SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
			int section = sectionedAdapter.getSectionForPosition(position);
			if (sectionedAdapter.isSectionHeader(position)) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section,
						sectionedAdapter.getPositionInSectionForPosition(position), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
