package androidx.savedstate

import android.view.View

/**
 * Stores the owner as a view tag; passing null clears it.
 */
fun View.a(owner: SavedStateRegistryOwner?) {
    setTag(
        R.id.view_tree_saved_state_registry_owner, owner
    )
}
