/*
 * Copies a native library file into the app's private storage, checks the copy against the source
 * by MD5 and loads it with System.load. copyLibrary does the copy and check and records the
 * failure reason in mLoadErr using the error constants. copyLibraryToPrivateLibs wraps it with a
 * .bak backup of any existing target that is restored on failure. loadLibrary builds source and
 * target paths from a folder and a library name before copying and loading. Exceptions are
 * reported through MainActivityBase.sendErrorLogToHttp.
 */
package com.tq.base;

import android.content.Context;
import android.util.Log;

import com.tq.my.MainActivityBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class NativeLibraryLoader
{
	/**
	 * Failure codes stored in mLoadErr; 0 means no failure recorded.
	 */
	public static final int NO_ERR = 0;
	public static final int OLD_FILE_NOT_EXIST = 1;
	public static final int NEW_FILE_NOT_EXIST = 2;
	public static final int OLD_FILE_MD5_ERR = 3;	
	public static final int NEW_FILE_MD5_ERR = 4;	
	public static final int MD5_NOT_THE_SAME = 5;
	
	/**
	 * Holds the last failure code. copyLibraryToPrivateLibs clears it first, while copyLibrary
	 * sets it only on the failures it detects, not on exceptions.
	 */
	public static int mLoadErr = 0;
	
	public static boolean copyLibraryToPrivateLibs(String old_file_name, String new_file_name)
	{
		mLoadErr = 0;
		
		// The existing target is moved aside so it can be put back if the new copy fails, since
		// copyLibrary deletes the target before writing.
		File bakFile = new File(new_file_name + ".bak");
		File new_file = new File(new_file_name);
		if(new_file.exists())
		{
			new_file.renameTo(bakFile);
		}
				
		if(false == copyLibrary(new_file_name , old_file_name) )
		{	
			// Rollback: remove any partly written copy and rename the backup back, leaving the
			// target as it was before the call.
			if(bakFile.exists())
			{			
				if (new_file.exists())
				{
					new_file.delete() ;
				}
				bakFile.renameTo(new_file);
			}

			Log.e("sjmy" , "copyLibraryToPrivateLibs err,  old_file_name=" + old_file_name + ",new_file_name=" + new_file_name) ;
			return false;
		}

		// Reached only after a verified copy, so the previous version is no longer needed.
		if(bakFile.exists())
		{			
			bakFile.delete();
		}

		return	true;		
	}
	
	public static boolean isFileExits(String strFilePath)
	{
		File file = new File(strFilePath);
		return file.exists();
	}
	
	/**
	 * Takes the target first and the source second. Returns true only when the source exists, the
	 * bytes were copied and both MD5 strings are non-null and equal.
	 */
	private static boolean copyLibrary(String new_file_name , String old_file_name)
	{
		FileInputStream fis = null ;
		FileOutputStream fos = null ;

		try
		{
			File old_file = new File(old_file_name);
			if(!old_file.exists())
			{
				mLoadErr = OLD_FILE_NOT_EXIST;
				Log.e("sjmy" , "copyLibrary strOldFileMd5: null,  old_file_name=" + old_file_name) ;
				return false;
			}
			
			File new_file = new File(new_file_name);
			// Any earlier target is removed so the stream starts from an empty file.
			if(new_file.exists())
			{
				new_file.delete() ;
			}
						
			
		       fis = new FileInputStream(old_file);		      
		       fos = new FileOutputStream(new_file);
	 
		       Log.d("sjmy" , "copyLibrary new_file_name: " + new_file_name );
		       Log.d("sjmy" , "copyLibrary old_file_name: " + old_file_name );

			byte[] dataBuffer = new byte[2048];
			while (true)
			{
				int dataSize = fis.read(dataBuffer);
				if (dataSize == -1) 
		        {
					break;
				}
				fos.write(dataBuffer, 0, dataSize);
			}	
			
			// Flushed before hashing because the output stream is still open and the digest reads
			// the file back from disk.
			fos.flush();
			
	        String strOldFileMd5 = getFileMD5(old_file);
	        String strNewFileMd5 = getFileMD5(new_file);
	        
	        if(strOldFileMd5 == null)
	        {
        		mLoadErr = OLD_FILE_MD5_ERR;
				Log.e("sjmy" , "copyLibrary strOldFileMd5: null,  old_file_name=" + old_file_name) ;
	        	return false ;
	        }
	        
	        if(strNewFileMd5 == null)
	        {
        		mLoadErr = NEW_FILE_MD5_ERR;
				Log.e("sjmy" , "copyLibrary strNewFileMd5: null,  new_file_name=" + new_file_name) ;
	        	return false ;
		        
	        }
	        
		    Log.d("sjmy" , "copyLibrary strOldFileMd5: " + strOldFileMd5 );
		    Log.d("sjmy" , "copyLibrary strNewFileMd5: " + strNewFileMd5 );
	        
	        if (!strOldFileMd5.equals(strNewFileMd5) ) 
	        {
	        	
          		mLoadErr = MD5_NOT_THE_SAME;
        		Log.e("sjmy" , "copyLibrary Md5 not the same,  old_file_name=" + old_file_name + ",Md5=" + strOldFileMd5) ;
        		Log.e("sjmy" , "copyLibrary Md5 not the same,  new_file_name=" + new_file_name + ",Md5=" + strNewFileMd5) ;
        		return false;
	        }

		}
		catch(Exception e)
		{
			// Exceptions leave mLoadErr unchanged and send the message to the remote error log
			// instead.
			String strErr = "copyLibrary fail 1 e: " +  e.toString() ;
			MainActivityBase.sendErrorLogToHttp(strErr);
			e.printStackTrace();
			return false ;
		}
		finally
		{
			 // Both streams are closed on every path, including the early returns after hashing;
			 // close failures are only reported.
			 if (fos != null) 
			 {  
			    try
				{
					fos.close();
				}
				catch(Exception e)
				{
					String strErr = "copyLibrary fail 2 e: " +  e.toString() ;
					MainActivityBase.sendErrorLogToHttp(strErr);
					e.printStackTrace();
				}		        
			   
			 }

			 if (fis != null) 
			 {  
				try
				{
					fis.close();
				}
				catch(Exception e)
				{
					String strErr = "copyLibrary fail 3 e: " +  e.toString() ;
					MainActivityBase.sendErrorLogToHttp(strErr);
					e.printStackTrace();
				}			    	  
			}
		}
		
		return	true;
	}  
	
    /**
     * Returns null for a missing path; otherwise defers to the File overload.
     */
    public static String getFileMD5(String strFile)  
    {  
        File file = new File(strFile);  
  
        if (!file.exists()) {  
            return null;  
        }  
  
        return getFileMD5(file);  
    }  
  
    public static String getFileMD5(File file)  
    {  
        String strRet = null;  
        // Directories and other non-regular files skip hashing and return null, as does any read
        // error.
        if (file.isFile())  
        {  
            byte[] buffer = new byte[1024];  
            int len;  
            MessageDigest digest;  
            FileInputStream in = null;  
            try {  
                digest = java.security.MessageDigest.getInstance("MD5");  
                in = new FileInputStream(file);  
                  
                while ((len = in.read(buffer, 0, 1024)) != -1) {  
                    digest.update(buffer, 0, len);  
                }  
                in.close();  
                  
            } catch (Exception e) {  
				String strErr = "getFileMD5 fail e: " +  e.toString() ;
				MainActivityBase.sendErrorLogToHttp(strErr);
                e.printStackTrace();  
                if (in != null) {  
                    try {  
                        in.close();  
                    } catch (Exception e2) {  
                        e2.printStackTrace();  
                    }  
                }  
                return null;  
            }  
            // The digest bytes are read as a positive number and printed in hex, which drops
            // leading zeros, so the text can be shorter than 32 characters. Both sides of the
            // comparison in copyLibrary use the same format.
            BigInteger bi = new BigInteger(1, digest.digest());  
            strRet = bi.toString(16);  
        }  
  
        return strRet;  
    }  

    
	public static boolean loadLibrary(Context context, String libPath , String libName)
	{
		boolean bReturnValue = false;

		// Example: libPath /data/x and libName libfoo.so copy /data/x/libfoo.so to libfoo.so
		// inside the app's private libs directory, and that copy is what gets loaded.
		File libs_dir = context.getDir("libs", Context.MODE_PRIVATE);
		String new_file_name = libs_dir.getPath() + "/" + libName ;
		String old_file_name = libPath + "/" + libName  ; 

		if(copyLibrary(new_file_name , old_file_name))
		{
			  try
			  {  
			      System.load(new_file_name) ;			      
				  bReturnValue = true;	
			  }
			  catch(Exception | UnsatisfiedLinkError ex){
				  Log.d("sjmy" , "NativeLibraryLoader new_file_name: " + new_file_name );
				  Log.d("sjmy" , "NativeLibraryLoader old_file_name: " + old_file_name );
				  ex.printStackTrace();
			  }
		}
		return	bReturnValue;		
	}
}
