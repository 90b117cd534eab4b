/*
 * Fakes WeChat's side of the SDK exchange for Robolectric tests. install() must run first: it
 * registers a package named WX signed with CERT and draws a fresh user id, which code() then hands
 * to the stub server. nextRequest() drains started activities until it finds one aimed at WX.
 * answer() packs a response into the extras the app's entry activity reads and runs that activity;
 * if it forwards to the share module's entry activity, answer() runs that one too.
 */
package com.nd.third.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stubserver.WeChatCodes;

/**
 * Plays the WeChat app in tests: installs it with the certificate the SDK checks, takes the
 * request the app sent and answers through <package>.wxapi.WXEntryActivity, as WeChat does.
 */
public final class WeChatApp {
    /**
     * Package name used both to install the fake app and to spot intents aimed at it; answer()
     * also sends it as the sender's package.
     */
    private static final String WX = "com.tencent.mm";
    /** The certificate the SDK checks (WXApiImplComm.validateAppSignature). */
    private static final String CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /** The user signed in to WeChat on this device. */
    private static String sOpenId;

    /**
     * Each call replaces sOpenId, so code() after a second install issues codes for a different
     * user than before.
     */
    public static void install() {
        PackageInfo p = new PackageInfo();
        p.packageName = WX;
        // A single signature built from the certificate; it is what the SDK's check reads.
        p.signatures = new Signature[] {new Signature(CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        // Random for each install, so each test gets its own user.
        sOpenId = UUID.randomUUID().toString();
    }

    /** A new login code of that user, issued by WeChat's server, as the app answers an auth request. */
    public static String code() {
        // Before install() runs, sOpenId is still null and that null is what gets passed.
        return WeChatCodes.issue(sOpenId);
    }

    /** Extras of the next request the app sent to WeChat, null when none. */
    public static Bundle nextRequest() {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so intents to other packages
        // passed over here are gone for later checks.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && WX.equals(i.getComponent().getPackageName())) {
                return i.getExtras();
            }
        }
        // Null both when nothing was started and when only other packages were.
        return null;
    }

    /** Answers with resp; the entry activity the app forwards it to is started too. */
    public static void answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        // The response's own fields go into the bundle first; the envelope extras are added on top
        // of them below.
        resp.toBundle(b);
        // The same content string is put under CONTENT and passed into the CHECK_SUM argument
        // list, so the two must stay in step.
        String content = "weixin://sendresp";
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity").putExtras(b)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, WX).putExtra("_wxapi_command_type", resp.getType())
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WX));
        // setup() takes the entry activity through create, start and resume, so it has handled the
        // response before this returns.
        Robolectric.buildActivity(com.nd.third.wechat.wxapi.WXEntryActivity.class, intent).setup();
        // Peeked, not taken, so an intent that is not for the share entry activity stays queued
        // for the test.
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && com.nd.share.wechat.wxapi.WXEntryActivity.class.getName().equals(next.getComponent().getClassName())) {
            // Only here is the forwarded intent taken off the queue and run as the share module's
            // entry activity.
            Robolectric.buildActivity(com.nd.share.wechat.wxapi.WXEntryActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
        }
    }
}
