/*
 * Sends WeChat responses into the app the way the WeChat SDK delivers them, then checks what the
 * entry screens do with them. answer packs a response into a bundle and sends it through the SDK's
 * message channel to a class name under the app package's wxapi. It then reads back the started
 * intent, resolves it through the package manager and builds the activity that the manifest maps
 * it to. The pay test first opens the payment screen from a main-screen shortcut, so the pay
 * result has a screen to reach. A cancel keeps that screen open, while a success finishes it. The
 * share test needs no login.
 */
package com.nortalin.ucloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.cymenia.cloudparking.ui.activity.CPPaySuccessActivity;
import com.cymenia.cloudparking.ui.activity.CPValetpayActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welmelor.app.AppTestBase;
import com.welmelor.app.R;
import com.welmelor.app.page.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answers, sent as WeChat sends them, to the entry screens it looks for in the app's wxapi package. */
public class WeChatTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * WeChat starts "<application id>.wxapi.<entry>" with the answer; the system resolves the name to the class the
     * manifest declares for it, which is created, as the system would.
     */
    private static Activity answer(String entry, BaseResp resp) throws Exception {
        // The response's own fields go into the bundle first; the SDK's extra keys are added on
        // top.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        // Robolectric records the activity start instead of launching it, so the intent is read
        // back on the next line.
        MMessageActV2.send(app(), args);

        Intent intent = shadowOf(app()).getNextStartedActivity();
        // targetActivity is set when the manifest declares the entry as an activity-alias, so the
        // class that really runs is built rather than the alias name.
        ActivityInfo info = app().getPackageManager().resolveActivity(intent, 0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        // setup creates, starts and resumes the entry screen with WeChat's intent, as the system
        // would.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Only errCode differs between the pay answers; the prepay id is fixed.
     */
    private static PayResp payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201410272009395522657a690389285100";
        return resp;
    }

    @Test
    public void aPayResultReachesThePayScreen() throws Exception {
        logIn(loginScreen(R.id.ll_userLogin2), "13800000001", "123456");
        MainActivity main = open(nextStarted(10000));
        await("the shortcuts", 15000, () -> texts(main).contains("访客缴费"));
        clickText(main, "访客缴费");
        CPValetpayActivity pay = open(nextStarted(3000));

        // The entry screen finishes itself even for a cancelled payment.
        Activity cancelled = answer("WXPayEntryActivity", payResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(cancelled.isFinishing());
        Intent failed = nextStarted(3000);
        assertEquals(CPPaySuccessActivity.class.getName(), failed.getComponent().getClassName());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(failed.getBooleanExtra("isPaySuccess", true));
        // A failed payment leaves the payment screen open.
        assertFalse(pay.isFinishing());

        answer("WXPayEntryActivity", payResult(BaseResp.ErrCode.ERR_OK));
        Intent paid = nextStarted(3000);
        // The default of false means this passes only if the extra is present and true.
        assertTrue(paid.getBooleanExtra("isPaySuccess", false));
        assertEquals("3", paid.getStringExtra("payWay"));
        // Only the successful answer finishes the payment screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aShareResultIsToldAndAMiniProgramResultOnlyCloses() throws Exception {
        // The response's errCode is left at the int default 0, which is the SDK's ERR_OK, so this
        // is a successful share.
        Activity shared = answer("WXEntryActivity", new SendMessageToWX.Resp());
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        // Robolectric records sent broadcasts, so the success broadcast is looked up by its
        // action.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.nortalin.share.success".equals(i.getAction())));
        assertTrue(shared.isFinishing());

        // Clears the latest toast, so the null check at the end sees only toasts from the
        // cancelled share and the mini-program answer.
        ShadowToast.reset();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer("WXEntryActivity", cancelled).isFinishing());
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        // The mini-program answer carries an empty JSON object as its extra message.
        launched.extMsg = "{}";
        assertTrue(answer("WXEntryActivity", launched).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
