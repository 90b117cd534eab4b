/*
 * Parses a GBK-encoded comma-separated table of regions, read from the entry city.csv inside a
 * zipped raw resource, into rows of trimmed fields, and answers lookups by matching one column and
 * returning another. getInstance loads the table once into a static instance, and every query then
 * scans mArray from the top. Provinces are column 1 of the rows whose column 3 is "1". A city list
 * comes from finding the column 0 code of the row named in column 1, then taking column 1 of the
 * rows whose column 2 equals that code.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.r.Res;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 省份，城市，地区的解析类
 */
public class AreaCsv {
    /**
     * Parsed rows. This stays null if city.csv was not found, and the lookups then return empty
     * results.
     */
    private Vector<Vector<String>> mArray;

    private static AreaCsv instance = null;

    /**
     * 获得AreaCsv对象
     */
    public static AreaCsv getInstance(Context ctx) {
        // The instance is cached before loading, so a failed load is not retried on later calls.
        if (null != instance)
            return instance;
        else {
            instance = new AreaCsv();
            try {
                InputStream is = ctx.getResources().openRawResource(Res.raw.nd_res);
                ZipInputStream ins = new ZipInputStream(is);
                ZipEntry entry = null;
                while ((entry = ins.getNextEntry()) != null) {
                    if (entry.getName().equals("city.csv")) {
                        instance.read(ins);
                        break;
                    }
                }
                ins.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return instance;
        }
    }

    private AreaCsv() {
    }

    /**
     * 得到省份列表
     */
    public List<String> getProvince() {
        List<String> array = getColumns(1, 3, "1");
        // An empty result becomes a single empty string, so callers always get at least one
        // element.
        if (array.isEmpty()) {
            array.add("");
        }
        return array;
    }

    /**
     * 得到城市列表
     */
    public List<String> getCity(String province) {
        // E.g. with rows "10,P,0,1" and "1001,C,10", getProvince gives P, and getCity("P") finds
        // code 10 and then returns [C].
        final String code = getColumn(0, 1, province);
        List<String> array = getColumns(1, 2, code);
        if (array.isEmpty()) {
            array.add("");
        }
        return array;
    }

    /**
     * 得到城市编码
     */
    public String getCode(String aArea) {
        // Returns the column 0 code of the first row whose column 1 equals the name, or "" when
        // none does.
        final String code = getColumn(0, 1, aArea);
        return code;
    }

    /**
     * 得到城市
     */
    public String getArea(String aCode) {
        // The reverse of getCode: the first row whose column 0 equals the code gives its column 1.
        final String area = getColumn(1, 0, aCode);
        return area;
    }

    /**
     * 通过省份编码和城市编码得到城市名称
     */
    public String getArea(String aProvinceCode, String aCityCode) {
        if (null != mArray) {
            int size = mArray.size();
            Vector<String> vector = null;
            for (int i = 0; i < size; i++) {
                vector = mArray.elementAt(i);
                // Matches ignore case, unlike the other lookups, and the first row found wins.
                if (vector.elementAt(0).equalsIgnoreCase(aCityCode) && vector.elementAt(2).equalsIgnoreCase(aProvinceCode)) {
                    return vector.elementAt(1);
                }
            }
            return "";
        } else {
            Log.e("NdCommplatform Sdk", "Please copy nd2_res.zip file to your project assets directory.");
            return "";
        }
    }

    private int read(InputStream is) throws IOException {
        mArray = new Vector<Vector<String>>(32);

        // Closing this reader at the end also closes the zip stream passed in.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "gbk"));
        String line, val;
        String[] array;
        Vector<String> vector;
        boolean ok;

        while ((line = br.readLine()) != null) {
            // TextUtils.split returns an empty array for an empty line, so blank lines are
            // skipped.
            array = TextUtils.split(line, ",");
            if (array.length == 0) {
                continue;
            }

            //check
            ok = true;
            // A row with any empty field, e.g. "1,,2", is dropped whole. The check runs before
            // trimming, so a field of only spaces passes and is stored as "".
            for (int i = 0; i < array.length; i++) {
                val = array[i];
                if (val.length() == 0) {
                    ok = false;
                    break;
                }
            }
            if (!ok) {
                continue;
            }
            vector = new Vector<String>(4);
            for (int i = 0; i < array.length; i++) {
                vector.add(array[i].trim());
            }
            mArray.add(vector);
        }
        br.close();
        return mArray.size();
    }

    /**
     * Collects column index of every row with exactly columns fields.
     */
    private List<String> getColumns(int index, int columns) {
        ArrayList<String> array = new ArrayList<String>(8);

        if (null != mArray) {
            Vector<String> tmp;
            int size = mArray.size();
            for (int i = 0; i < size; i++) {
                tmp = mArray.elementAt(i);
                if (tmp.size() == columns && tmp.size() > index) {
                    array.add(tmp.elementAt(index));
                }
            }
        }
        return array;
    }

    /**
     * Collects column index of every row whose column which equals cmp; rows too short for either
     * index are skipped.
     */
    private List<String> getColumns(int index, int which, String cmp) {
        ArrayList<String> array = new ArrayList<String>(8);

        if (null != mArray) {
            Vector<String> tmp;
            int size = mArray.size();
            for (int i = 0; i < size; i++) {
                tmp = mArray.elementAt(i);
                if (tmp.size() > which && tmp.size() > index && tmp.elementAt(which).equals(cmp)) {
                    array.add(tmp.elementAt(index));
                }
            }
        }
        return array;
    }

    /**
     * Like the three-argument getColumns, but stops at the first match and returns "" when there
     * is none or no table.
     */
    private String getColumn(int index, int which, String cmp) {
        String val;
        Vector<String> tmp;

        if (null != mArray) {
            int size = mArray.size();
            for (int i = 0; i < size; i++) {
                tmp = mArray.elementAt(i);
                if (tmp.size() > which && tmp.size() > index && tmp.elementAt(which).equals(cmp)) {
                    val = tmp.elementAt(index);
                    return val;
                }
            }
            return "";
        }
        return "";
    }

    private String getColumn(int index, int row) {
        Vector<String> vector;
        String val;

        if (null != mArray) {
            int size = mArray.size();
            if (size > row) {
                vector = mArray.elementAt(row);
                val = vector.elementAt(index);
            }
        }
        return "";
    }
}
