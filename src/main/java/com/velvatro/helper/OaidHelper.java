/*
 * Fetches the OAID asynchronously. getDeviceIds starts the SDK with this object as the listener,
 * and the SDK later answers through OnSupport, which forwards the id.
 */
package com.velvatro.helper;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device's OAID service (MSA SDK) for the OAID and hands it to the listener.
 */
public class OaidHelper implements MdidSdkHelper.IIdentifierListener {
    public interface AppIdsUpdater {
        void onIdsAvailable(String oaid);
    }

    private final AppIdsUpdater _listener;

    public OaidHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context context) {
        // The init code is only logged and not checked. Any id arrives later through OnSupport.
        int code = MdidSdkHelper.InitSdk(context, false, this);
        Log.i("OAID", "MdidSdkHelper InitSdk: " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, MdidSdkHelper.IdSupplier supplier) {
        // The listener is called only when the device supports the id and a supplier is present;
        // otherwise it never hears back.
        if (isSupport && supplier != null && _listener != null) {
            _listener.onIdsAvailable(supplier.getOAID());
        }
    }
}
