/*
 * Stores icon bitmaps as PNG files in a per-instance folder on external storage and reads them
 * back through a bitmap cache that all instances share. The constructor records the folder name,
 * and init sets the root path and creates the folder, but only while storage is mounted; every
 * later path is built from that root. Reading a bitmap resets the file's modification time, and
 * checkIconStorageLifeCycle uses that time to delete icons idle for more than 15 days, along with
 * empty files. The no-argument read lists the folder and turns names of the form
 * id_dimension_checksum into NdIcon records with no image attached.
 */
package com.nd.commplatform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nd.commplatform.entry.NdIcon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 文件处理
 */
public class ND2IconPersistence {
	private static final String TAG = ND2IconPersistence.class.getSimpleName();
	// 文件路径
	private static final String APP_PATH = "/icon";
	// 目录
	private String mDirName;
	// 目录
	private String mRootPath;
	// 回收的次数
	private static int stat_recyle = 0;
	// 回收的基线
	private static final int recyle_count = 50;
	/**
	 * Static, so one cache serves all instances; keys are weakly held, so the garbage collector
	 * can drop an entry once nothing else refers to its key object.
	 */
	private static WeakHashMap<String, Bitmap> mBitmapCache = null;
	/**
	 * Pixel caps chosen by getMaxNumOfPixel: 256, 2304, 14400 and 40000 pixels.
	 */
	private static final int tiny = 256;
	private static final int small = 48 * 48;
	private static final int middle = 120 * 120;
	private static final int big = 200*200;

	/**
	 * 先从缓存中取图片，没有则从文件解码后放入缓存
	 * 
	 * @param fileName
	 * @param type
	 * @return
	 */
	private static Bitmap getCache(String fileName, int type) {
		if (null == mBitmapCache) {
			mBitmapCache = new WeakHashMap<String, Bitmap>();
		}
		Bitmap bm = (Bitmap) mBitmapCache.get(fileName);
		if (null == bm) {
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// Decodes at the file's own resolution, with no density scaling and no
				// subsampling.
				op.inScaled = false;
				op.inSampleSize = 1;
				op.inJustDecodeBounds = false;

				bm = BitmapFactory.decodeFile(fileName, op);
				// A null from decodeFile is stored as well, but get then returns null for it, so
				// the next call tries to decode again.
				mBitmapCache.put(new String(fileName), bm);
			} catch (Exception e) {
				bm = null;
			}
		}
		return bm;
	}

	/**
	 * 根据图片类型获取最大像素数
	 * 
	 * @param type
	 * @return
	 */
	private static int getMaxNumOfPixel(int type) {
		// Type 1 and any unlisted type fall back to the 48x48 cap.
		int maxNumOfPixels = small;
		switch (type) {
		case 0:
			maxNumOfPixels = tiny;
			break;
		case 2:
			maxNumOfPixels = middle;
			break;
		case 3:
			maxNumOfPixels = big;
			break;
			default:
				break;
		}

		return maxNumOfPixels;
	}


	/**
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
		int roundedSize;
        // Results of 8 or less round up to a power of two (3 becomes 4, 5 becomes 8); larger ones
        // round up to a multiple of 8 (9 becomes 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
	}

	/**
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        
        // Smallest sample factor that fits the pixel cap: a 400x300 image with a cap of 14400
        // gives sqrt(120000/14400), about 2.89, rounded up to 3. A value of -1 means no cap.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));//Math.ceil 向上取最接近的整数
        
        // Largest factor that keeps both sides at least minSideLength; -1 means no side limit and
        // uses 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        
        // If the bounds cross, lowerBound is returned, so the pixel cap wins over the side length.
        if (upperBound >= lowerBound) {
            if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                return 1;
            } else if (minSideLength != -1) {
                return upperBound;
            }
        }

        return lowerBound;
    }

	/**
	 * 
	 * @param fileName
	 */
	private static void deleteCache(String fileName) {
		if (null != mBitmapCache) {
			mBitmapCache.remove(fileName);
		}
	}


	/**
	 * 判断是否有外存卡
	 * 
	 * @return true 有卡，false, 无卡
	 */
	private static boolean isStorageAvailable() {
		// MEDIA_MOUNTED means the storage is present and can be both read and written.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	/**
	 * 构造方法
	 * 
	 * @param dirName
	 */
	public ND2IconPersistence(String dirName) {
		this.mDirName = dirName;
		init();
	}

	public void init() {
			if (isStorageAvailable()) {
				try {
					// 获取主目录
					mRootPath = Environment.getExternalStorageDirectory()
							.getPath();
					// Falls back to a fixed path if the platform reports no root.
					if (null == mRootPath || mRootPath.equals("")) {
						mRootPath = "/sdcard";
					}
					File file = new File(getDirectory());
					// Also creates missing parent folders; the result is not checked.
					file.mkdirs();
				} catch (Exception e) {
					// 不处理
				}
			}
	}
	
	public ArrayList<NdIcon> read() {
		if (!isStorageAvailable()) {
			return new ArrayList<NdIcon>();
		}

		File dir = new File(getDirectory());
		ArrayList<NdIcon> array = new ArrayList<NdIcon>();
		try {
			// If the folder is missing, list returns null, and the exception this causes in the
			// loop yields an empty list.
			String nameList[] = dir.list();
			for (int i = 0; i < nameList.length; i++) {
				NdIcon icon = getIconBy(nameList[i]);
				if(icon!=null){
					array.add(getIconBy(nameList[i]));	
				}
			}
		} catch (Exception e) {
			// Any failure returns an empty list, never a partial one.
			array.clear();
		}
		return array;
	}

	private NdIcon getIconBy(String fileName){
		// "123_48_abc" gives id 123, dimension 48 and checksum abc; a non-numeric middle part
		// makes parseInt throw, which read catches.
		String[] property = fileName.split("_");
		// 格式检查
		if (!this.checkFileNameFormat(property)) {
			return null;
		}
		NdIcon icon = new NdIcon();
		icon.setId(property[0]);
		icon.setDimension(Integer.parseInt(property[1]));
		icon.setCheckSum(property[2]);
		// Only metadata is filled in; the image itself is loaded through read(fileName, type).
		icon.setImg(null);
		return icon;
	}

	public boolean write(String fileName, Bitmap bitmap) {
		if (null == fileName
				|| 0 == fileName.length() || null == bitmap) {
			return false;
		}
		// 没有卡,直接返回false
		if (!isStorageAvailable()) {
			return false;
		}

		String filePathName = getFileFullPath(fileName);
		File file;
		try {
			// 获取缓存大小
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes into memory first, so the file is touched only after encoding succeeds; PNG
			// is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

			// 写数据
			file = new File(filePathName);
			// An existing file with the same name is replaced.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	boolean checkFileNameFormat(String[] name) {
		// A name is valid only if it splits into exactly three underscore-separated parts.
		return (name.length == 3);
	}

	/**
	 * check storage cycle life of icon
	 */
	public void checkIconStorageLifeCycle() {
		if (!isStorageAvailable()) {
			return;
		}

		String dirPath = getDirectory();
		File dir = new File(dirPath);
		String[] fileNames = dir.list();

		if (null != fileNames) {
			for (String fileName : fileNames) {
					checkLifeCycle(dirPath, fileName);
			}
		}

	}

	/**
	 * 检查生命周期
	 * 
	 * @param dirName
	 * @param fileName
	 * @return true 已删除或不存在
	 */
	boolean checkLifeCycle(String dirName, String fileName) {
		// dirName must end with a separator, as getDirectory's result does.
		StringBuilder builder = new StringBuilder(dirName);
		builder.append(fileName);
		String filePathName = builder.toString();
		try {
			File file = new File(filePathName);
			// 文件不存在
			if (!file.exists()) {
				return true;
			}
			if (file.isDirectory()) {
				return false;
			}
			// 文件使用的生命周期，超过15天未使用则删除
			long lastModifyTime = file.lastModified();
			long currentTime = System.currentTimeMillis();
			// Files whose time lies in the future are not aged.
			if (currentTime > lastModifyTime) {
				// Integer division counts whole days of 86,400,000 ms, so deletion needs at least
				// 16 full days; 15.9 days counts as 15 and the file is kept.
				if (((currentTime - lastModifyTime) / (24 * 3600 * 1000)) > 15) {
					// Goes through delete so that the cache entry is evicted too.
					delete(fileName);
					return true;
				}
			}
			// Empty files are removed directly, without touching the cache.
			if (file.length() <= 0) {
				file.delete();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean delete(String fileName) {
		if (!isStorageAvailable()) {
			return false;
		}

		String filePathName = getFileFullPath(fileName);
		try {

			File file = new File(filePathName);
			boolean existsed = file.exists();
			// A file that does not exist counts as deleted and returns true.
			if (existsed) {
				boolean result = file.delete();
				// Evicts by full path, the same key read(fileName, type) uses for the cache.
				deleteCache(filePathName);
				return result;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public Bitmap read(String fileName, int type) {
		// 没有卡,直接返回空
		if (!isStorageAvailable()) {
			return null;
		}

		Bitmap bitmap = null;
		String filePathName = getFileFullPath(fileName);
		try {
			bitmap = getCache(filePathName, type);
			File file = new File(filePathName);
			// Touching the file restarts its 15-day lifetime.
			file.setLastModified(System.currentTimeMillis());// 更新时间
		} catch (Exception e) {
		}
		return bitmap;
	}


	private String getDirectory() {
		StringBuilder builder = new StringBuilder(100);
		builder.append(mRootPath);
		builder.append(File.separator);
		// Layout is root/ndcommplatform_ND/icon/dirName/, with a trailing separator so that file
		// names can be appended directly.
		builder.append("ndcommplatform_ND/icon");
		builder.append(File.separator);
		builder.append(mDirName);
		builder.append(File.separator);

		return builder.toString();
	}

	/**
	 * 根据文件名获取文件的绝对路径 包括上下重目录
	 * 
	 * @param fileName
	 * @return
	 */
	private String getFileFullPath(String fileName) {
		StringBuilder builder = new StringBuilder(100);
		builder.append(mRootPath);
		builder.append(File.separator);
		builder.append("ndcommplatform_ND/icon");
		builder.append(File.separator);
		builder.append(mDirName);
		builder.append(File.separator);
		builder.append(fileName);

		return builder.toString();
	}

}
