package com.garrenia.widget.GarreniaKeyboard;

/**
 * One emoji of the keyboard: the text it puts into the message.
 */
public class EmojiBean {

  /**
   * The text inserted when the emoji is tapped.
   */
  public String emoji;
}
