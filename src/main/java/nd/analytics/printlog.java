package nd.analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends one line of text to a log file; the game-enter record writes its server name to
 * <external storage>/ndlog. Write errors are swallowed.
 */
public class printlog {

	public static void writeLog(String text, String filePath) {
		FileOutputStream fos = null;
		try {
			File file = new File(filePath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(file, true);
			fos.write((String.valueOf(text) + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
