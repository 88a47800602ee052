/*
 * Starts a payment for the game and reports the outcome through RGCocosCallbackHelper.PayCallBack.
 * Pay stores a PayInfo on the singleton and runs PaymentTask. PaymentTask posts the order as JSON
 * to CHARGE_URL on a background thread through postJson. Back on the UI thread, it hands a JSON
 * charge to Pingpp.createPayment or reports a failure. The payment screen's answer arrives in
 * rg_onActivityResult, which reads the same singleton's PayInfo to log a purchase event, so a
 * second Pay before the first result overwrites that record.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.pingplusplus.android.Pingpp;
import com.util.JsonUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PayHelper {
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_BFB = "bfb_wap";
    private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
    private static final String CHANNEL_QPAY = "qpay";
    private static final String CHANNEL_UPACP = "upacp";
    private static final String CHANNEL_WECHAT = "wx";

    public static final String Currency = "CNY";
    public static final boolean NeedChoosePay = true;
    /**
     * PaymentTask reads this when it runs, so setChargeUrl must be called before Pay to affect
     * that request.
     */
    private String CHARGE_URL = "https://charge.example/pingppCharge";

    public void setChargeUrl(String chargeUrl) {
        this.CHARGE_URL = chargeUrl;
    }
    private static PayHelper _instance;
    private static String payData = null;
    /**
     * Each Pay call sets this and rg_onActivityResult reads it; it is null until the first Pay.
     */
    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return this.payInfo;
    }

    public static PayHelper getInstance() {
        if (_instance == null) {
            _instance = new PayHelper();
        }
        return _instance;
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        /**
         * Builds the body {custom_params:{uid, exchangeid}, amount, channel, order_no} and posts
         * it. Any JSON or network exception leaves charge null, which onPostExecute reports as a
         * URL that gave no charge.
         */
        protected String doInBackground(PaymentRequest... pr) {
            String charge = null;
            PaymentRequest paymentRequest = pr[0];
            try {
                JSONObject cps = new JSONObject();
                cps.put("uid", paymentRequest.uid);
                cps.put("exchangeid", paymentRequest.exchangeid);
                JSONObject json = new JSONObject();
                json.put("custom_params", cps);
                json.put("amount", paymentRequest.amount);
                json.put("channel", paymentRequest.channel);
                json.put("order_no", paymentRequest.order_no);
                String postData = json.toString();
                Log.d("charge", postData);
                charge = postJson(CHARGE_URL, postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return charge;
        }

        /**
         * Runs on the UI thread, so showing a dialog or starting the payment activity is allowed
         * here. A null result shows an error dialog and sends no PayCallBack. A body
         * JsonUtil.isJSON2 accepts is treated as a charge. Any other body goes to the game as
         * errMsg with result 0.
         */
        protected void onPostExecute(String result) {
            if (result == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", result);
            if (JsonUtil.isJSON2(result)) {
                // The outcome of this payment is read in rg_onActivityResult, which filters on
                // Pingpp.REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(RGActivityHelper.getCurrentActivity(), result);
                return;
            }
            String tRet = "";
            try {
                JSONObject json = new JSONObject();
                json.put("result", 0);
                json.put("errMsg", result);
                tRet = json.toString();
            } catch (Exception e) {
            }
            // If building the JSON failed, tRet stays empty and the game still gets a callback.
            RGCocosCallbackHelper.PayCallBack(tRet);
        }
    }

    public class PaymentRequest {
        String channel;
        String order_no;
        int amount;
        String uid;
        String exchangeid;

        /**
         * Dashes are stripped and the id is cut to its first 22 characters, so orderId must hold
         * at least 22 characters after stripping or substring throws. A 36-character UUID-style id
         * loses its 4 dashes and keeps 22 of the remaining 32. The price is multiplied by 100, so
         * 6 becomes 600.
         */
        public PaymentRequest(String uid, String channel, String exchangeId, String orderId, int price) {
            this.channel = channel;
            if (orderId.contains("-")) {
                orderId = orderId.replace("-", "");
            }
            orderId = orderId.substring(0, 22);
            this.order_no = orderId;
            this.amount = price * 100;
            this.uid = uid;
            this.exchangeid = exchangeId;
        }
    }

    public class PayInfo {
        String payPrice;
        String payExchangeId;
        String payCurrency;
        String quantity;
        String orderId;
        String paymentEnv;

        PayInfo(String payPrice, String payExchangeId, String payCurrency, String quantity, String orderId, String paymentEnv) {
            this.payPrice = payPrice;
            this.payExchangeId = payExchangeId;
            this.payCurrency = payCurrency;
            this.quantity = quantity;
            this.orderId = orderId;
            this.paymentEnv = paymentEnv;
        }

        public String getPayPrice() {
            return this.payPrice;
        }

        public String getPayExchangeId() {
            return this.payExchangeId;
        }

        public String getPayCurrency() {
            return this.payCurrency;
        }

        public String getQuantity() {
            return this.quantity;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getPaymentEnv() {
            return this.paymentEnv;
        }
    }

    public String getPriceById(String id) {
        return "";
    }

    /**
     * Echoes the id as the price value: "6" gives "6", and null gives "null".
     */
    public String getPriceValById(String id) {
        return id + "";
    }

    public String getPriceByGoodsId(String id) {
        return "";
    }

    public String getPriceValByGoodsId(String id) {
        return "";
    }

    public String getCurrencyCode() {
        return Currency;
    }

    public String getCurrencyByGoodsId(String id) {
        return Currency;
    }

    public String getPriceCodePos() {
        return "left";
    }

    public String getStoreCurrencySign() {
        return "￥";
    }

    /**
     * bContinue is not used. PayInfo keeps the unscaled price as a string with quantity "1", while
     * the request carries price * 100. The PaymentRequest constructor runs before execute, so a
     * short orderId throws here on the caller's thread and no task starts.
     */
    public void Pay(String uid, String exchangeId, String orderId, int price, String channelName, String bContinue) {
        Log.d("PayHelper", channelName);
        this.payInfo = new PayInfo(price + "", exchangeId, Currency, "1", orderId, channelName);
        new PaymentTask().execute(new PaymentRequest(uid, channelName, exchangeId, orderId, price));
    }

    /**
     * productId is dropped; the call maps straight onto Pay with the same order and price.
     */
    public void PayWithProductId(String uid, String channelName, String orderId, int price, String productId, String exchangeId, String bContinue) {
        Pay(uid, exchangeId, orderId, price, channelName, bContinue);
    }

    /**
     * Only the Pingpp payment request code is handled, and only Activity.RESULT_OK sends a
     * callback. Other codes, and exceptions such as missing extras, end without calling
     * PayCallBack.
     */
    public static void rg_onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode != Pingpp.REQUEST_CODE_PAYMENT) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                data.getExtras().getString("extra_msg");
                Log.d("PayResult", result);
                String tRet = "";
                // Only the literal pay_result "success" reports result 1; any other value reports
                // result 0 with the SDK's error_msg.
                if (result.equals("success")) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("result", 1);
                        json.put("errMsg", errorMsg);
                        tRet = json.toString();
                        // The event uses the PayInfo from the latest Pay call; that price was
                        // stored from an int, so parseInt accepts it. An exception here is
                        // swallowed after tRet is set, so the game still receives result 1.
                        PayInfo payInfo = PayHelper.getInstance().getPayInfo();
                        if (payInfo != null) {
                            RGEventDotHelper.do_ModEvent_Purchase(payInfo.getPayPrice(), payInfo.getPayExchangeId(), payInfo.getPayCurrency(), payInfo.getQuantity(), payInfo.getOrderId(), payInfo.getPaymentEnv(), Integer.parseInt(payInfo.getPayPrice()));
                        }
                    } catch (Exception e) {
                    }
                    RGCocosCallbackHelper.PayCallBack(tRet);
                    return;
                }
                try {
                    JSONObject json2 = new JSONObject();
                    json2.put("result", 0);
                    json2.put("errMsg", errorMsg);
                    tRet = json2.toString();
                } catch (Exception e2) {
                }
                RGCocosCallbackHelper.PayCallBack(tRet);
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Joins the title with each non-empty message on new lines, so ("A", "", "B") shows "A\nB".
     * The dialog title is fixed, and the call must come from the UI thread.
     */
    public static void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (!(msg1 == null || msg1.length() == 0)) {
            str = str + "\n" + msg1;
        }
        if (!(msg2 == null || msg2.length() == 0)) {
            str = str + "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(RGActivityHelper.getContext());
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Tries the POST up to 5 times, each with 8-second connect and read timeouts. The first 200
     * response returns its body with line breaks dropped, since lines are appended without
     * separators. A non-200 code or any exception is logged and the next attempt starts; after 5
     * failures it returns null.
     */
    private static String postJson(String url, String json) {
        String TAG = "charge";
        for (int i = 0; i < 5; i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.getOutputStream().write(json.getBytes());
                if (conn.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuilder response = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            return response.toString();
                        }
                        response.append(line);
                    }
                } else {
                    Log.d(TAG, conn.getResponseCode() + "");
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        return null;
    }

    public void checkCanConsumedOrders() {
    }

    public void consumeOneGoodsBySign(String type, String sign) {
    }

    public int getOrderListSize() {
        return 0;
    }

    public void consumeOneGoodsBySku(String type) {
    }

    public void consumeGoods(String type) {
    }

    public void checkRedeemOrders() {
    }

    public void consumeOneGoods(String type) {
    }

    public void checkLostOrders() {
    }

    public void refreshPrices() {
    }

    public float getPriceValRate() {
        return 1.0f;
    }
}
