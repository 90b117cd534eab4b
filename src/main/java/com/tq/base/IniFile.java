/*
 * Reads a UTF-8 ini file at construction into a map of sections, each holding its own key map. get
 * then looks a value up by section and key and falls back to the caller's default.
 */
package com.tq.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Ini file with [section] blocks of key=value lines. An unreadable file leaves it empty, and get
 * then returns the default.
 */
public class IniFile
{
	private Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();

	public IniFile(File file)
	{
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			// Stays null until the first header, so key lines above any [section] are ignored.
			Map<String, String> section = null;
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				strLine = strLine.trim();
				if (strLine.startsWith("[") && strLine.endsWith("]")) {
					section = new HashMap<String, String>();
					// A repeated section name replaces the earlier section as a whole; its keys
					// are not merged.
					mSections.put(strLine.substring(1, strLine.length() - 1).trim(), section);
				} else if (section != null && strLine.indexOf('=') > 0) {
					int nPos = strLine.indexOf('=');
					section.put(strLine.substring(0, nPos).trim(), strLine.substring(nPos + 1).trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String get(String strSection, String strKey, String strDefault)
	{
		Map<String, String> section = mSections.get(strSection);
		// The containsKey test means a key that is present with an empty value returns "" rather
		// than the default.
		if (section == null || !section.containsKey(strKey)) {
			return strDefault;
		}
		return section.get(strKey);
	}
}
