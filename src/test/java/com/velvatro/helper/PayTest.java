/*
 * Drives the Pingpp payment flow against a local charge server. The test inspects the posted
 * charge and the intent sent to Pingpp, then feeds a payment result back through AppActivity to
 * check the PayCallBack script and the AppLog purchase event. Charge-server errors and the fixed
 * CNY price helpers are checked as well.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.velvatro.AppTestBase;
import com.velvatro.sdkManager.RGSDKManager;

import java.net.ServerSocket;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayTest extends AppTestBase {
    /**
     * A UUID-shaped order id; the posted order_no is derived from it.
     */
    private static final String ORDER = "3f2b8c1e-9a4d-4c1b-8e2f-1a2b3c4d5e6f";

    private AppActivity activity;

    private void chargeServer(String reply) throws Exception {
        activity = launch();
        // The charge url is the local server's root plus "pingppCharge", so every post arrives as
        // "POST /pingppCharge ...".
        PayHelper.getInstance().setChargeUrl(serve(200, "application/json", body -> reply.getBytes()) + "pingppCharge");
    }

    private ShadowActivity.IntentForResult awaitPingpp() throws InterruptedException {
        // Polled, because the charge request runs off the main thread and Pingpp is started only
        // after its reply arrives.
        ShadowActivity.IntentForResult started = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode);
        return started;
    }

    private JSONObject posted(int i) throws Exception {
        String request = requests.get(i);
        assertTrue(request, request.startsWith("POST /pingppCharge "));
        // The body starts at the first '{'. Records are "METHOD URI BODY", and the path itself
        // contains no brace.
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    @Test
    public void chargeRequestCarriesTheOrderAndPingppAnswersUnpaid() throws Exception {
        chargeServer("{\"id\":\"ch_1\",\"object\":\"charge\"}");
        PayHelper.getInstance().Pay("uid1", "exch9", ORDER, 6, "alipay", "0");
        ShadowActivity.IntentForResult toPingpp = awaitPingpp();
        JSONObject charge = posted(0);
        assertEquals("alipay", charge.getString("channel"));
        // The order number is ORDER with hyphens removed, cut to 22 characters: 3f2b8c1e, 9a4d,
        // 4c1b, 8e2f and 1a.
        assertEquals("3f2b8c1e9a4d4c1b8e2f1a", charge.getString("order_no"));
        // A price of 6 is posted as 600, so the amount is in fen, 6 × 100.
        assertEquals(600, charge.getInt("amount"));
        assertEquals("{\"uid\":\"uid1\",\"exchangeid\":\"exch9\"}", charge.getJSONObject("custom_params").toString());
        assertTrue(toPingpp.intent.getStringExtra("charge").contains("ch_1"));

        // The real PaymentActivity is run with the charge intent, and its own result code and
        // intent are fed back. For this charge the callback carries result 0.
        Activity pingpp = Robolectric.buildActivity(PaymentActivity.class, toPingpp.intent).create().get();
        shadowOf(activity).receiveResult(toPingpp.intent, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        awaitJs("PayCallBack(\"{\\\"result\\\":0");

        // The product-id variant posts a second charge. Its channel and exchangeid come from its
        // own arguments, read here as request 1.
        PayHelper.getInstance().PayWithProductId("uid1", "wx", ORDER, 6, "prod1", "exch9", "0");
        awaitPingpp();
        assertEquals("wx", posted(1).getString("channel"));
        assertEquals("exch9", posted(1).getJSONObject("custom_params").getString("exchangeid"));
    }

    @Test
    public void successGivesResultOneAndThePurchaseEvent() throws Exception {
        chargeServer("{\"id\":\"ch_2\"}");
        // Registration runs first. The purchase event is then the first AppLog event recorded.
        RGSDKManager.rg_authPermissions();
        PayHelper.getInstance().Pay("uid1", "exch9", ORDER, 30, "wx", "0");
        ShadowActivity.IntentForResult toPingpp = awaitPingpp();
        shadowOf(activity).receiveResult(toPingpp.intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success").putExtra("error_msg", ""));
        awaitJs("PayCallBack(\"{\\\"result\\\":1,\\\"errMsg\\\":\\\"\\\"}\")");
        JSONObject purchase = new JSONObject(appLogEvents().get(0).substring("purchase ".length()));
        assertEquals("exch9", purchase.getString("content_name"));
        assertEquals("wx", purchase.getString("payment_channel"));
        assertEquals("CNY", purchase.getString("currency"));
        // The event's amount is the yuan price, 30, not the 3000 fen posted in the charge.
        assertEquals(30, purchase.getInt("currency_amount"));
    }

    @Test
    public void nonJsonReplyReachesTheGameAsAFailure() throws Exception {
        chargeServer("order closed");
        PayHelper.getInstance().Pay("uid1", "exch9", ORDER, 6, "alipay", "0");
        // A reply that is not JSON becomes the errMsg of a result 0 callback.
        awaitJs("PayCallBack(\"{\\\"result\\\":0,\\\"errMsg\\\":\\\"order closed\\\"}\")");
    }

    @Test
    public void noChargeServerShowsTheRequestErrorDialog() throws Exception {
        activity = launch();
        int port;
        // Opening and then closing a socket yields a port nothing listens on, so the charge
        // request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        PayHelper.getInstance().setChargeUrl("http://127.0.0.1:" + port + "/pingppCharge");
        PayHelper.getInstance().Pay("uid1", "exch9", ORDER, 6, "alipay", "0");
        awaitDialog();
        // A refused request shows a dialog whose message starts with the request-error text, and
        // no PayCallBack script is checked.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("请求出错"));
    }

    @Test
    public void pricesAreInYuan() {
        PayHelper pay = PayHelper.getInstance();
        assertEquals("CNY", pay.getCurrencyCode());
        assertEquals("CNY", pay.getCurrencyByGoodsId("g1"));
        assertEquals("￥", pay.getStoreCurrencySign());
        // getPriceValById returns the id itself, so "60" stays "60", and the rate is 1.
        assertEquals("60", pay.getPriceValById("60"));
        assertEquals(1.0f, pay.getPriceValRate(), 0);
    }
}
