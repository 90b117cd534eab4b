/*
 * Checks where the channel id comes from: a file at channelpath wins when it holds a channel,
 * otherwise the value packaged with the app is used.
 */
package com.tq.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyNdChannelReaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // channelpath is static; resetting it stops one test's file from leaking into the next.
        MyNdChannelReader.channelpath = null;
    }

    /**
     * Writes the XML as UTF-8 to one fixed file in the files dir and returns its path; each call
     * overwrites the last one.
     */
    private String write(String xml) throws Exception {
        File f = new File(ctx.getFilesDir(), "chl.xml");
        FileOutputStream os = new FileOutputStream(f);
        os.write(xml.getBytes("UTF-8"));
        os.close();
        return f.getPath();
    }

    @Test
    public void readsTheAssetChannel() {
        MyNdChannelReader.readChannel(ctx);
        assertEquals("1014", MyNdChannelReader.getChannel());
    }

    @Test
    public void fileOnStorageWinsAndEmptyFallsBackToDefault() throws Exception {
        // The reader trims the spaces around 3000.
        MyNdChannelReader.channelpath = write("<NdChannel><chl> 3000 </chl></NdChannel>");
        MyNdChannelReader.readChannel(ctx);
        assertEquals("3000", MyNdChannelReader.getChannel());

        // With no chl element the value is empty, and the reader falls back to the packaged 1014.
        MyNdChannelReader.channelpath = write("<NdChannel></NdChannel>");
        MyNdChannelReader.readChannel(ctx);
        assertEquals("1014", MyNdChannelReader.getChannel());
    }
}
