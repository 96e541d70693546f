/*
 * Loads the words of the raw resource filter into one static list shared by the whole process,
 * through a lazily created single instance bound to the application context. readFile fills and
 * returns that list, while getSensitiveList returns it as it stands, which is empty until readFile
 * has run.
 */
package com.garrenia.baseUtils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取敏感词文件
 */
public class ReadSensitiveWordsFile {
	public static ReadSensitiveWordsFile readSensitiveWordsFile;
	private static Pattern PN = Pattern.compile("[0-9]+");
	/**
	 * Static and never cleared here, so each readFile call appends the file's words again on top
	 * of those already present.
	 */
	public static List<String> sensitiveList = new ArrayList<String>();
	private static Matcher matcher;

	public Context mcontext = CarBeautyApplication.getInstance();

	public static ReadSensitiveWordsFile getinstance() {
		if (readSensitiveWordsFile == null) {
			readSensitiveWordsFile = new ReadSensitiveWordsFile();
		}
		return readSensitiveWordsFile;
	}

	public List<String> getSensitiveList() {
		return sensitiveList;
	}

	public List<String> readFile() {
		Resources res = mcontext.getResources();
		InputStream in = null;
		int closeBr = 0;
		BufferedReader br = null;
		try {
			in = res.openRawResource(R.raw.filter);
			String line = null;
			if (in != null) {
				BufferedReader bis = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				Pattern pattern = Pattern.compile("\\S+");
				Matcher matchers = pattern.matcher("");
				matcher = PN.matcher("");
				// Only the first whitespace-separated token of each line is kept; a blank line
				// adds an empty string, and so does a line starting with spaces, since " word"
				// splits into "" and "word".
				while ((line = bis.readLine()) != null) {
					String[] split = line.split("\\s+");
					for (int i = 0; i < 1; i++) {
						sensitiveList.add(split[i]);
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			Toast.makeText(mcontext, "文本文件不存在", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(mcontext, "文本编码出现异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(mcontext, "文件读取错误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (closeBr != 0)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sensitiveList;
	}
}
