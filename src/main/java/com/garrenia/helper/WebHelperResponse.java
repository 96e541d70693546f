/*
 * Mutable result holder whose text, error message and flags start empty or false.
 */
package com.garrenia.helper;

public class WebHelperResponse {
    public String ResponseText = "";
    public boolean IsOk = false;
    public boolean IsError = false;
    public String ErrMsg = "";
}
