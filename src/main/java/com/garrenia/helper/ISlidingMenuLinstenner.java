/*
 * Callback contract with one no-argument method for opening a sliding menu.
 */
package com.garrenia.helper;

public interface ISlidingMenuLinstenner {
    public void openSlidingMenu();
}
