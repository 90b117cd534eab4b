/*
 * Gates debug logging on a marker file at the external storage root: logSwitch turns logging on,
 * and log writes to Logcat only after that.
 */
package nd.analytics.internal;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {

    private static boolean enable = false;

    /**
     * 检测SDCARD根目录是否存在以当天零点毫秒数（去掉所有0）命名的文件，如果存在，则开启日志
     */
    public static void logSwitch() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            long now = System.currentTimeMillis();
            // Rounds down to the start of the current UTC day. The file name is that millisecond
            // count with every zero digit removed, so 86400000 would become 864.
            now = now - now % 86400000;
            File file = new File(Environment.getExternalStorageDirectory(),
                    String.valueOf(now).replace("0", ""));
            if (file.exists()) {
                // Nothing clears this flag, so a later call without the file leaves logging on.
                enable = true;
            }
        }
    }

    public static void log(String tag, String str) {
        if (enable) {
            if (str == null) {
                str = "";
            }
            Log.d(tag, str);
        }
    }
}
