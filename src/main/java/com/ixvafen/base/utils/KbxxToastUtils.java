/*
 * Posts every toast to the main looper, so it can be called from any thread; the toast shows after
 * current main-thread work. It uses the context from AppContextHolder. showToastNormal and
 * showToastFail both show the same plain short toast.
 */
package com.ixvafen.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixvafen.base.config.AppContextHolder;

/** 短提示；任何线程都可调用，提示在主线程显示。 */
public class KbxxToastUtils {
    private static final KbxxToastUtils INSTANCE = new KbxxToastUtils();
    /**
     * Bound to the main looper when the singleton is created, whatever thread callers use.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private KbxxToastUtils() {
    }

    public static KbxxToastUtils getInstance() {
        return INSTANCE;
    }

    public void showToast(String msg) {
        mainHandler.post(() -> Toast.makeText(AppContextHolder.get(), msg, Toast.LENGTH_SHORT).show());
    }

    public void showToastNormal(String msg) {
        showToast(msg);
    }

    public void showToastFail(String msg) {
        showToast(msg);
    }
}
