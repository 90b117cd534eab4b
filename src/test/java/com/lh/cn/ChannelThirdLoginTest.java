/*
 * Drives a QQ third-party login through a game started in Robolectric. It waits for the engine
 * init callback, opens the login dialog, taps its QQ button and captures the activity-for-result
 * request that tap starts. It then builds QQAppStub's OK answer and hands it to the activity's own
 * result path, declines the save prompt a new player gets, and waits for the engine's login
 * callback. Each await blocks until the previous screen is up, so the steps only work in this
 * order.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;

import com.nd.commplatform.mvp.view.ConfirmDialog;
import com.nd.commplatform.mvp.view.DialogManager;
import com.nd.commplatform.mvp.view.LoginDialog;
import com.nd.commplatform.r.Res;
import com.tencent.tauth.QQAppStub;
import com.tq.my.MainActivity;
import com.tq.my.MyNdlhAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A QQ login from the game: the QQ app's answer reaches the login through the game activity's onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class ChannelThirdLoginTest {

    @Test
    public void qqLoginAnswerComesBackThroughTheGame() throws Exception {
        MainActivity activity = ChannelHost.startGame("9=1105123456", "11=1");
        // The login call below is only made after the engine has reported init result 1.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnInitResult(1)");
        MyNdlhAPI.myLogin(0);
        ChannelHost.await("QQ button", () -> DialogManager.getCurrent() instanceof LoginDialog
                && DialogManager.getCurrent().findViewById(Res.id.nd_btn_third_login_qq).isShown());
        DialogManager.getCurrent().findViewById(Res.id.nd_btn_third_login_qq).performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 11101 is the request code the QQ login request is expected to carry.
        assertEquals(11101, request.requestCode);
        QQAppStub.setMode(QQAppStub.OK);
        // In OK mode the stub answers the captured intent with a result code and data, as the QQ
        // app would.
        Instrumentation.ActivityResult answer = QQAppStub.answer(activity, request.intent);
        // receiveResult delivers the answer to the game activity, so the login only goes on if the
        // activity passes it along.
        shadowOf(activity).receiveResult(request.intent, answer.getResultCode(), answer.getResultData());

        // a new player: the account screenshot and "save to album?"; no -> logged in to the game
        ChannelHost.await("save prompt", () -> DialogManager.getCurrent() instanceof ConfirmDialog);
        DialogManager.getCurrent().findViewById(Res.id.nd_tv_confirm_no).performClick();
        // The awaited text stops after the first argument and its comma, so only that first
        // argument is fixed.
        ChannelHost.awaitEngine("MyNdlhAPI.nativeOnLogin(1, ");
    }
}
