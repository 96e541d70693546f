/*
 * Reuses the follows grid but swaps the self-info key to the fans list.
 */
package com.garrenia.chat;

public class FansFragment  extends FollowsFragment{
	/**
	 * fansFragment的时候这里要设置为fans
	 */
	@Override
	protected void initType() {
		type="fans";
	}

}
