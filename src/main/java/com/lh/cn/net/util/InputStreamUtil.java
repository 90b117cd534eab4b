/*
 * Reads fixed-length fields or whole streams into bytes and turns them into int, long or String
 * values. Each reader goes through getByte or getInputstreamIndexAfterAll. The throwEx flag
 * decides whether a failure is rethrown or replaced by null (for byte arrays) or by the caller's
 * default value. The shorter overloads fix the default to 0 or an empty string, the charset to
 * UTF-8 and throwEx to false, and wrap the call in a further catch, so they return a value instead
 * of throwing.
 */
package com.lh.cn.net.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class InputStreamUtil {
    public static int getIntFromStream(InputStream is, int length) {
        return getIntFromStream(is, length, 0);
    }

    public static int getIntFromStream(InputStream is, int length, int defaultValue) {
        try {
            return getIntFromStream(is, length, defaultValue, false);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getIntFromStream(InputStream is, int length, int defaultValue, boolean throwEx) throws IOException, Exception {
        if (throwEx) {
            // With throwEx set, an early end of stream surfaces as EOFException, and a negative
            // length or a read error propagates to the caller.
            return ConvertUtil.toInt(getByte(is, length, true));
        } else {
            try {
                // Without throwEx, getByte yields null at an early end of stream, and any
                // exception ConvertUtil.toInt then raises becomes defaultValue.
                return ConvertUtil.toInt(getByte(is, length, false));
            } catch (IOException e) {
                return defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static long getLongFromStream(InputStream is, int length) {
        return getLongFromStream(is, length, 0);
    }

    /**
     * defaultValue is an int widened to long, so a default outside the int range can't be given
     * here.
     */
    public static long getLongFromStream(InputStream is, int length, int defaultValue) {
        try {
            return getLongFromStream(is, length, defaultValue, false);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLongFromStream(InputStream is, int length, int defaultValue, boolean throwEx) throws IOException, Exception {
        if (throwEx) {
            return ConvertUtil.toLong(getByte(is, length, true));
        } else {
            try {
                return ConvertUtil.toLong(getByte(is, length, false));
            } catch (IOException e) {
                return defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static String getStringFromStream(InputStream is, int length) {
        return getStringFromStream(is, length, "");
    }

    public static String getStringFromStream(InputStream is, int length, String defaultValue) {
        return getStringFromStream(is, length, defaultValue, Charset.forName("UTF-8"));

    }

    public static String getStringFromStream(InputStream is, int length, String defaultValue, Charset chSet) {
        try {
            return getStringFromStream(is, length, defaultValue, chSet, false);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    @SuppressLint("NewApi")
    public static String getStringFromStream(InputStream is, int length, String defaultValue, Charset chSet, boolean throwEx) throws IOException, Exception {
        if (throwEx) {
            return new String(getByte(is, length, true), chSet);
        } else {
            try {
                // At an early end of stream getByte returns null, and new String(null, chSet)
                // throws NullPointerException, which the catch turns into defaultValue.
                return new String(getByte(is, length, false), chSet);
            } catch (IOException e) {
                return defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
        }

    }

    /**
     * Reads length bytes; an early end of stream is an IOException.
     */
    public static byte[] getByte(InputStream is,int length, boolean throwEx) throws IOException, Exception {
        int value = -1;
        // Allocated before the try, so a negative length throws NegativeArraySizeException
        // whatever throwEx says; a length of 0 returns an empty array without reading.
        byte[] buf = new byte[length];
        try {
            int iLength = 0;
            while (iLength < length) {
                // read may return fewer bytes than asked, so the loop reads into the remaining
                // slice until length bytes have arrived; e.g. length 8 read as 5 then 3 fills
                // offsets 0-4 and then 5-7.
                value = is.read(buf, iLength, length - iLength);
                if (value != -1) {
                    iLength += value;
                } else {
                    throw new EOFException();
                }
            }
            return buf;
        } catch (IOException e) {
                // Dropping the partial buffer makes the non-throwing path return null, which the
                // typed readers turn into their default value.
                buf = null;
            if (throwEx) {
                throw e;
            }
		}
		catch (Exception ex) {
            // Other exceptions leave buf as filled so far, and without throwEx that array is
            // returned.
            if (throwEx) {
                throw ex;
            }
        }

        return buf;
    }

    /**
     * Reads the stream to its end and returns all bytes read.
     */
    public static byte[] getInputstreamIndexAfterAll(InputStream is,boolean throwEx) throws IOException, Exception {
        int len = 1024;
        int value = -1;
        byte[] buf = null;
        List<byte[]> lb = new ArrayList<byte[]>();
        List<Integer> lli = new ArrayList<Integer>();
        int count = 0;
        int cstart = 0;
        try {
            while (true) {
                // A fresh array per read keeps earlier chunks intact, since each is kept by
                // reference in lb with its byte count in lli.
                byte[] b = new byte[len];
                value = is.read(b, 0, len);
                if (value == -1) {
                    // At end of stream each chunk's used part is copied into one array of the
                    // exact total; e.g. reads of 1024 and 476 bytes give a 1500-byte result, and
                    // an empty stream gives an empty array.
                    buf = new byte[count];
                    for (int i = 0; i < lb.size(); i++) {
                        System.arraycopy(lb.get(i), 0, buf, cstart, lli.get(i));
                        cstart += lli.get(i);
                    }
                    break;
                } else if (value > 0) {
                    lb.add(b);
                    lli.add(value);
                    count += value;
                }
            }
        } catch (IOException e) {
                buf = null;
            if (throwEx) {
                throw e;
            }
		}
		catch (Exception ex) {
            if (throwEx) {
                throw ex;
            }
        }

        return buf;
    }

    public static String ByteArrayToString(byte[] buf) throws Exception {
        return ByteArrayToString(buf, "", Charset.forName("UTF-8"), false);
    }

    public static String ByteArrayToString(byte[] buf, String defaultVa) throws Exception {
        return ByteArrayToString(buf, defaultVa, Charset.forName("UTF-8"), false);
    }

    public static String ByteArrayToString(byte[] buf, String defaultVal, Charset chSet) throws Exception {
        return  ByteArrayToString(buf, defaultVal, chSet, false);
    }

    @SuppressLint("NewApi")
    public static String ByteArrayToString(byte[] buf, String defaultVal, Charset chSet, boolean throwEx) throws Exception {
        try {
            // A null buf makes the String constructor throw NullPointerException, which becomes
            // defaultVal unless throwEx is set; the shorter overloads all pass false.
            return new String(buf, chSet);
        } catch (Exception ex) {
            if(throwEx){
                throw ex;
            }
            return defaultVal;
        }
    }
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        // Reads until end of stream without closing input; unlike the methods above, a read error
        // always propagates.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer,  0, n);
        }
        byte[] barr = output.toByteArray();
        return barr;
    }
}
