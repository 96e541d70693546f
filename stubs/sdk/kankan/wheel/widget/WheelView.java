/*
 * Stand-in for the wheel library's WheelView: shows five of its adapter's texts in a column with
 * the current one between two lines. Dragging up or down scrolls through them (round and round
 * when cyclic) and each change of the current item is reported to the OnWheelChangedListeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /** resetTextSise gives texts this fraction of the screen's shorter side. */
    private static final float TEXT_SIZE_OF_SCREEN = 1f / 22;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private StrericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /** How far the texts are dragged from their rest place, in pixels; positive is down. */
    private float scrollOffset;
    private float lastTouchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.GRAY);
    }

    public void setAdapter(StrericWheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * @param cyclic true to go on from the last item to the first and back
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * Sizes the texts to the screen: a 22nd of its shorter side.
     */
    public void resetTextSise(int screenWidth, int screenHeight) {
        textPaint.setTextSize(Math.min(screenWidth, screenHeight) * TEXT_SIZE_OF_SCREEN);
        requestLayout();
        invalidate();
    }

    /**
     * Makes index the current item and tells the listeners if it changed. An index outside the
     * items wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * @return the current item's text, or null if there is none
     */
    public String getCurrentItemValue() {
        return adapter == null ? null : adapter.getItem(currentItem);
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        return (int) (textPaint.getTextSize() * 2);
    }

    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < itemsCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(item));
            }
        }
        int width = (int) Math.ceil(textWidth + textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEMS * itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int count = itemsCount();
        int range = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = -range; i <= range && count > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Texts fade towards the top and bottom edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (range * itemHeight));
            textPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            canvas.drawText(text, centerX, y + baseline, textPaint);
        }
        textPaint.setAlpha(255);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the current item.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Drags the texts by dy pixels; each time the drag passes half an item the neighbour becomes
     * the current item. A wheel that is not cyclic stops at its first and last items.
     */
    private void scrollBy(float dy) {
        int itemHeight = itemHeight();
        int count = itemsCount();
        scrollOffset += dy;
        while (scrollOffset > itemHeight / 2f) {
            if (!cyclic && currentItem <= 0) {
                scrollOffset = 0;
                break;
            }
            scrollOffset -= itemHeight;
            setCurrentItem(cyclic ? wrap(currentItem - 1, count) : currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2f) {
            if (!cyclic && currentItem >= count - 1) {
                scrollOffset = 0;
                break;
            }
            scrollOffset += itemHeight;
            setCurrentItem(cyclic ? wrap(currentItem + 1, count) : currentItem + 1);
        }
        invalidate();
    }
}
