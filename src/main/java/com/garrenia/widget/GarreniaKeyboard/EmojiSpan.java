package com.garrenia.widget.GarreniaKeyboard;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows an emoticon image in place of its tag text, e.g. the image ee_1.png over "[cm_1]". The
 * tag stays in the text, so the span covers getOccupySize characters.
 */
public class EmojiSpan extends ImageSpan {

  private final int occupySize;

  /**
   * @param drawable the image, with its bounds already set
   * @param occupySize how many characters of text the image stands on
   */
  public EmojiSpan(Drawable drawable, int occupySize) {
    super(drawable, ALIGN_BOTTOM);
    this.occupySize = occupySize;
  }

  public int getOccupySize() {
    return occupySize;
  }
}
