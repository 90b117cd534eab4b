/*
 * Loads area rows from city.csv, an entry in the raw zip resource nd_res, into a lazily built
 * singleton, and answers name and code lookups by scanning those rows. Each row is a Vector of
 * trimmed, comma-separated fields decoded as GBK. Lookups compare fixed columns: a name in column
 * 1 maps to column 0 (getCode), column 0 maps back to column 1, column 2 links a row to another
 * row's column 0, and column 3 equal to "1" selects rows for getProvince. If the entry is absent
 * or reading fails, the rows stay null, and lookups return "" or a list holding one empty string.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AreaCsv { 
	
	public static AreaCsv getInstance(Context ctx)
	{
		// The instance is cached before reading, so a failed or missing read is not retried on
		// later calls.
		if (instance != null) return instance;
		
		instance = new AreaCsv();
		
		try {  			
    		Resources res = ctx.getResources();
    		String pName = ctx.getPackageName();
    		// city.csv is packed inside the raw zip resource "nd_res"
    		int id = res.getIdentifier("nd_res", "raw", pName);
    		InputStream in = ctx.getResources().openRawResource(id);
            ZipInputStream zin = new  ZipInputStream(in);
            
            ZipEntry ze = null;
            
            // Stops at the first entry named city.csv; read receives the zip stream positioned at
            // that entry.
            while ( (ze = zin.getNextEntry()) != null  )
            {
            	if (ze.getName().equals("city.csv"))
            	{
		            instance.read(zin);
		            break;
            	}
            }
            zin.close();
            in.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
				
		return instance;
	}
	
	private AreaCsv() {
		
	}
	
	public List<String> getProvince() {
		// Example: a row [P1, NameA, X, 1] contributes NameA. Only rows with at least four fields
		// can match.
		List<String> array = getColumns(1, 3, "1");
		if (array.isEmpty()) {
			// An empty result becomes a single empty string, so callers always get one entry.
			array.add("");
		}
		return array;
	}

	public List<String> getCity(String aProvince) {
		
		// Example: the rows [P1, NameA, X, 1] and [C1, CityB, P1] resolve NameA to P1 and then to
		// [CityB].
		String code = getColumn(0, 1, aProvince);
		List<String> array = getColumns(1, 2, code);
		if (array.isEmpty()) {
			array.add("");
		}
		return array;
	}

	public String getCode(String aArea) {
		String code = getColumn(0, 1, aArea);
		return code;
	}
	
	public String getArea(String aCode) {
		String area = getColumn(1, 0, aCode);
		return area;
	}
	
	/**
	 * Matches the city code in column 0 and the province code in column 2, both ignoring case.
	 * Returns column 1 of the first such row, or "" when none match.
	 */
	public String getArea(String aProvinceCode, String aCityCode) {
		String area = "";
		if (mArray != null) {
			int size = mArray.size();
			for (int i = 0; i < size; ++i) {
				Vector<String> vector = mArray.elementAt(i);
				if (vector.elementAt(0).equalsIgnoreCase(aCityCode) &&
				    vector.elementAt(2).equalsIgnoreCase(aProvinceCode)
				    )
				{
					area = vector.elementAt(1);
					break;
				}
			}
		} else {
			Log.e("NdCommplatform Sdk", "Please copy nd2_res.zip file to your project assets directory.");
		}
		return area;
	}
	
	private int read(InputStream aIs) throws IOException {
		mArray = new Vector<Vector<String>>(32);
		
		BufferedReader br = new BufferedReader(new InputStreamReader(aIs, "gbk"));
		String line = null;
		while ((line = br.readLine()) != null) {
			String[] array = TextUtils.split(line, ",");
			if (array.length != 0 ) {
				// rows with an empty field are skipped
				boolean processed = true;
				for (int i = 0; i < array.length; ++i) {
					if (array[i].length() == 0) {
						processed = false;
						break;
					}
				}
				if (processed) {
					Vector<String> vector = new Vector<String>(4);
					for (int i = 0; i < array.length; ++i) {
						vector.add(array[i].trim());
					}
					mArray.add(vector);
				}
			}
		}
		br.close();
		return mArray.size();
	}
	
	/**
	 * Collects column aColumnIndex from rows that have exactly aColumnLimit fields.
	 */
	private List<String> getColumns(int aColumnIndex, int aColumnLimit) {
		List<String> array = new ArrayList<String>(8);
		if (mArray != null) {
			int size = mArray.size();
			for (int i = 0; i < size; ++i) {
				Vector<String> tmp = mArray.elementAt(i);
				if (tmp.size() == aColumnLimit && tmp.size() > aColumnIndex) {
					array.add(tmp.elementAt(aColumnIndex));
				}
			}
		}
		
		return array;
	}

	private List<String> getColumns(int aColumnIndex, int aColumnCmpIndex, String aCmp) {
		List<String> array = new ArrayList<String>(8);
		if (mArray != null) {
			int size = mArray.size();
			for (int i = 0; i < size; ++i) {
				Vector<String> tmp = mArray.elementAt(i);
				// Fields are compared exactly, including case; rows too short for either index are
				// skipped.
				if (tmp.size() > aColumnCmpIndex && tmp.size() > aColumnIndex && tmp.elementAt(aColumnCmpIndex).equals(aCmp)) {
					array.add(tmp.elementAt(aColumnIndex));
				}
			}
		}
		
		return array;
	}
	
	private String getColumn(int aColumnIndex, int aColumnCmpIndex, String aCmp) {
		if (mArray != null) {
			int size = mArray.size();
			for (int i = 0; i < size; ++i) {
				Vector<String> tmp = mArray.elementAt(i);
				if (tmp.size() > aColumnCmpIndex && tmp.size() > aColumnIndex && tmp.elementAt(aColumnCmpIndex).equals(aCmp)) {
					return tmp.elementAt(aColumnIndex);
				}
			}
		}
		
		return "";
	}
	
	private String getColumn(int aColumnIndex, int aRow) {
		if (mArray != null) {
			int size = mArray.size();
			if (size > aRow) {
				mArray.elementAt(aRow).elementAt(aColumnIndex);
			}
		}
		
		return "";
	}

	private static AreaCsv instance = null;
	private Vector<Vector<String>> mArray;
}
