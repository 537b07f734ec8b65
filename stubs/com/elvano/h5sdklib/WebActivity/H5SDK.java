// Stand-in for the maker's H5 library (not here): keeps the game's listeners and the page's
// lifecycle state; pay, callCommon and close play the page's side and reach the listeners while
// the page is not paused. Activity results are logged, as the page has none to wait for here.
package com.elvano.h5sdklib.WebActivity;

import android.content.Intent;
import android.util.Log;

public class H5SDK {
    private static final H5SDK mInstance = new H5SDK();

    public interface OnPayListener {
        void onPay(String data);
    }

    public interface OnCommonListener {
        void onCommon(String data);
    }

    public interface OnCloseListener {
        void onClose(String data);
    }

    private OnPayListener payListener;
    private OnCommonListener commonListener;
    private OnCloseListener closeListener;
    private boolean paused;

    public static H5SDK getInstance() {
        return mInstance;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("H5SDK", "activity result " + requestCode + " " + resultCode);
    }

    public void setOnPayListener(OnPayListener listener) {
        payListener = listener;
    }

    public void setOnCommonListener(OnCommonListener listener) {
        commonListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /** The page asks for a payment. */
    public void pay(String data) {
        if (!paused && payListener != null) {
            payListener.onPay(data);
        }
    }

    /** The page makes a common call to the game. */
    public void callCommon(String data) {
        if (!paused && commonListener != null) {
            commonListener.onCommon(data);
        }
    }

    /** The page closes. */
    public void close(String data) {
        if (!paused && closeListener != null) {
            closeListener.onClose(data);
        }
    }
}
