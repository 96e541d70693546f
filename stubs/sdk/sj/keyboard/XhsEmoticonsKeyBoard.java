/*
 * Stand-in for the emoticon keyboard library's XhsEmoticonsKeyBoard: a bar with an emoticon
 * button, the text field and a send button, over a panel (FuncLayout) that shows the pages of its
 * PageSetAdapter. The emoticon button opens and closes the panel; a tapped emoticon goes to its
 * page set's EmoticonClickListener. All views are made in code.
 */
package sj.keyboard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.widget.FuncLayout;

public class XhsEmoticonsKeyBoard extends LinearLayout {
    /** The emoticon button's label, a smiling face. */
    private static final String FACE_LABEL = "\u263A";

    private final EditText etChat;
    private final Button btnSend;
    private final FuncLayout mLyKvml;
    private final ViewPager emoticonPager;
    private final List<FuncLayout.OnFuncKeyBoardListener> funcKeyBoardListeners = new ArrayList<FuncLayout.OnFuncKeyBoardListener>();

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView btnFace = new TextView(context);
        btnFace.setText(FACE_LABEL);
        btnFace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        btnFace.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        btnFace.setPadding(padding, 0, padding, 0);
        etChat = new EditText(context);
        btnSend = new Button(context);
        btnSend.setText("发送");
        bar.addView(btnFace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(etChat, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSend, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mLyKvml = new FuncLayout(context);
        mLyKvml.setVisibility(View.GONE);
        emoticonPager = new PageHeightViewPager(context);
        mLyKvml.addView(emoticonPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mLyKvml, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLyKvml.getVisibility() == View.VISIBLE) {
                    closeFunc();
                } else {
                    openFunc();
                }
            }
        });
        // Typing again closes the panel so the soft keyboard takes its place.
        etChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    closeFunc();
                }
                return false;
            }
        });
    }

    public EditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    /**
     * The emoticon panel; isShown() tells whether it is open.
     */
    public FuncLayout getmLyKvml() {
        return mLyKvml;
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        emoticonPager.setAdapter(pageSetAdapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcKeyBoardListeners.add(listener);
    }

    /**
     * Hides the soft keyboard and closes the emoticon panel.
     */
    public void reset() {
        hideSoftInput();
        closeFunc();
    }

    private void openFunc() {
        hideSoftInput();
        mLyKvml.setVisibility(View.VISIBLE);
        // The panel's height is known once it has been laid out.
        mLyKvml.post(new Runnable() {
            @Override
            public void run() {
                for (FuncLayout.OnFuncKeyBoardListener listener : funcKeyBoardListeners) {
                    listener.OnFuncPop(mLyKvml.getHeight());
                }
            }
        });
    }

    private void closeFunc() {
        if (mLyKvml.getVisibility() != View.VISIBLE) {
            return;
        }
        mLyKvml.setVisibility(View.GONE);
        for (FuncLayout.OnFuncKeyBoardListener listener : funcKeyBoardListeners) {
            listener.OnFuncClose();
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
    }

    /**
     * A ViewPager as tall as its tallest page; a plain ViewPager cannot wrap its content.
     */
    private static class PageHeightViewPager extends ViewPager {

        PageHeightViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass makes the pages around the current one.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }
}
