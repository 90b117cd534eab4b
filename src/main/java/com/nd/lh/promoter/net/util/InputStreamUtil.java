/*
 * Reads fixed-size fields from an InputStream as ints, longs or strings, and reads whole streams
 * into byte arrays. The typed readers all take the exact byte count from getByte and then convert
 * it through ConvertUtil or a charset. Overloads without the boolean swallow failures and return
 * the default value, while passing true rethrows the exception. Every read consumes bytes, so
 * calls must follow the field order of the data.
 */
package com.nd.lh.promoter.net.util;

import android.annotation.SuppressLint;

import com.lh.cn.net.util.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class InputStreamUtil {
	public static int getIntFromStream(InputStream inputStream, int byteCount){
		return getIntFromStream(inputStream, byteCount, 0);
	}
	public static int getIntFromStream(InputStream inputStream, int byteCount, int defaultValue){
		int out_v;
		try {
			// The inner call passes false, so it returns the default instead of throwing; this
			// catch only satisfies the declared throws.
			out_v=getIntFromStream(inputStream, byteCount, defaultValue, false);
		} catch (Exception e) {
			out_v=defaultValue;
		}
		return out_v;
	}
	public static int getIntFromStream(InputStream inputStream, int byteCount, int defaultValue, boolean bAppendException) 
			throws IOException, Exception{
		
		int out_v=defaultValue;
		try {
			byte[] bt=getByte(inputStream, byteCount, bAppendException);
			// getByte returns null after an I/O failure such as end of stream, and then the
			// default value stays.
			if(bt != null)
			{
				out_v=ConvertUtil.toInt(bt);
			}
		}
		catch(IOException e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		catch(Exception e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		
		return out_v;
	}
	
	public static long getLongFromStream(InputStream inputStream, int byteCount){
		return getLongFromStream(inputStream, byteCount, 0);
	}
	public static long getLongFromStream(InputStream inputStream, int byteCount, int defaultValue){
		long out_v;
		try {
			out_v=getLongFromStream(inputStream, byteCount, defaultValue, false);
		} catch (Exception e) {
			out_v=defaultValue;
		}
		return out_v;
	}
	public static long getLongFromStream(InputStream inputStream, int byteCount, int defaultValue, boolean bAppendException) 
			throws IOException, Exception{
		
		// The int default is widened to long and returned when nothing is read.
		long out_v=defaultValue;
		try {
			byte[] bt=getByte(inputStream, byteCount, bAppendException);
			if(bt != null)
			{
				out_v=ConvertUtil.toLong(bt);
			}
		}
		catch(IOException e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		catch(Exception e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		
		return out_v;
	}
	
	public static String getStringFromStream(InputStream inputStream, int byteCount)
	{
		return getStringFromStream(inputStream, byteCount, "");
	}
	
	public static String getStringFromStream(InputStream inputStream, int byteCount, String defaultValue)
	{
		return getStringFromStream(inputStream, byteCount, defaultValue, Charset.forName("UTF-8"));
	}
	
	public static String getStringFromStream(InputStream inputStream, int byteCount, String defaultValue, Charset charset)
	{
		String out_v;
		try {
			out_v=getStringFromStream(inputStream, byteCount, defaultValue, charset, false);
		} catch (Exception e) {
			out_v = defaultValue;
		}
		return out_v;
	}
	
	@SuppressLint("NewApi")
	public static String getStringFromStream(InputStream inputStream, int byteCount, String defaultValue,Charset charset,boolean bAppendException)
	throws IOException, Exception{
		String out_v = defaultValue;
		try {
			byte[] bt=getByte(inputStream, byteCount, bAppendException);
			// A null buffer from getByte makes this constructor throw NullPointerException, which
			// the catch below turns into the default value unless bAppendException is true.
			out_v=new String(bt, charset);
		}
		catch(IOException e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		catch(Exception e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		
		return out_v;
	}
	
	public static byte[] getByte(InputStream inputStream, int byteCount, boolean bAppendException)
	throws IOException, Exception
	{
		// A byteCount of zero returns an empty array without reading; a negative one throws
		// NegativeArraySizeException before the loop.
		byte[] buf=new byte[byteCount];
		int need_size = byteCount;
		int read_index = 0;
		while(read_index < need_size)
		{
			int read_bytes = 0;
			try {
				// read may deliver fewer bytes than requested, so the loop reads into the
				// remaining slice until the buffer is full; asking for 8 bytes and getting 5 then
				// 3 ends with read_index 8.
				read_bytes = inputStream.read(buf, read_index, need_size - read_index);
				if(read_bytes != -1)
				{
					read_index += read_bytes;
				}
				else
				{
					// End of stream becomes an EOFException so that it takes the IOException path,
					// which nulls the buffer.
					throw new EOFException();
				}
			}
			catch(IOException e)
			{
				buf = null;
				if(bAppendException)
				{
				    throw e;
				}
				break;
			}
			catch(Exception e)
			{
				if(bAppendException)
				{
				    throw e;
				}
				break;
			}
		}
		// on end of stream before byteCount bytes no buffer is returned
		return buf;
	}
	
	public static byte[] getInputstreamIndexAfterAll(InputStream inputStream, boolean bAppendException)
	throws IOException, Exception
	{
		byte[] buf=null;
		try {
			int total_length = 0;
			final int block_size = 1024;
			// 组合各读取结果 先获取全部之后再合并，效率比较低，但是无法预判InputStream长度
			List<byte[]> bufLst = new ArrayList<byte[]>();
			List<Integer> readLens = new ArrayList<Integer>();
			while(true)
			{
				byte[] readBuf = new byte[block_size];
				// Each block is a fresh array stored with its actual read length, since a read may
				// fill only part of it; reads of 1024 and 300 bytes give total_length 1324.
				int read_length = inputStream.read(readBuf, 0, readBuf.length);
				if(read_length == -1)
					break;
				else if(read_length > 0)
				{
					bufLst.add(readBuf);
					readLens.add(read_length);
					total_length += read_length;
				}
			}
			// The result is sized to the summed lengths, and the blocks are copied in order, each
			// only up to its recorded length.
			buf = new byte[total_length];
			int index = 0;
			for(int i = 0; i < bufLst.size(); ++i)
			{
				System.arraycopy(bufLst.get(i), 0, buf, index, readLens.get(i));
				index += readLens.get(i);
			}
		}
		catch(IOException e)
		{
			buf = null;
			if(bAppendException)
			{
			    throw e;
			}
		}
		catch(Exception e)
		{
			if(bAppendException)
			{
			    throw e;
			}
		}
		return buf;
	}
	
	public static String ByteArrayToString(byte[] byteArray)
	throws Exception
	{
		return ByteArrayToString(byteArray, "", Charset.forName("UTF-8"), false);
	}
	
	public static String ByteArrayToString(byte[] byteArray, String defaultValue)
	throws Exception
	{
		return ByteArrayToString(byteArray, defaultValue, Charset.forName("UTF-8"), false);
	}

	public static String ByteArrayToString(byte[] byteArray, String defaultValue, Charset charset)
	throws Exception
	{
		return ByteArrayToString(byteArray, defaultValue, charset, false);
	}

	@SuppressLint("NewApi")
	public static String ByteArrayToString(byte[] byteArray, String defaultValue, Charset charset, boolean bAppendException)
	throws Exception
	{
		String ret = defaultValue;
	    try {
	        // A null array makes the constructor throw, so the default is returned unless
	        // bAppendException is true; malformed bytes do not throw but are replaced.
	        ret = new String(byteArray, charset);
	    } catch(Exception e) {
	        if(bAppendException)
	        {
	        	throw e;
	        }
	    }
	    return ret;
	}
	
	
	/* 
	 * 
	 * 再提供一个可以得到byte[]的接口
	 */
	public static byte[] toByteArray(InputStream input)throws IOException{
		// IOException propagates to the caller here, and the data accumulates in a growing
		// ByteArrayOutputStream until read returns -1.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		byte[] byteArray = output.toByteArray();
		return byteArray;
	}
}
