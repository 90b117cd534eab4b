/*
 * Tests the promoter bind flow started by the game's MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT message.
 * openScanner follows the game's started intents, going through PermissionActivity when asked,
 * into ScannerActivity. Every bind attempt ends in an NdAlertDialog, whose text alert() reads and
 * which confirm() closes. PromoterServer holds the known invite codes and records requests;
 * PromoterHost.awaitExtra gives JSON with the result for 2011 after a bind and for 2010 after a
 * bind query. One test binds by a typed code; the other feeds decoded frames and then a QR picture
 * picked through the two picture activities.
 */
package com.lh.cn.mvp.view.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lh.cn.mvp.view.NdAlertDialog;
import com.lh.cn.permission.PermissionActivity;
import com.lh.cn.resource.SdkR;
import com.nd.lh.promoter.PromoterHost;
import com.nd.lh.promoter.R;
import com.nd.lh.promoter.view.NdBindExtensionAccountDialog;
import com.tq.my.MyNdlhAPI;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PromoterServer;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /** The game asks to bind; the scanner opens (after the camera permission when asked). */
    private static ScannerActivity openScanner(Activity game, boolean askCamera) throws Exception {
        // Asks to bind for game user u1, then waits until the game has started some activity.
        MyNdlhAPI.sendMessage("MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT", "{\"gameUid\":\"u1\"}");
        PromoterHost.await("a screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        // Without the camera permission the first screen is PermissionActivity; the test grants
        // CAMERA, reports the grant for request code 123, and expects that screen to finish.
        if (askCamera) {
            assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
            PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            permission.onRequestPermissionsResult(123, new String[] {Manifest.permission.CAMERA},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertTrue(permission.isFinishing());
            // getNextStartedActivity takes intents in order, so after the permission screen the
            // next one is the scanner's.
            next = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(ScannerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ScannerActivity.class, next).setup().get();
    }

    /**
     * Waits until the newest dialog is a showing NdAlertDialog and returns its content text.
     */
    private static String alert() throws Exception {
        PromoterHost.await("an alert", () -> ShadowDialog.getLatestDialog() instanceof NdAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_tv_alert_content)).getText().toString();
    }

    /**
     * Clicks confirm on the newest dialog, which is the alert that alert() just waited for.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_btn_confirm).performClick();
    }

    @Test
    public void bindByATypedInviteCodeAfterTheCameraPermission() throws Exception {
        Activity game = PromoterHost.start();
        // 700001 is the only code the server knows in this test.
        PromoterServer.addCode("700001");
        ScannerActivity scanner = openScanner(game, true);
        assertEquals("扫一扫", ((TextView) scanner.findViewById(R.id.tv_toolbar_title)).getText().toString());

        // The typed-code button opens NdBindExtensionAccountDialog over the scanner.
        scanner.findViewById(R.id.iv_input_code).performClick();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        assertTrue(codeDialog instanceof NdBindExtensionAccountDialog);
        EditText code = (EditText) codeDialog.findViewById(SdkR.id.nd_et_invite_code);
        // no code: asked for one, nothing sent
        codeDialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        assertEquals("请输入邀请码", alert());
        confirm();
        // The empty code is rejected before any server request.
        assertTrue(PromoterServer.requests().isEmpty());
        // a code the server does not know: its message, the dialog stays for another try
        code.setText("123456");
        codeDialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        assertEquals("邀请码不存在", alert());
        assertEquals("邀请码不存在", new JSONObject(PromoterHost.awaitExtra(2011)).getString("ResultMsg"));
        confirm();
        // After a refusal both the code dialog and the scanner stay open for another try.
        assertTrue(codeDialog.isShowing());
        assertFalse(scanner.isFinishing());

        code.setText("700001");
        codeDialog.findViewById(SdkR.id.nd_btn_confirm).performClick();
        // A success closes the code dialog before the alert is confirmed, and confirming it
        // finishes the scanner.
        assertEquals("绑定成功", alert());
        assertEquals("1", new JSONObject(PromoterHost.awaitExtra(2011)).getString("ResultCode"));
        assertFalse(codeDialog.isShowing());
        confirm();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void bindByAScannedOrAlbumQrCode() throws Exception {
        Activity game = PromoterHost.start();
        // With the permission granted up front, openScanner goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PromoterServer.addCode("700002");
        ScannerActivity scanner = openScanner(game, false);
        assertTrue(scanner.mScannerView.previewing());

        // not a code URI, a URI without a code: rejected without a request; confirming resumes the scan
        scanner.mScannerView.onFrameDecoded(new Result("你好", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("二维码格式不正确", alert());
        confirm();
        assertTrue(scanner.mScannerView.previewing());
        // inviteUri("") with "?code=" cut out is a URI with no code parameter; both rejections
        // happen without a server request.
        scanner.mScannerView.onFrameDecoded(new Result(PromoterServer.inviteUri("").replace("?code=", ""), null, null,
                BarcodeFormat.QR_CODE), null);
        assertEquals("二维码中未包含邀请码", alert());
        confirm();
        assertTrue(PromoterServer.requests().isEmpty());
        // a code the server refuses: its message, scanning resumes
        scanner.mScannerView.onFrameDecoded(new Result(PromoterServer.inviteUri("999999"), null, null,
                BarcodeFormat.QR_CODE), null);
        assertEquals("邀请码不存在", alert());
        assertEquals("邀请码不存在", new JSONObject(PromoterHost.awaitExtra(2011)).getString("ResultMsg"));
        confirm();
        assertTrue(scanner.mScannerView.previewing());
        assertFalse(scanner.isFinishing());

        // a picture of the album holding the promoter's QR code
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File picture = new File(dir, "invite.png");
        dir.mkdirs();
        BitMatrix matrix = new QRCodeWriter().encode(PromoterServer.inviteUri("700002"), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", picture);
        // A MediaStore provider whose query returns one row, with DATA set to the PNG's path, for
        // any URI; the album therefore holds exactly that picture.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {picture.getPath()});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The album button starts PickPictureTotalActivity for a result.
        scanner.findViewById(R.id.iv_ablum).performClick();
        Intent albumIntent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        PickPictureTotalActivity album = Robolectric.buildActivity(PickPictureTotalActivity.class, albumIntent).setup().get();
        ListView folders = (ListView) album.findViewById(R.id.pick_picture_total_listView);
        // populateItems creates the list's child views so the first folder's count, "1张", can be
        // read.
        shadowOf(folders).populateItems();
        assertEquals("1张", ((TextView) folders.getChildAt(0).findViewById(R.id.pick_picture_total_list_item_group_count)).getText().toString());
        // Opening the folder starts PickPictureActivity for a result; picking its first picture
        // finishes it.
        shadowOf(folders).performItemClick(0);
        Intent folderIntent = shadowOf(album).getNextStartedActivityForResult().intent;
        PickPictureActivity pictures = Robolectric.buildActivity(PickPictureActivity.class, folderIntent).setup().get();
        GridView grid = (GridView) pictures.findViewById(R.id.child_grid);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(pictures.isFinishing());
        // The picture result goes back to the folder list, which finishes, and its result goes to
        // the scanner, which reads the code from the image and binds.
        shadowOf(album).receiveResult(folderIntent, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(scanner).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        assertEquals("绑定成功", alert());
        assertEquals("1", new JSONObject(PromoterHost.awaitExtra(2011)).getString("ResultCode"));
        confirm();
        assertTrue(scanner.isFinishing());
        // the server now says bound, to that code
        MyNdlhAPI.sendMessage("MSG_ID_IS_BIND_EXTENSION_ACCOUNT", "{\"gameUid\":\"u1\"}");
        assertEquals("700002", new JSONObject(PromoterHost.awaitExtra(2010)).getJSONObject("Data").getString("ShareCode"));
    }
}
