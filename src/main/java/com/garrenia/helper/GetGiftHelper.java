/*
 * Looks up one column of a whitespace-separated gift table by matching another column against an
 * id. It reads gifts.txt from the configured directory when that file exists, and otherwise from
 * the app assets. The method is synchronized because the static matcher is reset and reused on
 * every call.
 */
package com.garrenia.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.garrenia.chemei.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetGiftHelper {
	
	private static Pattern PN = Pattern.compile("[0-9]+");
	private static Matcher matcher;
	
	public static synchronized String getGiftIcon(Context context, String id, int position, int target) {
		AssetManager assets = context.getAssets();
		File carFile;
		InputStream in = null;
		try {
			carFile = new File(context.getResources().getString(R.string.myconfig) + "gifts.txt");
			if (carFile.exists()) {
				in = new FileInputStream(carFile);
			} else {
				in = assets.open("gifts.txt");
			}

			// Lines are decoded as UTF-8; the stream is closed in the finally block whether or not
			// a match is found.
			BufferedReader bis = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str;
			matcher = PN.matcher("");
			Pattern SP = Pattern.compile("\\S+");
			Matcher matchers = SP.matcher("");
			while ((str = bis.readLine()) != null) {
				// 整行都是空白，直接返回
				matchers.reset(str);
				// A line that is entirely blank ends the whole search with "", so rows after it
				// are never read.
				if (!matchers.find()) {
					return "";
				}
				matcher.reset(str.trim());
				// Only lines containing at least one digit are treated as data rows.
				if (matcher.find()) {
					// Splits the untrimmed line, so leading whitespace produces an empty first
					// element and shifts every column index by one.
					String[] split = str.split("\\s+");
					if (id.equals(split[position].trim())) {
						return split[target];
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			SDkSavaHelper.close(in);
		}

		return "";
	}
}
