/*
 * Callback for a third-party sign-in: receives a result string, or notice of cancel or failure.
 */
package com.garrenia.loginPage;

public interface ILoginInfo {
	
	void getLoginInfo(String info);
	
	void onCancelOrFail();
}
