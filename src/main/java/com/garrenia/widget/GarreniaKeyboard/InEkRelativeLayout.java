/*
 * RelativeLayout that closes whichever of two attached emoticon keyboards is showing when a touch
 * starts inside it. On ACTION_DOWN the comment keyboard is checked first, then the chat keyboard,
 * so if both are shown only the comment one is reset. The gesture is then intercepted, because
 * isConsum starts true and only the fallback branches change it. With neither keyboard attached or
 * shown, and for every other action, RelativeLayout's default interception decides.
 */
package com.garrenia.widget.GarreniaKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import sj.keyboard.CommentEmoticonsKeyBoard;
import sj.keyboard.XhsEmoticonsKeyBoard;

public class InEkRelativeLayout extends RelativeLayout {
  private CommentEmoticonsKeyBoard commentEk;
  private XhsEmoticonsKeyBoard xhsEmoticonsKeyBoard;

  public InEkRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean isConsum = true;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (commentEk!=null &&commentEk.getmLyKvml() .isShown() ) {
          commentEk.reset();
        } else if(xhsEmoticonsKeyBoard!=null && xhsEmoticonsKeyBoard.getmLyKvml().isShown()){
            xhsEmoticonsKeyBoard.reset();
        }else{
          isConsum = super.onInterceptTouchEvent(ev);
        }
        break;
      default:
        isConsum = super.onInterceptTouchEvent(ev);
        break;
    }
    return isConsum;
  }

  public void attachEmojiKeyboard(CommentEmoticonsKeyBoard commentEk) {
    this.commentEk = commentEk;
  }

  public void attachChatKeyboard(XhsEmoticonsKeyBoard xhsEmoticonsKeyBoard){
    this.xhsEmoticonsKeyBoard=xhsEmoticonsKeyBoard;
  }

}
