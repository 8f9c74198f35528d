/*
 * Singleton wrapping InputMethodManager. Hiding uses a view's window token, and showing focuses
 * the view first.
 */
package com.ixvafen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 软键盘的显示与收起。 */
public class SoftKeyboardUtils {
    private static final SoftKeyboardUtils INSTANCE = new SoftKeyboardUtils();

    public static SoftKeyboardUtils getInstance() {
        return INSTANCE;
    }

    public void hideInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view, such as when nothing has focus, does nothing.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the view that has focus, if any. */
    public void hideSoftKeyboard(Activity activity) {
        hideInput(activity, activity.getCurrentFocus());
    }

    public void showSoftKeyBoard(Activity activity, View view) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
