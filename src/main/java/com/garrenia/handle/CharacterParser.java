package com.garrenia.handle;

import android.icu.text.Transliterator;

import java.nio.charset.Charset;

/**
 * 汉字转拼音：给出每个汉字拼音的首字母，用于按字母排序和分组
 *
 * The 3755 common characters (GB2312 level 1) are stored in pinyin order, so a character's initial
 * follows from where its GB2312 code falls among the first characters of each initial; for
 * polyphonic ones this is the reading GB2312 files them under, e.g. 长 as chang. Other Chinese
 * characters take the first letter of ICU's Han-Latin transliteration.
 */
public class CharacterParser {

	/**
	 * The first GB2312 character of each initial, in code order: 啊 starts A, 芭 starts B, ...
	 * No syllable starts with I, U or V.
	 */
	private static final String FIRST_CHARACTERS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/**
	 * The last GB2312 level 1 code (0xD7F9).
	 */
	private static final int LEVEL_ONE_END = 0xD7F9;

	private static CharacterParser instance;

	private final Charset gb2312 = Charset.forName("GB2312");
	private final int[] firstCodes = new int[FIRST_CHARACTERS.length()];
	private Transliterator hanLatin;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		for (int i = 0; i < firstCodes.length; i++) {
			firstCodes[i] = gb2312Code(FIRST_CHARACTERS.charAt(i));
		}
	}

	/**
	 * The pinyin initials of the Chinese characters in chs, lower case; other characters are kept
	 * as they are. For example "奥迪" gives "ad", "长城" gives "cc" and "MG名爵" gives "MGmj".
	 */
	public String getFirstSelling(String chs) {
		StringBuilder initials = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				initials.append(initial(c));
			} else {
				initials.append(c);
			}
		}
		return initials.toString();
	}

	private char initial(char c) {
		int code = gb2312Code(c);
		if (code >= firstCodes[0] && code <= LEVEL_ONE_END) {
			int k = 0;
			while (k + 1 < firstCodes.length && code >= firstCodes[k + 1]) {
				k++;
			}
			return INITIALS.charAt(k);
		}
		if (hanLatin == null) {
			hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
		}
		String latin = hanLatin.transliterate(String.valueOf(c));
		return latin.length() > 0 ? latin.charAt(0) : c;
	}

	/**
	 * The two GB2312 bytes of c as one number, e.g. 0xB0A1 for 啊; -1 when GB2312 has no such
	 * character.
	 */
	private int gb2312Code(char c) {
		if (!gb2312.newEncoder().canEncode(c)) {
			return -1;
		}
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		if (bytes.length != 2) {
			return -1;
		}
		return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
	}
}
