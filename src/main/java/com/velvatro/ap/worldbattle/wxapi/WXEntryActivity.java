/*
 * Receives WeChat OpenSDK callbacks. onCreate passes the launching intent to the API object held
 * by PlatformHelper, which then calls onResp. Authorization replies are mapped to
 * GetPFCodeCallBack: the auth code on success, or an empty code with a reason on cancel, denial or
 * any other error. Other responses, such as share results, are only printed.
 */
package com.velvatro.ap.worldbattle.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cocos.helper.RGCocosCallbackHelper;
import com.velvatro.helper.PlatformHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformHelper.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WX",resp.toString());
        // Only auth responses are cast to SendAuth.Resp, since the cast is valid only for that
        // type.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            System.out.println("------------登陆回调------------");
            SendAuth.Resp authResp = (SendAuth.Resp)resp;
            System.out.println("------------登陆回调的结果------------："+authResp.toString());
            String code = null;
            int errcode = authResp.errCode;
            switch (errcode) {
                case BaseResp.ErrCode.ERR_OK:
                    code = String.valueOf(authResp.code);
                    // The code goes to getAccessToken before the callback hands it on with an
                    // empty message.
                    getAccessToken(code);
                    RGCocosCallbackHelper.GetPFCodeCallBack(code,"");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this,"LOGIN CANCELED",Toast.LENGTH_SHORT).show();
                    RGCocosCallbackHelper.GetPFCodeCallBack("","用户取消登录");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this,"LOGIN REJECTED",Toast.LENGTH_SHORT).show();
                    RGCocosCallbackHelper.GetPFCodeCallBack("","用户拒绝授权");
                    break;
                // Any error code other than success, cancel or denial is reported as a generic
                // login failure.
                default:
                    Toast.makeText(this,"LOGIN FAILED",Toast.LENGTH_SHORT).show();
                    RGCocosCallbackHelper.GetPFCodeCallBack("","用户登录失败");
                    break;
            }
        }else{
            System.out.println("------------分享回调------------");
        }
        // The activity is finished after every response, auth or not, so none leaves it open.
        finish();
    }

    private void getAccessToken(String code) {
    }
}
