package com.elvano.bcore.module.h5;

import com.elvano.h5sdklib.WebActivity.H5SDK;

/**
 * Target of the h5sdk module's calls, resolved by name through ClassUtils. Each method registers
 * one listener on H5SDK, and what the page sends reaches Lua as an h5sdk result named after that
 * method.
 */
public class H5SDKHandler {
    private static final H5SDKHandler mInstance = new H5SDKHandler();

    public static H5SDKHandler getInstance() {
        return mInstance;
    }

    public void callNativeAPIForPay() {
        H5SDK.getInstance().setOnPayListener(data ->
                H5Module.getInstance().callback("callNativeAPIForPay", data));
    }

    public void callNativeAPIForCommon() {
        H5SDK.getInstance().setOnCommonListener(data ->
                H5Module.getInstance().callback("callNativeAPIForCommon", data));
    }

    public void H5ViewDidClose() {
        H5SDK.getInstance().setOnCloseListener(data ->
                H5Module.getInstance().callback("H5ViewDidClose", data));
    }
}
