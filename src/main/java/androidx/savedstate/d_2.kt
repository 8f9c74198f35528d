package androidx.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/**
 * Attach must run while the owner is still INITIALIZED; restore must run before the owner reaches
 * STARTED.
 */
class d_2 private constructor(
    private val owner: SavedStateRegistryOwner
) {
    private val registry = SavedStateRegistry()

    private var restored = false

    val savedStateRegistry: SavedStateRegistry
        get() = registry

    fun performAttach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.addObserver(Recreator(owner))

        registry.performAttach(lifecycle)
        restored = true
    }

    fun performRestore(savedState: Bundle?) {
        // Attaches here if performAttach was never called, so one restore call sets up both the
        // registry and the Recreator.
        if (!restored) {
            performAttach()
        }

        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }

        registry.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        registry.performSave(outBundle)
    }

    companion object {

        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): d_2 {
            return d_2(owner)
        }
    }
}
