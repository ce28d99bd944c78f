/*
 * Turns text of the form {key=value}; into a map from key to value, and getlanguage splits each
 * value again on semicolons into its own name-to-text map. Both split each entry at its first
 * equals sign, so any later ones stay in the value; entries with no equals sign are dropped, and a
 * repeated key keeps its last value.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析形如 {key=value}; 的字符串内容，并把键值对填入map。
 */

public class ParseContent {

	private Context context;
	private HashMap<String, String> map;

	public ParseContent(Context context) {
	}
	
	/*
	 * 解析一般的键值对并将其存入map
	 */
	public Map<String, String> parseToMap(String content) {
		map = new HashMap<String, String>();
		// 先将{替换为空格，再按"};"分割各条目
		content = content.replaceAll("\\{", " ");
		String[] contents = content.split("\\};");
		for (int i = 0; i < contents.length; i++) {
			int equalsIndex = contents[i].trim().indexOf("=");
			int length = contents[i].trim().length();
			if (equalsIndex != -1) {
				map.put(contents[i].trim().substring(0, equalsIndex).trim(),
						contents[i].trim().substring(equalsIndex + 1, length));
			}

		}
		return map;
	}

	/*
	 * 获取不同语言的输出：外层map的键是条目的key，
	 * 内层map是该条目按";"分割后的 语言属性=值 对
	 */
	public Map<String, Map<String, String>> getlanguage(String content) {
		HashMap<String, Map<String,String>> lan_map = new HashMap<String, Map<String,String>>();
	    
	    Map<String, String> map = parseToMap(content);
	    for (Map.Entry<String, String> mapEntry: map.entrySet()) {
	    	String[] str = mapEntry.getValue().split("\\;");
	    	HashMap<String, String> languages = new HashMap<String, String>();
	    	for(int i = 0; i < str.length;i ++){
	    		int equalsIndex = str[i].trim().indexOf("=");
	    		int length = str[i].trim().length();
	    		if (equalsIndex != -1) {
	    			languages.put(str[i].trim().substring(0, equalsIndex),
	    					str[i].trim().substring(equalsIndex + 1, length));
	    		}
	    	}
	    	lan_map.put(mapEntry.getKey(), languages);
	    }
		return lan_map;
	}
	
	

}
