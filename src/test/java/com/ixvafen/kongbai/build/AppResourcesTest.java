/*
 * Checks that Robolectric sees both the app's own string resources and an id from the androidx
 * savedstate library merged into the app. It reads the app name, then stores a registry owner as a
 * view tag under that library id and reads it back.
 */
package com.ixvafen.kongbai.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import androidx.lifecycle.Lifecycle;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appAndLibraryResourcesReachRobolectric() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("即时通讯", context.getString(com.ixvafen.kongbai.R.string.app_name));
        // ViewTreeSavedStateRegistryOwner keeps its owner under a library id that aapt linked into the app.
        int tag = androidx.savedstate.R.id.view_tree_saved_state_registry_owner;
        // The entry name resolves only when the id is present in the resource table Robolectric
        // loaded.
        assertEquals("view_tree_saved_state_registry_owner", context.getResources().getResourceEntryName(tag));
        SavedStateRegistryOwner owner = new SavedStateRegistryOwner() {
            // Both getters return null; set only keeps the owner as a tag, so a bare owner is
            // enough.
            @Override public SavedStateRegistry getSavedStateRegistry() { return null; }
            @Override public Lifecycle getLifecycle() { return null; }
        };
        View view = new View(context);
        ViewTreeSavedStateRegistryOwner.set(view, owner);
        // The tag read under the library id must be the very same owner object.
        assertSame(owner, view.getTag(tag));
    }
}
