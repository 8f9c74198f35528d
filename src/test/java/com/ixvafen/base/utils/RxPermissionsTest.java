/*
 * Tests RxPermissions.request on a Robolectric FragmentActivity. A permission that is not yet held
 * causes a system request, and the single emitted Boolean follows the result passed back to the
 * activity. A permission already held emits true right away and makes no request.
 */
package com.ixvafen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.ixvafen.base.utils.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    @Test
    public void missingPermissionIsAskedForAndTheAnswerIsEmitted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();

        new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(answers::add);
        // The shadow records the last request, including the requestCode needed to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Sends the denial back through the activity with the recorded code, so RxPermissions can
        // match it to its pending request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // Exactly one value, false.
        assertEquals(List.of(false), answers);
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted at application level before the request is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Boolean> answers = new ArrayList<>();

        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.CAMERA).subscribe(answers::add);

        assertTrue(permissions.isGranted(Manifest.permission.CAMERA));
        assertEquals(List.of(true), answers);
        // null means the shadow recorded no permission request at all.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
