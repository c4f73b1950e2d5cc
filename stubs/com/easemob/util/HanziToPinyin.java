/* 替身(stand-in):环信聊天SDK的汉字转拼音,交给pinyin4j。 */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin INSTANCE = new HanziToPinyin();

	public static class Token {
		public String source;
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return INSTANCE;
	}

	/** 每个字一个Token,汉字的target为大写拼音,其它字符为其本身 */
	public ArrayList<Token> get(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			Token token = new Token();
			token.source = String.valueOf(c);
			token.target = token.source;
			try {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (py != null && py.length > 0) {
					token.target = py[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			tokens.add(token);
		}
		return tokens;
	}
}
