/*
 * Wraps the platform DatePickerDialog. showDateTimer opens it at today's date, and a confirmed
 * date is written into the given TextView and then passed to the listener, if one is set. The
 * listener field is read only when a date is set, so setTimerSelectLinstenner may be called before
 * or after showDateTimer.
 */
package com.garrenia.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：弹出系统日期选择框，选定后把日期（yyyy-MM-dd）写进传入的TextView并通知监听器
 */
public class DateTimerSelect {

    public interface TimerSelectLinstenner {
        /**
         * Gets the picked date as yyyy-MM-dd, e.g. "1990-05-08".
         */
        void getTimerSelected(String selctedDate);
    }

    private Context context;
    private TextView textView;
    private TimerSelectLinstenner timerSelectLinstenner;

    public DateTimerSelect(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void setTimerSelectLinstenner(TimerSelectLinstenner timerSelectLinstenner) {
        this.timerSelectLinstenner = timerSelectLinstenner;
    }

    /**
     * Shows the picker at today's date. Nothing changes when it is cancelled.
     */
    public void showDateTimer() {
        // Only the initial date comes from today; no minimum or maximum date is set here.
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month counts from 0.
                String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // The text view is updated before the listener runs, so the listener already sees
                // the new text.
                textView.setText(date);
                if (timerSelectLinstenner != null) {
                    timerSelectLinstenner.getTimerSelected(date);
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
