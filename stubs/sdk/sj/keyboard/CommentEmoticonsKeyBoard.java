/*
 * Stand-in for the comment emoticon keyboard (sj.keyboard): the XhsEmoticonsKeyBoard bar and
 * panel, which the whole of can also be hidden, e.g. while a video plays full screen.
 */
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CommentEmoticonsKeyBoard extends XhsEmoticonsKeyBoard {

    public CommentEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the panel and hides the whole keyboard.
     */
    public void hideBottom() {
        reset();
        setVisibility(View.GONE);
    }

    /**
     * Shows the keyboard again after hideBottom.
     */
    public void showBottom() {
        setVisibility(View.VISIBLE);
    }
}
