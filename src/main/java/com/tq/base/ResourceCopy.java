/*
 * Extracts selected asset entries from the APK's zip into a destination directory, and decides
 * when to do so by comparing the APK file's modification time with the stamp kept in Install.dat
 * there. CopyResourceFromApkToDst walks the zip twice, first counting and then writing, and
 * reports progress through MainActivity. It stores the paths it could not create through
 * PreferenceData, writes the stamp, then calls RetryUnZipFile, which reads and deletes that list
 * and passes it to upZipSelectedFile for one more attempt. Helpers read version strings, copy the
 * system font and create or delete directories; state lives only in files and preferences.
 */
package com.tq.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tq.my.MainActivity;
import com.tq.my.MainActivityBase;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class ResourceCopy {	
	/**
	 * Copies the system fallback font into strDstPath/fonts under a new name. Returns false when
	 * the source font is absent or copyFile reports a length mismatch; when copyFile throws, it
	 * also returns false and the failure is reported over HTTP.
	 */
	public static boolean copySystemFont(String strDstPath){  
        boolean bRet = false;
        try {
            // 如果存在就拷贝  
            String strSrcFontName = "DroidSansFallback.ttf";
            String strDstFontName = "msyh.ttf";
            String strDstFontDir = strDstPath + "/fonts";  

            File inFile = new File("/system/fonts", strSrcFontName);
            if (inFile.exists()) {
            	// The result is ignored because createDir returns false for an already existing
            	// directory, which is fine here.
            	createDir(strDstFontDir);    
            	File outFile = new File(strDstFontDir, strDstFontName);  
                bRet = copyFile(inFile, outFile);  
            }
        } catch (IOException e) {
        	bRet = false;
            e.printStackTrace();  
            MainActivity.sendErrorLogToHttp("copySystemFont fail in dev "+MainActivity.getOsBuildModel()+" system "+MainActivity.getOsBuildVersionRelease());
        }
        return bRet;
    }
	
	/**
	 * Returns true only when the directory did not exist and mkdirs succeeded, so an existing
	 * directory yields false. Appending the separator changes only the logged path, since dir was
	 * built before it.
	 */
	public static boolean createDir(String destDirName) {  
        boolean bRet = false;
        File dir = new File(destDirName);  
        if (!dir.exists()) {  
	        if (!destDirName.endsWith(File.separator)) {
	            destDirName = destDirName + File.separator;  
	        }
	        
	        if (dir.mkdirs()) {
	        	bRet = true;
            } else {
            	 Log.e("sjmy", "createDir mkdirs error: " + destDirName);
            }
        }
        
        return bRet;
    } 
	
	/**
	 * Streams src into dst in 1024-byte chunks and judges success only by equal lengths afterward.
	 * A FileNotFoundException from opening src propagates before dst is touched.
	 */
	public static boolean copyFile(File src, File dst) throws IOException  
    {  
        boolean bRet = false;
        InputStream in = new FileInputStream(src);  
        OutputStream out = null;
        try {
        out = new FileOutputStream(dst);  
  
        byte[] buf = new byte[1024];  
        int len;  
        while ((len = in.read(buf)) > 0) {
        	out.write(buf, 0, len);  
        }      
        
        in.close();  
        out.close(); 
        } finally {
        	closeQuietly(in);
        	closeQuietly(out);
        }
        
        // For example, a 5 MB source with a 4 MB result returns false instead of throwing.
        long sizeSrc = src.length();
        long sizeDst = dst.length();
        if (sizeSrc == sizeDst) {
        	bRet = true;
        }
        
        return bRet;
    }
	
	/**
	 * Swallows close failures so that cleanup in a finally block cannot replace the exception
	 * already in flight.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A missing Install.dat makes GetOldAppInstallTime return 0, so a first run always differs
	 * from the real stamp and reports that a copy is needed.
	 */
	public static boolean IsNeedCopyResWithNewInstall(String strDstPath) throws PackageManager.NameNotFoundException { //根据 安装时间和之前存在里面的时间进行对比，若时间不同则重新拷贝资源
		boolean bRet = false;
        
		if (strDstPath != "") {
			// A NameNotFoundException from the package lookup propagates to the caller instead of
			// becoming false.
			long lInstallTime = GetAppInstallTime();
	        long loldInstallTime = GetOldAppInstallTime(strDstPath);
	        if (lInstallTime != loldInstallTime) {
	        	bRet = true;
	        	Log.d("sjmy", " IsNeedCopyResWithNewInstall ture");
	        } else {
	        	bRet = false;
	        	Log.d("sjmy", " IsNeedCopyResWithNewInstall false");
	        }
        }
        
        return bRet;
	}
	
	/**
	 * Takes the last-modified time of the APK file at sourceDir as the install stamp, so a
	 * different APK file there gives a different value. This needs MainActivity.GetInstance() to
	 * be set.
	 */
	public static long GetAppInstallTime() throws PackageManager.NameNotFoundException {
		  PackageManager pm = MainActivity.GetInstance().getPackageManager();
	      ApplicationInfo appInfo = pm.getApplicationInfo (MainActivity.GetInstance().getPackageName (), 0);
	      String appFile = appInfo.sourceDir;
	      long installedTime = new File(appFile).lastModified(); //Epoch Time   
	      Log.d("sjmy", " GetAppInstallTime" + installedTime + ",appFile:" + appFile);
	      return installedTime;
	}
	
	/**
	 * Writes the stamp as decimal text into Install.dat, replacing the old content. IO errors are
	 * dropped, so a later IsNeedCopyResWithNewInstall still compares against whatever the file
	 * held before.
	 */
	public static void WriteAppInstallTime(String strDstPath) throws PackageManager.NameNotFoundException {
		try {
			if (strDstPath != "") {
				File saveFile = new File(strDstPath,"Install.dat");  
				String sText = String.valueOf(GetAppInstallTime());
				FileOutputStream outStream = new FileOutputStream(saveFile);  
				outStream.write(sText.getBytes());  
				outStream.close();
			}
		} catch (IOException e) {  
			
		}
	}
	
	/**
	 * Returns 0 when Install.dat is missing or empty. Non-numeric content makes Long.parseLong
	 * throw NumberFormatException, which reaches the caller.
	 */
	public static long GetOldAppInstallTime(String strDstPath) {
		long loldInstallTime = 0;

		if (!strDstPath.endsWith(File.separator)) {
			strDstPath = strDstPath + File.separator;  
        }		
		strDstPath = strDstPath + "Install.dat";
		
		 File dirFile = new File(strDstPath); 
	     if(!dirFile.exists()){ 
	    	 Log.d("sjmy", " GetOldAppInstallTime aa:"+loldInstallTime);
	     } else {
	    	 String strInstallTime = readFileSdcard(strDstPath);
	    	 if (strInstallTime != null && !strInstallTime.isEmpty() ) {
	    		loldInstallTime = Long.parseLong(strInstallTime);
	    		Log.d("sjmy", " GetOldAppInstallTime cc:"+loldInstallTime);
	    	 } else {
	    		 Log.d("sjmy", " GetOldAppInstallTime bb:"+loldInstallTime);
	    	 }
	     }		
		
		return loldInstallTime;
	}
	
	/**
	 * Sizes the buffer by available() and decodes it as UTF-8. Any exception, such as a missing
	 * file, gives "" rather than null.
	 */
	public static String readFileSdcard(String fileName) {  
        String res="";  
        try{  
            FileInputStream fin = new FileInputStream(fileName);  
            int length = fin.available();  
              
            byte [] buffer = new byte[length];  
            fin.read(buffer);         
            
            res = EncodingUtils.getString(buffer, "UTF-8");  
            
            fin.close();     
        }  
        catch(Exception e){  
            e.printStackTrace();  
        }  
        return res;  
    }  

	/**
	 * Returns the "version" key of version.dat under strDstPath, or "1000" when that file is
	 * absent or Ini throws IOException.
	 */
	public static String GetDstVersion(String strDstPath) {
		String strVersion = "1000";
		if (!strDstPath.endsWith(File.separator)) {
			strDstPath = strDstPath + File.separator;  
        }		
		strDstPath = strDstPath + VERSION_FILE;
		
		 File dirFile = new File(strDstPath); 
	     if(!dirFile.exists()){ 
	    	strVersion = "1000";
	     } else {
	    	 try {
				Ini iniLoad =new Ini(strDstPath);
				strVersion = iniLoad.getValue("version");
			} catch (IOException e) {
			}
	     }
		
		return strVersion;
	}
	
	/**
	 * Falls back to "1.0.0" when libs_version.dat is missing or empty, since readFileSdcard
	 * returns "" on failure. Otherwise the content is returned exactly as read.
	 */
	public static String GetLibVersion(final String strDstPath) {
		String strLibVersion = null;
		String strLibVersionPath = strDstPath;
		if (!strDstPath.endsWith(File.separator)) {
			strLibVersionPath = strLibVersionPath + File.separator;  
        }		
		strLibVersionPath = strLibVersionPath + "libs_version.dat";
		strLibVersion = readFileSdcard(strLibVersionPath);
		if (strLibVersion == null || strLibVersion.isEmpty()) {
			Log.e("sjmy", " GetLibVersion null");
			strLibVersion = "1.0.0";
		}
		
		return strLibVersion;
	}

	/**
	 * Reads version.dat from the APK assets and returns "0" when opening or parsing throws
	 * IOException, e.g. when the asset does not exist.
	 */
	static public String GetApkVersion()
	{
		String strVersion = "0";
		 try {  
			 InputStream is = MainActivity.GetInstance().getAssets().open(VERSION_FILE);  
			 if (null == is) {
				 strVersion = "0";
			 } else {
			     Ini iniLoad =new Ini(is);
			     strVersion = iniLoad.getValue("version");
			 }
		 } catch (IOException e) {  
		 }  
		 
		 return strVersion;
	}
	
	/**
	 * Zip entry names carry this prefix; it is cut off to get the path relative to strDstPath.
	 */
	public static final String STR_ASSETS_PREFIX = "assets/";
	public static final String VERSION_FILE = "version.dat";
	
	/**
	 * Flags match by plain prefix, so "map" also selects a relative path like "maps/a.png".
	 * version.dat is left out here because CopyResourceFromApkToDst adds it conditionally.
	 */
	public static final String[] strAssetFlagsNoVersion = {
			"libs",
			"ani",
			"ini",	
			"fonts",	
			"script",
			"map",
			"puzzlesave",
			"ui",
			"updatebase",
			"NdChannelId.xml",
			"libs_version.dat",	
			"c3_config",
			"c3pack",
	};

	/**
	 * Returns false on an IOException or when the stamp cannot be written. Files that could not be
	 * created do not make it fail. The result of the retry at the end does not change the return
	 * value.
	 */
	public static boolean CopyResourceFromApkToDst(String strApkPath, String strDstPath)
	{
		ZipFile zipFile = null;
		try {
			ArrayList<String> strAssetFlags = new ArrayList<String>();
			strAssetFlags.addAll(Arrays.asList(strAssetFlagsNoVersion) );

			ArrayList<String> strCopyFaileFiles = new ArrayList<String>(); //存储拷贝失败的文件地址

			// For package type 1, version.dat is copied only when the APK version sorts before the
			// destination one. The comparison is on strings: "999" against "1000" compares '9'
			// with '1', so it is positive and nothing is copied. "0" (no asset) sorts first, so it
			// is copied. For any other type, version.dat is always copied.
			if(MainActivity.m_eCurInstallPackageType == 1) {
				String strDstVersion = GetDstVersion(strDstPath);
				String strApkVersion = GetApkVersion();		
				if (strApkVersion.compareTo(strDstVersion) < 0) {
					strAssetFlags.add(VERSION_FILE);
				}
			}
			else {
				strAssetFlags.add(VERSION_FILE);
			}

			// One 32 KB buffer is reused for every entry in the second pass.
			int nBufferLen = 32768;
			byte[] readBuffer = new byte[nBufferLen];
			int nCount;

			Log.d("sjmy", " CopyResourceFromApkToDst strApkPath=" + strApkPath + " strDstPath=" + strDstPath);
			zipFile = new ZipFile(strApkPath);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			Log.d("sjmy", " CopyResourceFromApkToDst 2 c");
			
			// Counts only files that the second pass will handle, so progress can reach nMax. For
			// example, 3 matching files and 2 matching directory entries give 3.
			int nMax = 0;
			while(zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				String strEntryName = zipEntry.getName();
				
				
				if(strEntryName.startsWith(STR_ASSETS_PREFIX)) {
					strEntryName = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length());
					
					boolean bNeedExtract = false;
					for(String strFlag : strAssetFlags) {
						if(strEntryName.startsWith(strFlag)) {
							bNeedExtract = true;
							break;
						}
					}
					
					if(bNeedExtract && !zipEntry.isDirectory()) {
						nMax++;
					}
				}
			}
			
			Log.d("sjmy", " CopyResourceFromApkToDst 3");
			
			int nCurCount = 0;
			// A fresh enumeration is needed because the first pass used up the previous one.
			zipEntries = zipFile.entries();
			
			MainActivity.setProgressBar(nMax, nCurCount);

			while(zipEntries.hasMoreElements()) {
				// Reset for each entry, so each file gets at most one in-place retry after
				// createNewFile throws.
				int nRetryTimes = 1;
				ZipEntry zipEntry = zipEntries.nextElement();
				String strEntryName = zipEntry.getName();
				
				
				if(strEntryName.startsWith(STR_ASSETS_PREFIX)) {
					strEntryName = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length());
					
					boolean bNeedExtract = false;
					for(String strFlag : strAssetFlags) {
						if(strEntryName.startsWith(strFlag)) {
							bNeedExtract = true;
							break;
						}
					}
					
					if(bNeedExtract) {
						strEntryName.trim();
						
						if(zipEntry.isDirectory()) {
							// Cuts the trailing slash of the directory entry. A mkdirs failure is
							// only reported; later file entries try to create their parent again.
							String dirName = strDstPath + File.separator + strEntryName.substring(0, strEntryName.length()-1); 
							dirName.trim();
							
							File f = new File(dirName);
							if(!f.exists() && !f.mkdirs()) {
								Log.e("sjmy", "CopyResourceFromApkToDst aaa mkdirs error: " + dirName);
								MyLog.LogMyMsg("CopyResourceFromApkToDst aaa mkdirs error: " + dirName);
								MainActivityBase.GetInstance().sendErrorLogToHttp("CopyResourceFromApkToDst aaa mkdirs error: " + dirName);
							}
							// Directory entries are not counted in nMax and never advance nCurCount.
							continue;
						}
						else {
							String strOutFile = strDstPath + File.separator + strEntryName;
							strOutFile.trim();

							// Keeps everything up to and including the last separator, e.g.
							// "/d/ui/a.png" gives "/d/ui/".
							String strOutPath = strOutFile.substring(0, strOutFile.lastIndexOf(File.separator) + 1);
							strOutPath.trim();
					        
					        File outputFilePath = new File(strOutPath);
							if (!outputFilePath.exists() && !outputFilePath.mkdirs()) {
								Log.e("sjmy", "CopyResourceFromApkToDst bbb mkdirs error: " + strOutPath);
								MyLog.LogMyMsg("CopyResourceFromApkToDst bbb mkdirs error: " + strOutPath);
						        MainActivityBase.GetInstance().sendErrorLogToHttp("CopyResourceFromApkToDst bbb mkdirs error: " + strOutPath);
						        // If the parent directory cannot be made, the entry is skipped
						        // and recorded as a failed file.
						        strCopyFaileFiles.add(new File(strOutFile).getAbsolutePath());
						        // Skipped files still advance progress, so nCurCount reaches nMax.
						        nCurCount++;
						        MainActivity.setProgressBar(nMax, nCurCount);
						        continue;
							}


							boolean ret = false;
							
							File outputFile = new File(strOutFile);
							// Existing files are not recreated; the stream below truncates and
							// overwrites them. A missing file gets one retry inside the catch,
							// then RetryCreateFile. Only if both fail is its path recorded and the
							// entry skipped.
							if(!outputFile.exists()) {
								try {
									ret = outputFile.createNewFile();
								} catch (IOException e) {
									if (nRetryTimes > 0) {
										--nRetryTimes;
										if (!outputFilePath.exists())
											outputFilePath.mkdirs();
										if (false == outputFile.exists()) {
											outputFile.getParentFile().mkdirs();
											// An IOException here is not caught locally. It
											// reaches the outer catch and ends the whole
											// extraction with false.
											ret = outputFile.createNewFile();
										}
									}
								}
								if (!ret) {
									Log.v("sjmy", " outputFile create fail");
									ret = RetryCreateFile(outputFile);
									if (!ret) {
										Log.v("sjmy", " outputFile RetryCreateFile fail " + outputFile.getAbsolutePath());
										strCopyFaileFiles.add(outputFile.getAbsolutePath());
										nCurCount++;
										MainActivity.setProgressBar(nMax, nCurCount);
										continue;
									}
								}
							}
							
							// An IOException from opening or copying also aborts the method. The
							// finally block closes both streams first.
							InputStream zipInputStream = zipFile.getInputStream(zipEntry);							

							FileOutputStream fos = null;
							try {
								fos = new FileOutputStream(outputFile);
								
								while ((nCount = zipInputStream.read(readBuffer, 0, nBufferLen)) != -1) {
									fos.write(readBuffer, 0, nCount);
								}
								
								fos.flush();
								fos.close();
							} finally {
								closeQuietly(fos);
								closeQuietly(zipInputStream);
							}
							
							nCurCount++;
							MainActivity.setProgressBar(nMax, nCurCount);
						}
					}
				}
			}

			// Closing here and again in the outer finally is harmless; ZipFile.close has no effect
			// on an already closed file.
			zipFile.close();

            if (strCopyFaileFiles.size() > 0) {
                // Saved under the key that RetryUnZipFile reads right after this pass.
                PreferenceData.setData(MainActivity.GetInstance().getApplicationContext(), strCopyFaileFiles, "CopyResourceFaileFile");
				MainActivityBase.GetInstance().sendErrorLogToHttp("CopyResourceFaileFile "+strCopyFaileFiles.size());
			}
			
			Log.d("sjmy", " CopyResourceFromApkToDst 4");
			try {
				// The stamp is written even when some files failed, so the next install check will
				// not ask for a full copy. The failed files depend on the retry below.
				WriteAppInstallTime(strDstPath);
			} catch (PackageManager.NameNotFoundException e) {
				MyLog.LogMyMsg("CopyResourceFromApkToDst 5");
				MyLog.LogMyException(e);
				e.printStackTrace();
				return false;
			}
		}
		  catch (IOException e) {
			MyLog.LogMyMsg("CopyResourceFromApkToDst 6");
			MyLog.LogMyException(e);
			System.out.println("exception:" + e);
			e.printStackTrace();
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}

		// Runs only after a complete main pass, since every failure path above has already
		// returned false.
		RetryUnZipFile(strApkPath,strDstPath);

		return true;
	}

	/**
	 * Returns true when the file already exists or createNewFile succeeds. Returns false when
	 * creation fails or throws.
	 */
	public static boolean RetryCreateFile(File f) {
		boolean bRetryCreate = false;
		try {
			if (!f.exists() && !f.createNewFile()) {
            } else {
				bRetryCreate = true;
            }
        }
		  catch (IOException e) {
			MyLog.LogMyMsg("CopyResourceFromApkToDst 7");
			MyLog.LogMyException(e);
			System.out.println("exception:" + e);
			e.printStackTrace();
		}
		return bRetryCreate;
	}

	/**
	 * Deletes the stored list, then re-extracts the files recorded as failed; files that fail
	 * again are stored anew for a later retry.
	 */
	public static void RetryUnZipFile(String strApkPath,String strDstPath) {
		List<String> cache = null;
		try {
			if (cache != null) {
				cache.clear();
			}
			// A reflection or null-pointer failure inside PreferenceData leaves cache null, and
			// then no retry happens.
			cache = PreferenceData.<String>getData(MainActivity.GetInstance().getApplicationContext(), "CopyResourceFaileFile");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.d("sjmy", "outputFile cache IllegalAccessException " + e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.d("sjmy", "outputFile cache InstantiationException " + e.getMessage());
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.d("sjmy", "outputFile cache NullPointerException " + e.getMessage());
		}

		if (cache != null) {
			// The stored list is deleted before the retry; upZipSelectedFile saves a new one only
			// for files that fail again. Each call therefore retries each stored path once.
			PreferenceData.deleteFilesByDirectory(MainActivity.GetInstance().getApplicationContext(), "CopyResourceFaileFile");
			boolean bRet = upZipSelectedFile(strApkPath, strDstPath, cache);
			if (bRet) {
				Log.d("sjmy", "Handler run BeginCopyRes ok");
			}
		}
	}

	//sPath 为要删除的目录路径 
	static public boolean deleteDirectory(String sPath) {
		// Deletes the files and subdirectories first, then the directory itself only if every
		// child went away. Returns false for null, a missing path or a path that is not a
		// directory. When listFiles returns null, it just tries to delete the directory.
		boolean bRet = false;
		do {
			if(null == sPath) {
				break;
			}
			if (!sPath.endsWith(File.separator)) {
				sPath = sPath + File.separator;
			}
			File dirFile = new File(sPath);
			if(null == dirFile || !dirFile.exists()) {
				break;
			}
			else {
				if (dirFile.isDirectory()) {
					bRet = true;
					File[] files = dirFile.listFiles();
					if(null == files) {
						bRet = dirFile.delete();
						break;
					}
					for (File file : files) {
						if (null != file) {
							if (file.isFile()) {
								if (!file.delete()) {
									bRet = false;
								}
							} else {
								// A failed child sets bRet false, but the loop goes on and removes
								// as much as it can; only the parent stays in place.
								if (!deleteDirectory(file.getAbsolutePath())) {
									bRet = false;
								}
							}
						}
					}
					if (bRet) {
						bRet = dirFile.delete();
					}
					break;
				} else {
					break;
				}
			}
		}while(false);

		return bRet;
	}

	/**
	 * Extracts only entries whose output path equals a listed file that does
	 * not exist yet. nMax is the list size, not the entry count. Files that fail again replace the
	 * stored list; when none fail, the list is deleted.
	 */
	public static boolean upZipSelectedFile(String strApkPath, String strDstPath, List<String> fileList) {

		ZipFile zipFile = null;
		try {
			ArrayList<String> strCopyFaileFiles = new ArrayList<String>();

			int nBufferLen = 32768;
			byte[] readBuffer = new byte[nBufferLen];
			int nCount;

			zipFile = new ZipFile(strApkPath);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

			// The progress maximum is the list length, but listed files that already exist add no
			// progress, so the bar can stop short of nMax.
			int nMax = fileList.size();

			int nCurCount = 0;
			zipEntries = zipFile.entries();

			MainActivity.setProgressBar(nMax, nCurCount);

			// Unlike the main pass, every asset entry is visited without flag filtering; only the
			// path comparison below limits what gets written.
			while(zipEntries.hasMoreElements()) {
				int nRetryTimes = 1;
				ZipEntry zipEntry = zipEntries.nextElement();
				String strEntryName = zipEntry.getName();


				if(strEntryName.startsWith(STR_ASSETS_PREFIX)) {
					strEntryName = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length());

					strEntryName.trim();

					// Directory entries are recreated for all assets, including those outside the
					// flag list.
					if(zipEntry.isDirectory()) {
						String dirName = strDstPath + File.separator + strEntryName.substring(0, strEntryName.length()-1);
						dirName.trim();
                        Log.v("sjmy", " dirName=" + dirName);

						File f = new File(dirName);
						if(!f.exists() && !f.mkdirs()) {
							Log.e("sjmy", "upZipSelectedFile ReCopyResourceFromApkToDst aaa mkdirs error: " + dirName);
							MyLog.LogMyMsg("upZipSelectedFile ReCopyResourceFromApkToDst aaa mkdirs error: " + dirName);
							MainActivityBase.GetInstance().sendErrorLogToHttp("upZipSelectedFile ReCopyResourceFromApkToDst aaa mkdirs error: " + dirName);
						}
                        continue;
					}
					else {
						String strOutFile = strDstPath + File.separator + strEntryName;

						String strOutPath = strOutFile.substring(0, strOutFile.lastIndexOf(File.separator) + 1);
						strOutPath.trim();

						File outputFilePath = new File(strOutPath);
						if (!outputFilePath.exists() && !outputFilePath.mkdirs()) {
							Log.e("sjmy", "upZipSelectedFile ReCopyResourceFromApkToDst bbb mkdirs error: " + strOutPath);
							MyLog.LogMyMsg("upZipSelectedFile ReCopyResourceFromApkToDst bbb mkdirs error: " + strOutPath);
							MainActivityBase.GetInstance().sendErrorLogToHttp("upZipSelectedFile ReCopyResourceFromApkToDst bbb mkdirs error: " + strOutPath);
							// A parent that cannot be created counts as a new failure only when
							// the file was on the list.
							if (fileList.contains(new File(strOutFile).getAbsolutePath()))
								strCopyFaileFiles.add(new File(strOutFile).getAbsolutePath());
                            continue;
						}

						boolean ret = false;
						// Each file entry scans the whole list, so the work grows with entries
						// times list size. Matching uses absolute paths, which is how
						// CopyResourceFromApkToDst stored them.
						for (String filename : fileList) {
							File outputFile = new File(filename);
							// A listed file that already exists is left untouched and never
							// rewritten here.
							if (!outputFile.exists()) {
								// only the entry matching a previously failed file is copied into it
								if (new File(strOutFile).getAbsolutePath().equals(outputFile.getAbsolutePath())) {
									Log.e("sjmy", "upZipSelectedFile ReCopyResourceFromApkToDst outputFile.getName(): " + outputFile.getName());
									try {
										ret = outputFile.createNewFile();
									} catch (IOException e) {
										if (nRetryTimes > 0) {
											--nRetryTimes;
											if (!outputFilePath.exists())
												outputFilePath.mkdirs();
											if (false == outputFile.exists()) {
												outputFile.getParentFile().mkdirs();
												ret = outputFile.createNewFile();
											}
										}
									}
									if (!ret) {
										Log.v("sjmy", "upZipSelectedFile outputFile create fail");
										ret = RetryCreateFile(outputFile);
										if (!ret) {
											Log.v("sjmy", "upZipSelectedFile outputFile RetryCreateFile fail");
											strCopyFaileFiles.add(outputFile.getAbsolutePath());
											// This continue moves on to the next listed path, not
											// to the next zip entry.
											continue;
										}
									}

									InputStream zipInputStream = zipFile.getInputStream(zipEntry);

									FileOutputStream fos = null;
									try {
										fos = new FileOutputStream(outputFile);

										while ((nCount = zipInputStream.read(readBuffer, 0, nBufferLen)) != -1) {
											fos.write(readBuffer, 0, nCount);
										}

										fos.flush();
										fos.close();
									} finally {
										closeQuietly(fos);
										closeQuietly(zipInputStream);
									}

									nCurCount++;
									MainActivity.setProgressBar(nMax, nCurCount);
								}
							}
						}
					}
				}
			}

			zipFile.close();

            if (strCopyFaileFiles.size() > 0) {
                // The list is replaced by the paths that failed again, or removed when none
                // failed, so a later RetryUnZipFile only sees current failures.
                PreferenceData.setData(MainActivity.GetInstance().getApplicationContext(), strCopyFaileFiles, "CopyResourceFaileFile");
				MainActivityBase.GetInstance().sendErrorLogToHttp("retry CopyResourceFaileFile "+strCopyFaileFiles.size());
			} else {
				PreferenceData.deleteFilesByDirectory(MainActivity.GetInstance().getApplicationContext(), "CopyResourceFaileFile");
			}

			try {
				// Writes the stamp again; false is returned only when the package lookup fails.
				WriteAppInstallTime(strDstPath);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				MyLog.LogMyMsg("upZipSelectedFile ReCopyResourceFromApkToDst 5");
				MyLog.LogMyException(e);
				e.printStackTrace();
				return false;
			}
		} catch (IOException e) {
			MyLog.LogMyMsg("upZipSelectedFile ReCopyResourceFromApkToDst 6");
			MyLog.LogMyException(e);
			System.out.println("exception:"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
