/*
 * Converts between org.json objects and plain Java maps and lists. toJson builds a JSON string
 * from a Map and unpacks nested values only to a fixed depth: lists of maps, string arrays, and
 * maps whose values may be maps one level further. getMapFromJson and getListFromJson call each
 * other, so any nesting of objects and arrays in parsed text becomes HashMaps and ArrayLists. JSON
 * errors are printed rather than thrown and give null maps or partly filled lists.
 */
package com.brideza.miles.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	/**
	 * 将Map对象转换为一个JsonString
	 * map - 用来转换成Json的map
	 * json - 返回的json
	 */
	public static String toJson(Map<String, Object> map) {
		Set<String> keys = map.keySet();
		Iterator<String> keysIter = keys.iterator();
		JSONObject json = new JSONObject();
		
		try{
			while(keysIter.hasNext()) {
				String key = keysIter.next();
				Object value = map.get(key);

				//如果返回值是List类型的处理方式
				if(value instanceof List){
					// Every element must be a Map, and nested maps must be HashMaps; other types
					// throw ClassCastException, which the JSONException catch below does not stop.
					List myList = (List)value;
					JSONArray jsonList = new JSONArray();
					for(Object obj : myList){
						Map<String, Object> map2 = (Map<String, Object>)obj;
						
						JSONObject json2 = new JSONObject();
						
						Set<String> keys2 = map2.keySet();
						Iterator<String> keysIter2 = keys2.iterator();
						while(keysIter2.hasNext()){
							String key2 = keysIter2.next();
							Object value2 = map2.get(key2);
							
							// Maps at this depth are copied key by key into a JSONObject; their
							// own values are put in as they are.
							if(value2 instanceof Map){
								HashMap<String, Object> dirMap =(HashMap<String, Object>) value2;
								Set<String> dirKey = dirMap.keySet();
								Iterator<String> dirValue = dirKey.iterator();
								JSONObject jsondir = new JSONObject();
								while(dirValue.hasNext()){
									String mdir = dirValue.next();
									Object dirMapValue = dirMap.get(mdir);
									jsondir.put(mdir, dirMapValue);
								}
								json2.put(key2, jsondir);
							}else{
								json2.put(key2, value2);
							}
						}
						
						jsonList.put(json2);
					}
					json.put(key, jsonList);
				}
				
				//如果返回值是String[]类型的处理方式
				else if(value instanceof String[]) {
					String[] value2 = (String[])value;
					JSONArray jsonArray = new JSONArray();
					for(String arrayNode : value2) {
						jsonArray.put(arrayNode);
					}
					
					json.put(key, jsonArray);
				}
				
				//如果value的类型是个Map的结构的话
				else if (value instanceof Map) {
					HashMap<String, Object> value2 = (HashMap<String,Object>)value;
					Set<String> keys2 = value2.keySet();
					Iterator<String> keysIter2 = keys2.iterator();
					
					JSONObject json2 = new JSONObject();
					
					while(keysIter2.hasNext()) {
						String key2 = keysIter2.next();
						Object value3 = value2.get(key2);
						//如果key2的键值是Map的类型，也要处理成json
						if(value3 instanceof Map){	
							HashMap<String, Object> dirMap =(HashMap<String, Object>) value3;
							Set<String> dirKey = dirMap.keySet();
							Iterator<String> dirValue = dirKey.iterator();
							JSONObject jsondir = new JSONObject();
							while(dirValue.hasNext()){
								String mdir = dirValue.next();
								Object dirMapValue = dirMap.get(mdir);
								jsondir.put(mdir, dirMapValue);
							}
							json2.put(key2, jsondir);
						}else{
							json2.put(key2, value3);
						}
					}
					
					json.put(key, json2);
				}
				else {
					json.put(key, value);
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		// If building hit a JSONException, the keys added before it are still serialized; if
		// toString itself fails, an empty string is returned.
		String result = "";
		try {
			result = json.toString();
		} catch(Exception e) {}
		return result;
	}
	
	/**
	 * 将Json对象转换成Map
	 * 
	 * @param jsonString
	 *            json格式
	 * @return Map对象
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMapFromJson(String jsonString) {
		// Empty text gives null; a null argument throws NullPointerException.
		if(jsonString.equals("")){
			return null;
		}
		Map valueMap = null;
		try {
			// 取出{}中的内容
			String strjason = jsonString.substring(jsonString.indexOf("{"), jsonString.lastIndexOf("}") + 1);
			// 将{}中的内容转为json对象
			JSONObject jsonObject = new JSONObject(strjason);
			// 取出Json对象的键的Iterator
			Iterator keyIter = jsonObject.keys();
			String key;
			Object value;
			valueMap = new HashMap<String, Object>();
			// Each key is copied once; a JSON null stays as JSONObject.NULL rather than Java null.
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				value = jsonObject.get(key);
				if (value instanceof JSONArray) {//如果json对象的子节点存在json数组，将该json数组转换成List结构
					valueMap.put(key, getListFromJson(value.toString()));
				} else if (value instanceof JSONObject) {//如果json对象的子节点任然是json对象，递归调用此函数
					valueMap.put(key, getMapFromJson(value.toString()));
				} else {//json值
					valueMap.put(key, value);
				}
			}
		} catch (JSONException e) {
			// Any JSON error discards the partly filled map, so callers get either a complete map
			// or null.
			valueMap = null;
			e.printStackTrace();
		}
		return valueMap;
	}

	/**
	 * 将JsonString格式转换成List
	 * 
	 * @param jsonString
	 *            String
	 * @return List<Map<String, Object>>
	 */
	public static List<Map<String, Object>> getListFromJson(String jsonString) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// Text with no '[' anywhere is parsed as one object, giving a one-element list:
			// "{\"a\":1}" becomes [{a=1}].
			if(jsonString.indexOf("[")==-1) {
				list.add(getMapFromJson(jsonString));
			} else {
				JSONArray jsonArray = new JSONArray(jsonString);
				JSONObject jsonObject;
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element must be an object; in [{"a":1}, 2] the second element throws,
					// and the list keeps [{a=1}].
					jsonObject = jsonArray.getJSONObject(i);
					list.add(getMapFromJson(jsonObject.toString()));
				}
			}
		} catch (Exception e) {
			// Catches everything, so this method returns an empty or partial list, never null.
			e.printStackTrace();
		}
		return list;
	}
}
