/*
 * Base class for chat message bodies. It holds only the package-visible word text, and its
 * constructors ignore their arguments.
 */
package com.garrenia.cmchat;

import org.json.JSONObject;

public class CMMessageBody {

	public CMMessageBody() {
	}
	
	public CMMessageBody(JSONObject bodyJson) {
	}
	
	public CMMessageBody(String bodyStr) {
	}
	
	/**
	 * Package-private so that subclasses in this package can set it from init.
	 */
	String word;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
