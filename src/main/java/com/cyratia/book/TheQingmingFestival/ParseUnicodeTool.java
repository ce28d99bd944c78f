package com.cyratia.book.TheQingmingFestival;

import android.content.Context;

/**
 * 把以\U分隔的十六进制编码转换为字符串
 * 
 */
public class ParseUnicodeTool {
	Context context;

	public ParseUnicodeTool(Context context) {
		this.context = context;
	}

	public String getStr(String unicode) {
		StringBuffer stringBuffer = new StringBuffer();
		unicode = unicode.trim();
		// Punctuation is rewritten to \U codes first so every character goes through the same hex
		// path.
		unicode = unicode.replaceAll("\\\"", "");
		unicode = unicode.replaceAll("\\(", "\\\\U28");
		unicode = unicode.replaceAll("\\)", "\\\\U29");
		unicode = unicode.replaceAll(",", "\\\\U2c");
		// A literal backslash-n becomes the two characters '\' and 'n', not a newline.
		unicode = unicode.replaceAll("\\\\n", "\\\\U5c\\\\U6e");
		unicode = unicode.replaceAll("\\.", "\\\\U2e");
		unicode = unicode.replaceAll("\\:", "\\\\U3a");
		unicode = unicode.replaceAll("\\?", "\\\\U3f");
		unicode = unicode.replaceAll("\\!", "\\\\U21");
		// Splitting on \U leaves the text before the first marker as a first piece.
		String[] hex = unicode.split("\\\\U");
		for (int i = 0; i < hex.length; i++) {
			// Pieces of one character or fewer are skipped, so two-digit codes such as "\U2c" are
			// kept and the empty piece before the first marker is dropped.
			if (hex[i].length() > 1) {
				// Each piece must be pure hex after trimming, or parseInt throws
				// NumberFormatException.
				int data = Integer.parseInt(hex[i].trim(), 16);
				stringBuffer.append((char) data);
			}
		}
		return stringBuffer.toString();
	}
}
