/*
 * Parses a UTF-8 key=value file once, at construction, into one map that getValue reads. Section
 * headers are skipped, so keys from every section share one namespace.
 */
package com.tq.base;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Flat key=value file (UTF-8). Comment lines (# or ;) and [section] lines are skipped; a missing
 * key reads as "".
 */
public class Ini
{
	private Map<String, String> mValues = new HashMap<String, String>();

	public Ini(String strPath) throws IOException
	{
		InputStream is = new FileInputStream(strPath);
		try {
			load(is);
		} finally {
			is.close();
		}
	}

	public Ini(InputStream is) throws IOException
	{
		// Unlike the path constructor, this one leaves the stream open, so the caller must close
		// it.
		load(is);
	}

	private void load(InputStream is) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String strLine;
		while ((strLine = reader.readLine()) != null) {
			strLine = strLine.trim();
			if (strLine.isEmpty() || strLine.startsWith("#") || strLine.startsWith(";") || strLine.startsWith("[")) {
				continue;
			}
			int nPos = strLine.indexOf('=');
			// Only the first '=' splits the line, so "a = b = c" gives key "a" and value "b = c".
			// A line with no key is dropped, and a repeated key keeps its last value.
			if (nPos > 0) {
				mValues.put(strLine.substring(0, nPos).trim(), strLine.substring(nPos + 1).trim());
			}
		}
	}

	public String getValue(String strKey)
	{
		String strValue = mValues.get(strKey);
		return strValue == null ? "" : strValue;
	}
}
