/*
 * Saves a list to a private app file by Java serialization, reads it back, and deletes it. Each
 * file sits in the app's files directory with "sjmy_" prefixed to the given name, so all three
 * calls must use the same fileName. Errors during writing and reading are printed and swallowed.
 */
package com.tq.base;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PreferenceData {


    private static String name = "sjmy_";

    public static <T> void setData(Context mContext, List<T> list, String fileName) {
        //写
        File cacheFile = mContext.getFilesDir();
        cacheFile = new File(cacheFile, name + fileName);
        // The old file is removed first, so each write replaces the whole list.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try (ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(cacheFile))) {
            // Elements must be Serializable; otherwise writeObject throws, and the error is only
            // printed.
            outputStream.writeObject(list);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or reading fails. The cast checks only that the object
     * is a List, not its element types.
     */
    public static <T> List<T> getData(Context mContext, String fileName) throws IllegalAccessException, InstantiationException {
        File cacheFile = mContext.getFilesDir();
        cacheFile = new File(cacheFile, name + fileName);
        if (cacheFile.exists() == false) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile))) {
            //读
            List<T> list = (List<T>) in.readObject();
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除指定名称的缓存文件
     *
     * @param mContext
     * @param fileName    需要删除的缓存文件名
     */
    public static void deleteFilesByDirectory(Context mContext, String fileName) {

        File cacheFile = mContext.getFilesDir();
        cacheFile = new File(cacheFile, name + fileName);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
