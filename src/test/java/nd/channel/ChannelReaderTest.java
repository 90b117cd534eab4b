/*
 * Runs under Robolectric, so ChannelReader.read gets a real application Context. The first call
 * must return 1014 and leave 1014 as the first line of the internal channel file. Once that file
 * is overwritten with 2000, a further call must return 2000.
 */
package nd.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    @Test
    public void readsTheAssetChannelAndCachesIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("1014", ChannelReader.read(ctx));
        Scanner cached = new Scanner(ctx.openFileInput(ChannelConstants.INTERNAL_CHANNEL_FILE), "UTF-8");
        assertEquals("1014", cached.nextLine());
        cached.close();
        // the internal file wins from then on
        FileOutputStream os = ctx.openFileOutput(ChannelConstants.INTERNAL_CHANNEL_FILE, Context.MODE_PRIVATE);
        // The trailing newline is written on purpose: the assertion below expects read to return
        // 2000 without it.
        os.write("2000\n".getBytes("UTF-8"));
        os.close();
        assertEquals("2000", ChannelReader.read(ctx));
    }
}
