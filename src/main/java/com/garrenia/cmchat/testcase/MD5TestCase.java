/*
 * Checks that MD5Util.MD5 maps the fixed input "hello" to the expected 32-character lowercase hex
 * digest.
 */
package com.garrenia.cmchat.testcase;

import com.garrenia.cmchat.MD5Util;

import junit.framework.TestCase;

/**
 * 用于测试实现md5 生成哈希的工具类
 */
public class MD5TestCase extends TestCase{
	public void testMD5Util() {
		String sb = MD5Util.MD5("hello");
		assertEquals("5d41402abc4b2a76b9719d911017c592", sb);
	}

}
