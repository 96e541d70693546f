package com.garrenia.chemei.me.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText at most maxLength characters long, dropping what is typed or pasted beyond,
 * and shows the count as "count/maxLength" in a TextView.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int maxLength;
    private final TextView numberView;

    /**
     * editText is the field this watcher is added to; the text it checks is the Editable the
     * field passes in, so the field itself is not kept.
     */
    public MaxLengthWatcher(int maxLength, EditText editText, TextView numberView) {
        this.maxLength = maxLength;
        this.numberView = numberView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting calls this watcher again, which then shows the new count.
            s.delete(maxLength, s.length());
            return;
        }
        if (numberView != null) {
            numberView.setText(s.length() + "/" + maxLength);
        }
    }
}
