package com.garrenia.myview;

/**
 * Swipe-back screen for the AppCompat family. No appcompat library is on the build path, so it
 * is the support FragmentActivity with the edge swipe, which covers all that its screens call.
 */
public class SwipeBackAppCompatActivity extends SwipeBackFragmentActivity {
}
