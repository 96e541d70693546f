/*
 * Stand-in for the emoticon keyboard library's FuncLayout: the panel under the keyboard bar that
 * holds the emoticon pages, shown and hidden by the keyboard.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class FuncLayout extends LinearLayout {

    /**
     * Told when the keyboard's panel opens and closes.
     */
    public interface OnFuncKeyBoardListener {
        /**
         * @param height the open panel's height in pixels
         */
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public FuncLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
