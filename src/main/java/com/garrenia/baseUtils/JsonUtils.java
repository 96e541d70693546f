/*
 * Static helpers that convert between org.json values and string maps and lists. Most of them
 * catch JSONException, print the stack trace and skip the failing entry, so a bad entry shortens
 * the result instead of failing the call. parseDoubleJson reads an object with integer keys whose
 * values are flat objects and returns the inner objects as maps ordered by descending key.
 */
package com.garrenia.baseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * 返回一个key values拼成的json
	 * 
	 * @param key
	 * @param values
	 * @return
	 */
	public static String valuesToJson(String[] key, String[] values) {
		// Null arrays yield an empty string.
		if (key == null || values == null) {
			return "";
		}
		JSONObject jsonObject = new JSONObject();
		// Pairs entries by index over key.length, so values must be at least as long as key or the
		// loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < key.length; i++) {
			try {
				jsonObject.put(key[i], values[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (key == null || values == null) ? "" : jsonObject.toString();
	}

	/**
	 * 解析二维json
	 * 
	 */
	public static List<Map<String, String>> parseDoubleJson(JSONObject valuse) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		JSONArray keyArray = valuse.names();
		if (keyArray != null) {
			String[] st = new String[keyArray.length()];
			for (int i = 0; i < keyArray.length(); i++) {
				try {
					st[i] = keyArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/** 标头排序开始 */
			int[] ints = new int[st.length];
			for (int i = 0; i < st.length; i++) {
				// Every top-level key must parse as an int; a NumberFormatException from this line
				// is not caught.
				ints[i] = Integer.valueOf(st[i]);
			}

			String[] sortedKeys = st.clone();
			int temp = 0;
			// Exchange sort by descending number, moving sortedKeys along with ints: keys "2",
			// "10", "1" come out as "10", "2", "1", ordered by value rather than as text.
			for (int i = 0; i < ints.length - 1; i++) {
				for (int j = i + 1; j < ints.length; j++) {
					if (ints[i] < ints[j]) {
						temp = ints[i];
						ints[i] = ints[j];
						ints[j] = temp;
						String tempKey = sortedKeys[i];
						sortedKeys[i] = sortedKeys[j];
						sortedKeys[j] = tempKey;
					}
				}
			}

			for (int i = 0; i < st.length; i++) {
				// Keys are taken from the original strings in sorted order, so a key like "01"
				// keeps its form.
				st[i] = sortedKeys[i];
			}

			JSONArray key = new JSONArray();
			for (int i = 0; i < st.length; i++) {
				key.put(st[i]);
			}
			/** 标头排序结束 */

			for (int i = 0; i < key.length(); i++) {
				try {
					// An entry whose value is not an object throws here and is skipped, so the
					// list can be shorter than the key count.
					JSONObject keyJson = valuse.getJSONObject(key.getString(i));
					JSONArray key_Values = keyJson.names();
					Map<String, String> map = new HashMap<String, String>();
					// getString turns number and boolean values into their string form.
					for (int j = 0; j < key_Values.length(); j++) {
						map.put(key_Values.getString(j),
								keyJson.getString(key_Values.getString(j)));
					}
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * jsonvalues有值就换新值两次判断
	 * 
	 * @param object
	 * @param key
	 * @param defaultValues
	 * @return
	 * @throws JSONException
	 */
	public static Object JsonToWithDefault(JSONObject object, String key,
			Object defaultValues) throws JSONException {
		// Returns the default when the key is missing, holds JSON null or its string form is
		// empty; otherwise returns the raw value with its type unchanged.
		return (object.isNull(key) || object.get(key).toString().equals("")) ? defaultValues
				: object.get(key);
	}
	
	/**
	 * 判断null换新值
	 * @param object
	 * @param key
	 * @return
	 * @throws JSONException 
	 */
	public static String getJsonObjValueByKey(JSONObject object, String key) throws JSONException{
		// A missing or null key gives "", and any other value gives its toString form.
		return (object.isNull(key) ) ? "": object.get(key).toString();
	}
	
	/**
	 * 解析json字符串
	 * @param josnString
	 * @param key
	 * @param defaultValues
	 * @return
	 */
	public static Object getJsonKeyToValue(String josnString,String key,Object defaultValues){
		try {
			JSONObject object = new JSONObject(josnString);
			// Once parsing succeeds the result is always a string, possibly "", so defaultValues
			// is returned only when josnString is not valid JSON: parsing {"a":1} with key "b"
			// returns "".
			defaultValues = getJsonObjValueByKey(object, key);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return defaultValues;
	}
	/**
	 * 解析一维json
	 * 
	 */
	public static Map<String, String> JsonToMap(JSONObject valuse) {
		Map<String, String> map = new HashMap<String, String>();
		JSONArray keyArray = valuse.names();
		// 空json没有key
		if (keyArray == null) {
			return map;
		}
		for (int i = 0; i < keyArray.length(); i++) {
			try {
				// Values are converted with getString, so nested objects and arrays are stored as
				// their JSON text.
				map.put(keyArray.getString(i),
						valuse.getString(keyArray.getString(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 解析jsonarray成为一个list集合
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<Map<String, String>> jsonArraytoListMap(
			JSONArray jsonArray) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Elements that are not objects throw here and are skipped.
				Map<String, String> map = JsonUtils.JsonToMap(jsonArray
						.getJSONObject(i));
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * String数组变成jsonarry
	 * 
	 * @param list
	 * @return
	 */
	public static String listToJsonArray(List<String> list) {
		// Elements are added in list order and serialized with JSONArray's own escaping.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			jsonArray.put(list.get(i));
		}
		return jsonArray.toString();
	}
}
