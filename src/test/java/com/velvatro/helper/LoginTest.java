/*
 * Checks each login route end to end, from the game's request through the other app or server to
 * the GetPFCodeCallBack script. WeChat and DouYin answer through their entry activities, QQ
 * through activity results, and phone login through a local token server and a confirmation
 * dialog. Expected scripts are written exactly as JSONObject.quote produces them, so embedded JSON
 * shows backslash-escaped quotes.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvatro.AppTestBase;
import com.velvatro.ap.worldbattle.douyin.DouYinEntryActivity;
import com.velvatro.ap.worldbattle.wxapi.WXEntryActivity;
import com.velvatro.sdkManager.RGSDKManager;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /**
     * Builds a WeChat authorisation reply with the given error code and code. A null code stands
     * for the cancel case.
     */
    private static SendAuth.Resp weChatAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void weChatLoginGivesTheCodeOrTheCancel() throws Exception {
        launch();
        RGSDKManager.rg_authPermissions();
        // The fake is installed after registration and before the login call, so the auth request
        // reaches it and can be checked.
        List<BaseReq> sent = fakeWeChat(weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        PlatformHelper.getInstance().getLoginCode("appwx");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        // Creating the entry activity makes it pass its intent to handleIntent, and the fake
        // answers with the prepared reply.
        Robolectric.buildActivity(WXEntryActivity.class).create();
        assertEquals("RGCocosCallbackHelper.GetPFCodeCallBack(\"wx-code-1\",\"\");", awaitJs("wx-code-1"));

        // A new fake replaces the first. A cancel reply gives an empty code and the cancel message
        // as the second argument.
        fakeWeChat(weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        Robolectric.buildActivity(WXEntryActivity.class).create();
        awaitJs("GetPFCodeCallBack(\"\",\"用户取消登录\")");
    }

    @Test
    public void offeredLoginsFollowWeChatAfterRegistration() {
        launch();
        PlatformHelper helper = PlatformHelper.getInstance();
        // Before rg_authPermissions, WeChat login is offered; afterwards it is not, while phone,
        // QQ and DouYin are. Other platform names are never offered.
        assertTrue(helper.canLogin("appwx"));
        RGSDKManager.rg_authPermissions();
        assertFalse(helper.canLogin("appwx"));
        assertTrue(helper.canLogin("appmobile") && helper.canLogin("appqq") && helper.canLogin("appdouyin"));
        assertFalse(helper.canLogin("googleplay") || helper.canLogin("appquick") || helper.canLogin("other"));
    }

    @Test
    public void qqLoginGivesItsJsonOrTheCancel() throws Exception {
        AppActivity activity = launch();
        PlatformHelper.getInstance().getLoginCode("appqq");
        ShadowActivity.IntentForResult toQQ = shadowOf(activity).getNextStartedActivityForResult();
        // QQ is opened for a result with request code 11101 in QQ's package. The answer goes back
        // through AppActivity.onActivityResult.
        assertEquals(11101, toQQ.requestCode);
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        shadowOf(activity).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("openid", "OPEN1"));
        // The openid extra becomes {"openid":"OPEN1"}, quoted as a JS string, which is why the
        // quotes appear as \".
        awaitJs("GetPFCodeCallBack(\"{\\\"openid\\\":\\\"OPEN1\\\"}\",\"\")");

        PlatformHelper.getInstance().getLoginCode("appqq");
        toQQ = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data gives an empty code and the QQ cancel text.
        shadowOf(activity).receiveResult(toQQ.intent, Activity.RESULT_CANCELED, null);
        awaitJs("GetPFCodeCallBack(\"\",\"LOGIN QQ CANCEL!!!\")");
    }

    @Test
    public void douyinLoginGivesTheCodeOrTheCancel() throws Exception {
        AppActivity activity = launch();
        RGSDKManager.rg_authPermissions();
        PlatformHelper.getInstance().getLoginCode("appdouyin");
        Intent toDouyin = shadowOf(activity).getNextStartedActivity();
        // The started intent names DouYinEntryActivity as the local entry, which is why the
        // answers below are built as that activity.
        assertEquals(DouYinEntryActivity.class.getName(), toDouyin.getStringExtra("douyin.callerLocalEntry"));

        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()
                .putExtra("douyin.type", 2).putExtra("douyin.authCode", "dy-code-1")).create();
        // A type 2 intent with an authCode gives the code. The same type with errorCode -2 gives
        // the cancel message. An intent with no extras gives the network failure message.
        awaitJs("GetPFCodeCallBack(\"dy-code-1\",\"\")");
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()
                .putExtra("douyin.type", 2).putExtra("douyin.errorCode", -2)).create();
        awaitJs("GetPFCodeCallBack(\"\",\"用户取消登录\")");
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).create();
        awaitJs("GetPFCodeCallBack(\"\",\"网络连接失败\")");
    }

    private AlertDialog phoneLogin(String tokenServerReply) throws Exception {
        launch();
        String url = serve(200, "application/json", body -> tokenServerReply.getBytes());
        PlatformHelper.getInstance().setGetSMSTokenUrl(url + "getFusionAuthTokenServlet");
        PlatformHelper.getInstance().getLoginCode("appmobile");
        // The dialog is awaited only when the reply holds a Model token; the error reply gives no
        // dialog, so null is returned.
        return tokenServerReply.contains("Model") ? awaitDialog() : null;
    }

    @Test
    public void phoneLoginGivesTheVerifyToken() throws Exception {
        AlertDialog scene = phoneLogin("{\"code\":0,\"result\":{\"Code\":\"OK\",\"Model\":\"sdk-token\"}}");
        // The token is fetched with a GET request whose query starts with os=Android.
        assertTrue(requests.get(0).startsWith("GET /getFusionAuthTokenServlet?os=Android"));
        scene.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String script = awaitJs("GetPFCodeCallBack(");
        // The regex expects a 36-character hex-and-hyphen token with fusion 1 as the quoted code,
        // and an empty error.
        assertTrue(script, script.matches(".*\\(\"\\{\\\\\"token\\\\\":\\\\\"[0-9a-f-]{36}\\\\\",\\\\\"fusion\\\\\":1}\",\"\"\\);"));
    }

    @Test
    public void phoneLoginCancelGivesTheCancelCode() throws Exception {
        phoneLogin("{\"code\":0,\"result\":{\"Code\":\"OK\",\"Model\":\"sdk-token\"}}")
                .getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button sends an empty code and an error beginning with 400005.
        awaitJs("GetPFCodeCallBack(\"\",\"400005用户取消\")");
    }

    @Test
    public void tokenServerErrorIsReportedAndTheLoginFails() throws Exception {
        phoneLogin("{\"code\":1,\"msg\":\"busy\"}");
        // A non-zero code sends the raw reply to ReportError before the login fails with a 600001
        // error.
        awaitJs("ReportError(\"smsAuto requestTokens JsonString{\\\"code\\\":1");
        awaitJs("GetPFCodeCallBack(\"\",\"600001");
        // Exactly two requests reach the token server before the failure.
        assertEquals(2, requests.size());
        assertEquals("600001  SDK token is empty", await(ShadowToast::getTextOfLatestToast));
    }
}
