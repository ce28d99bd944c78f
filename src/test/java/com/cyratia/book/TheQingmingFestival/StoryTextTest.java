/*
 * Tests the story text path: splitting raw content into numbered entries of language fields,
 * turning escapes into characters, and reading page texts per language from the app.
 */
package com.cyratia.book.TheQingmingFestival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

public class StoryTextTest extends AppTestCase {

	@Test
	public void parseContentSplitsEntriesAndLanguages() {
		ParseContent parse = new ParseContent(null);
		// Only the first '=' of a field separates key from value, so Text_ch keeps "a=b". The
		// malformed "{broken}" entry is not counted, which leaves two entries.
		Map<String, Map<String, String>> entries =
				parse.getlanguage("{0=Text_cn=\\U6e05;Text_ch=a=b;};\n{1=Text_cn=\\U660e;};\n{broken};");
		assertEquals(2, entries.size());
		assertEquals("\\U6e05", entries.get("0").get("Text_cn"));
		assertEquals("a=b", entries.get("0").get("Text_ch"));
		assertEquals("\\U660e", entries.get("1").get("Text_cn"));
	}

	@Test
	public void unicodeToolKeepsPunctuationAndDropsLeadingText() {
		ParseUnicodeTool tool = new ParseUnicodeTool(null);
		assertEquals("清,明", tool.getStr("\\U6e05,\\U660e"));
		assertEquals("(清).:?!", tool.getStr(" \"(\\U6e05).:?!\" "));
		assertEquals("清\\n明", tool.getStr("\\U6e05\\n\\U660e"));
		// Text before the first escape is dropped, so the leading "x" disappears.
		assertEquals("清", tool.getStr("x\\U6e05"));
	}

	@Test
	public void pagesTextsComeFromTheStoryFile() {
		assertEquals("清明节", app.getText(2, MainApplication.Language.CN, 1));
		assertEquals("清明節", app.getText(2, MainApplication.Language.CH, 1));
		assertEquals("春天来了，柳树发芽，清明节快到了。", app.getText(3, MainApplication.Language.CN, 1));
		for (int page = 3; page <= 13; page++) {
			assertFalse(app.getText(page, MainApplication.Language.CH, 1).isEmpty());
		}
	}
}
