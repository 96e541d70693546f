/*
 * Stand-in for the SwipeMenuListView library: a ListView whose rows, swiped to the left, slide
 * aside to show the menu that the SwipeMenuCreator builds (one icon button per SwipeMenuItem).
 * A tapped button is reported through OnMenuItemClickListener; swiping right closes the menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {
    private static final int TOUCH_UNDECIDED = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_OTHER = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = TOUCH_UNDECIDED;
    /** The row under the current gesture, or null. */
    private MenuRow touchedRow;
    /** The row whose menu is open, or null. */
    private MenuRow openRow;

    /**
     * Told which button of which row's menu was tapped.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter
         * @param index the button's index in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuRowAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_UNDECIDED;
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
            if (openRow != null && openRow != touchedRow) {
                openRow.closeMenu();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            startsSwipe(ev);
        }
        if (touchState != TOUCH_SWIPE) {
            return super.onTouchEvent(ev);
        }
        // On release the row snaps fully open if the finger ended anywhere left of where it went
        // down, and closes otherwise. During the move itself the row does not follow the finger.
        // The library's row tracks the finger as it moves, and opens only when dragged far enough
        // or flung.
        if (action == MotionEvent.ACTION_UP) {
            if (ev.getX() < downX) {
                touchedRow.openMenu();
            } else {
                touchedRow.closeMenu();
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchState = TOUCH_UNDECIDED;
        }
        return true;
    }

    /**
     * Decides, once the finger has moved past the touch slop, whether the gesture swipes a row
     * sideways. On a swipe the list's own handling of the gesture is cancelled.
     * @return true if the gesture has just become a swipe
     */
    private boolean startsSwipe(MotionEvent ev) {
        if (touchState != TOUCH_UNDECIDED) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx <= touchSlop && dy <= touchSlop) {
            return false;
        }
        if (dx > dy && touchedRow != null && menuCreator != null) {
            touchState = TOUCH_SWIPE;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        touchState = TOUCH_OTHER;
        return false;
    }

    /**
     * One row: the adapter's view, with the menu lying behind it on the right.
     */
    private class MenuRow extends FrameLayout {
        private View content;
        private int position;
        private SwipeMenu menu;
        private LinearLayout menuView;
        private boolean open;

        MenuRow(Context context, View content) {
            super(context);
            setContent(content);
        }

        View getContent() {
            return content;
        }

        void setContent(View content) {
            if (this.content != null) {
                removeView(this.content);
            }
            this.content = content;
            addView(content);
        }

        void setPosition(int position) {
            this.position = position;
        }

        void openMenu() {
            if (menuView == null && !buildMenu()) {
                return;
            }
            open = true;
            openRow = this;
            menuView.setVisibility(View.VISIBLE);
            // The content jumps aside by the menu's width in one step, with no scroll animation as
            // in the library.
            content.setTranslationX(-menuView.getWidth());
        }

        void closeMenu() {
            open = false;
            if (openRow == this) {
                openRow = null;
            }
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
            }
            content.setTranslationX(0);
        }

        /**
         * Makes the menu from the creator, placed behind the content at the right edge.
         * @return false if there is no creator yet
         */
        private boolean buildMenu() {
            if (menuCreator == null) {
                return false;
            }
            menu = new SwipeMenu();
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setGravity(Gravity.CENTER_VERTICAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                // Each button shows only its icon, centred. The library's menu item can also carry
                // a title and background, which this stub has no setter for.
                ImageView button = new ImageView(getContext());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            closeMenu();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(
                        item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                        item.getHeight() > 0 ? item.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A menu opened before it was first laid out learns its width here.
            if (open) {
                content.setTranslationX(-menuView.getWidth());
            }
        }
    }

    /**
     * Wraps the caller's adapter so that each of its views sits in a MenuRow.
     */
    private class MenuRowAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuRowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.getContent(), parent);
            if (row == null) {
                row = new MenuRow(parent.getContext(), content);
            } else {
                row.closeMenu();
                if (row.getContent() != content) {
                    row.setContent(content);
                }
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
