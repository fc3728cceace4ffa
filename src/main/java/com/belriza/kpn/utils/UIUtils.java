/*
 * Shows short toasts from a plain string or a string resource through one shared Toast kept in a
 * static field.
 */
package com.belriza.kpn.utils;

import android.widget.Toast;

import com.belriza.kpn.KaopuniaoApp;

public class UIUtils {
    private static Toast mToast = null;

    public static void showToast(int resId, Object... args) {
        showToast(KaopuniaoApp.getInstance().getString(resId, args));
    }

    public static void showToast(int resId) {
        showToast(KaopuniaoApp.getInstance().getString(resId));
    }

    public static void showToast(String info) {
        toast(info, Toast.LENGTH_SHORT);
    }

    private static void toast(String info, int length) {
        // The Toast is created once with the application instance and then reused, so a new
        // message replaces the text of the current toast instead of queueing another one.
        if (mToast == null) {
            mToast = Toast.makeText(KaopuniaoApp.getInstance(), info, length);
        }
        mToast.setText(info);
        mToast.show();
    }
}
