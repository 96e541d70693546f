/*
 * Plain holder grouping a vote row's title view, its progress bar and the row's list of string
 * maps.
 */
package com.garrenia.helper;

import android.widget.TextView;

import com.garrenia.myview.MyProgressBar;

import java.util.List;
import java.util.Map;

public class VoteHolder {
    public TextView textView_vote_title;
    public MyProgressBar progressBar_vote_show;
    public List<Map<String, String>> list;
}
