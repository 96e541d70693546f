/*
 * Callback contract with one method that receives a Context, a Spannable, the emoji text, an image
 * resource id, and start and size integers.
 */
package com.garrenia.widget.GarreniaKeyboard;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {

  void onEmojiDisplay(Context context, Spannable spannable, String emoji, int imageResourceId, int start, int size);

}
