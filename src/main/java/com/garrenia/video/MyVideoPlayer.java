/*
 * Declares an empty public class with no members.
 */
package com.garrenia.video;

public class MyVideoPlayer {
}
