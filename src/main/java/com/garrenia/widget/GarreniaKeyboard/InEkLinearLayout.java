/*
 * LinearLayout that closes an attached emoticon keyboard when a touch starts inside it. On
 * ACTION_DOWN, if the keyboard's getmLyKvml() view is shown, it calls reset() and intercepts the
 * gesture, so the children do not get that touch. Otherwise, or with no keyboard attached,
 * LinearLayout's default interception decides.
 */
package com.garrenia.widget.GarreniaKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import sj.keyboard.CommentEmoticonsKeyBoard;

public class InEkLinearLayout extends LinearLayout {
  private CommentEmoticonsKeyBoard commentEk;

  public InEkLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean isConsum = false;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (commentEk!=null &&commentEk.getmLyKvml() .isShown() ) {
          commentEk.reset();
          isConsum = true;
        } else {
          isConsum = super.onInterceptTouchEvent(ev);
        }
        break;
      default:
        isConsum = super.onInterceptTouchEvent(ev);
        break;
    }
    return isConsum;
  }

  /**
   * Keeps only a reference; passing null turns the reset-on-touch behavior off.
   */
  public void attachEmojiKeyboard(CommentEmoticonsKeyBoard commentEk) {
    this.commentEk = commentEk;
  }


}
