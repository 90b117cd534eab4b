/*
 * Tests SDK init against AccountServer. The first test starts init without permissions and checks
 * that PermissionActivity opens before any request; granting them lets init continue with the
 * progress dialog, two act 1 requests with different values of one parameter, success, the loaded
 * ConstantParam values and the cleanup of old downloads, and a later init then needs one act 1.
 * The second adds an empty element to the settings file written in setUpAccount and expects init
 * to succeed. The third sets up an emulator device id file that yields no IMEI and checks that the
 * acts fail with -7 and nothing reaches the server.
 */
package com.nd.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.nd.commplatform.constant.ConstantParam;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.mvp.view.InitDialog;
import com.nd.commplatform.permission.PermissionActivity;
import com.nd.commplatform.util.ManageEmulatorIMEI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountServer;

public class InitTest extends AccountTestBase {

    /** Missing permission -> permission screen; init bar; act 1 answered 1002, re-keyed, then 0. */
    @Test
    public void initAsksPermissionShowsBarAndReKeys() throws Exception {
        // the daily storage clean-up of the first init drops downloads unused for over 15 days
        File downloads = new File(android.os.Environment.getExternalStorageDirectory(), "ndcommplatform_ND/downapp");
        // mkdirs returns true only when it creates the directory, so the assertion needs it absent
        // at the start.
        assertTrue(downloads.mkdirs());
        File old = new File(downloads, "old.apk");
        File fresh = new File(downloads, "fresh.apk");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // old.apk is dated 20 days back (20 × 24 × 3600 × 1000 = 1,728,000,000 ms), past the
        // 15-day limit; fresh.apk keeps the current time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 20L * 24 * 3600 * 1000));
        int mark = server.requests().size();
        NdAppInfo info = appInfo();
        info.setShowInitProcessBar(true);
        final int[] code = {Integer.MIN_VALUE};
        NdCommplatform.getInstance().init(info, new NdCallbackListener<String>() {
            public void callback(int c, String s) {
                code[0] = c;
            }
        });
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes intents off the queue, so the one seen is stored for the
        // checks below.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PermissionActivity.class.getName(), started[0].getComponent().getClassName());
        // No request is sent while permissions are missing.
        assertTrue(server.requests().size() == mark);

        // The permission screen is built from the started intent, permissions granted on the
        // shadow, then the result delivered with all three granted.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started[0]).setup().get();
        grantDevicePermissions();
        String[] asked = {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        screen.onRequestPermissionsResult(123, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        waitFor(() -> top() instanceof InitDialog);
        waitFor(() -> code[0] != Integer.MIN_VALUE);

        assertEquals(0, code[0]);
        assertTrue(screen.isFinishing());
        assertNull(top());
        List<AccountServer.Request> reqs = server.requests().subList(mark, server.requests().size());
        // Exactly two act 1 requests; the parameter compared next differs between them, which is
        // how the re-key shows.
        assertEquals(Arrays.asList(1, 1), actsSince(mark));
        assertFalse(reqs.get(0).params.get("AF8A9DB49A86").equals(reqs.get(1).params.get("AF8A9DB49A86")));
        assertTrue(ConstantParam.hasInit);
        assertNotNull(ConstantParam.tempSessionId);
        assertEquals(3, ConstantParam.loginFailedTimesConfig);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        // the stored key is kept: the next init goes through at once
        int again = server.requests().size();
        assertEquals(0, initSdk(appInfo()));
        assertEquals(Arrays.asList(1), actsSince(again));
    }

    /** An empty element in the settings file is skipped: init still answers 0 through the stand-in. */
    @Test
    public void initSkipsEmptySettingsElement() throws Exception {
        File settings = new File(android.os.Environment.getExternalStorageDirectory(), "debugUrl.xml");
        String xml = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        // An empty ActRankUrl element is inserted before the closing config tag.
        Files.write(settings.toPath(), xml.replace("</config>", "  <ActRankUrl/>\n</config>").getBytes(StandardCharsets.UTF_8));
        int mark = server.requests().size();
        assertEquals(0, initSdk(quietInfo()));
        assertTrue(actsSince(mark).contains(1));
        assertTrue(ConstantParam.hasInit);
    }

    /** A tampered device id file on an emulator gives no IMEI: nothing is sent, act 1 reports 7. */
    @Test
    public void noImeiSendsNothing() throws Exception {
        grantDevicePermissions();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("CFCFCFCFCFCFCFCFCFCFCFCFCFCFCF");
        File idFile = new File(android.os.Environment.getExternalStorageDirectory(), "ndcommplatform_ND/968B87");
        // an id file that can't be written gives no IMEI, and nothing of it is kept for the next call
        Files.write(idFile.getParentFile().toPath(), new byte[0]);
        assertNull(new ManageEmulatorIMEI().getIMEI(app));
        // With the blocking file gone, the next call writes the id file and returns an IMEI.
        assertTrue(idFile.getParentFile().delete());
        assertNotNull(new ManageEmulatorIMEI().getIMEI(app));
        // The id file's modification time is moved back one minute after it was written; from here
        // on the device yields no IMEI.
        assertTrue(idFile.setLastModified(idFile.lastModified() - 60000));

        int mark = server.requests().size();
        final int[] act1 = {Integer.MIN_VALUE};
        new com.nd.commplatform.act.InitTransportAisleAct(app, new NdCallbackListener<Object>() {
            public void callback(int c, Object o) {
                act1[0] = c;
            }
        }).req();
        // Both acts answer -7 before returning, without a request reaching the server.
        assertEquals(-7, act1[0]);
        final int[] act92 = {Integer.MIN_VALUE};
        new com.nd.commplatform.act.IMEIAccountListAct().req(app, new NdCallbackListener<Object>() {
            public void callback(int c, Object o) {
                act92[0] = c;
            }
        });
        assertEquals(-7, act92[0]);
        // Init still calls back with 0, yet no request is sent and hasInit stays false.
        assertEquals(0, initSdk(appInfo()));
        assertEquals(mark, server.requests().size());
        assertFalse(ConstantParam.hasInit);
    }
}
