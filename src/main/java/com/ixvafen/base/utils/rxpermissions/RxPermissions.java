/*
 * Wraps Android runtime permission requests in an RxJava Observable. request checks each
 * permission with ContextCompat. If any are missing, it adds a UI-less PermissionFragment that
 * launches the system request in onCreate. When the result arrives, the fragment removes itself
 * and pushes a single Boolean to the subscriber. The emitter and the missing permissions reach the
 * fragment through package fields, so both are set before the transaction commits.
 */
package com.ixvafen.base.utils.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

/** Runtime permissions as an Observable; the system dialog is asked for through a headless fragment. */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits once: true when every permission is granted. Only the missing ones are asked for. Subscribe on the main thread. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) missing.add(permission);
            }
            // With nothing missing, no fragment is added and true is emitted at once. An empty
            // permissions array also takes this path.
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.emitter = emitter;
            // commitNow runs the fragment's onCreate before returning, and it has to be called on
            // the main thread.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        });
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        /**
         * Registering in a field initialiser happens before the fragment is created, as the
         * Activity Result API requires.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system has no subscriber left to answer.
            if (emitter == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> result) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (emitter == null) return;
            // Emits true only for a non-empty map with no false in it. For example, {CAMERA=true,
            // RECORD_AUDIO=false} emits false.
            emitter.onNext(!result.isEmpty() && !result.containsValue(false));
            emitter.onComplete();
        }
    }
}
