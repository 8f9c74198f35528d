/*
 * Checks a set of runtime permissions and, when any is missing, shows a rationale dialog before
 * requesting them through RxPermissions. Outcomes reach the caller through IPermissionResult:
 * onResult gets the grant state, clickResult the button chosen in a dialog. A denied request opens
 * a second dialog whose positive button leads to the app's details screen in system settings.
 */
package com.ixvafen.base.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ixvafen.base.ui.R;
import com.ixvafen.base.ui.Theme;
import com.ixvafen.base.utils.rxpermissions.RxPermissions;

public class KbxxPermissions {

    private KbxxPermissions() {
    }

    public static KbxxPermissions getInstance(){
        return KbxxPermissions.PermissionsBinder.permissions;
    }
    public static class PermissionsBinder {
        final static KbxxPermissions permissions = new KbxxPermissions();

        private PermissionsBinder() {
        }
    }

    /**
     * If every permission is already granted, onResult(true) fires at once with no dialog; an
     * empty permissions array counts as all granted.
     */
    public void checkPermissions(IPermissionResult result, FragmentActivity fragmentActivity, String content, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(fragmentActivity);
        Boolean isAllHave = true;
        for (int i = 0; i < permissions.length; i++) {
            if (!rxPermissions.isGranted(permissions[i])) {
                isAllHave = false;
                break;
            }
        }
        if (isAllHave) {
            result.onResult(true);
            return;
        }

        String negative = fragmentActivity.getString(R.string.cancel);
        String positive = fragmentActivity.getString(R.string.str_confirm);
        KbxxDialogUtils.getInstance().showDialog(fragmentActivity,fragmentActivity.getString(R.string.authorization_request), content, false, negative, positive, 0, Theme.colorAccount, new DialogUtilsListener() {
            @Override
            public void doWhat(int index) {
                // Index 1 is the positive button, index 0 the negative one.
                if (index == 1) {
                    // The emitted boolean is treated as the grant state of the whole set.
                    rxPermissions.request(permissions)
                            .subscribe(aBoolean -> {
                                if (!aBoolean) {
                                    // Shown only on denial, offering the settings screen as its
                                    // positive button.
                                    KbxxDialogUtils.getInstance().showDialog(fragmentActivity,fragmentActivity.getString(R.string.authorization_request), content, false, negative, fragmentActivity.getString(R.string.to_set), 0, Theme.colorAccount, new DialogUtilsListener() {
                                        @Override
                                        public void doWhat(int index) {
                                            if (index == 1) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                intent.setData(Uri.parse("package:" + fragmentActivity.getPackageName()));
                                                fragmentActivity.startActivity(intent);
                                            }
                                            // Reports true when the user picks cancel (index 0) in
                                            // the settings dialog.
                                            result.clickResult(index == 0);
                                        }
                                    });
                                }
                                // Runs for every result, so on denial onResult(false) fires right
                                // after the settings dialog is shown, before the user picks.
                                result.onResult(aBoolean);
                            });
                } else {
                    // Cancelling the first dialog reports no grant and clickResult(true) without
                    // requesting anything.
                    result.onResult(false);
                    result.clickResult(true);
                }
            }
        });
    }

    public interface IPermissionResult {
        void onResult(boolean isSuccess);
        // 显示弹窗时用户点击的处理结果
        void clickResult(boolean isAgree);
    }
}
