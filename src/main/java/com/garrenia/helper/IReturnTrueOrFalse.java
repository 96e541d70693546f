/*
 * Callback contract that hands back a single boolean result.
 */
package com.garrenia.helper;

public interface IReturnTrueOrFalse {

    public void returnBoolean(boolean b);
}
