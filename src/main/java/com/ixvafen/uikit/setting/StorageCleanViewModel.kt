/*
 * Holds storage-screen state in LiveData and runs storage work on one background thread.
 * startClean marks the state busy, optionally calls the backend for one category, reloads the full
 * snapshot and posts the new State back to the main thread. Only one operation runs at a time.
 * Results that arrive after onCleared are dropped.
 */
package com.ixvafen.uikit.setting

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import java.util.concurrent.Executors

class StorageCleanViewModel(
    application: Application,
    private val backend: StorageSizeProvider,
) : AndroidViewModel(application) {
    data class State(
        val snapshot: StorageSnapshot? = null,
        val isBusy: Boolean = false,
        val isFailed: Boolean = false,
        val clearResult: StorageClearResult? = null,
    )

    @Throws(IOException::class)
    constructor(application: Application) : this(application, AppStorageManager(application))

    private val mutableState = MutableLiveData(State())
    fun getState(): LiveData<State> = mutableState
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var disposed = false

    fun clearIfPresent(category: StorageCategory) {
        // Does nothing until a snapshot has loaded, and acts only when that category has a
        // clearable entry.
        val snapshot = mutableState.value?.snapshot ?: return
        val categoryPresent = snapshot.entries.any { entry ->
            entry.category == category && entry.clearable
        }
        if (categoryPresent) {
            startClean(category)
        }
    }

    fun refresh() {
        startClean(null)
    }

    // Clears the given category (or nothing when null) off the main thread, then refreshes the snapshot.
    fun startClean(category: StorageCategory?) {
        if (disposed) return
        // Must run on the main thread, since it reads and sets the LiveData value directly. The
        // value starts as State(), so the assertion holds.
        val current = mutableState.value!!
        // A call while busy is ignored, not queued.
        if (current.isBusy) return
        mutableState.value = current.copy(isBusy = true, isFailed = false, clearResult = null)
        executor.execute {
            val next = try {
                // With a null category the backend is not asked for category stats, and
                // clearResult stays null.
                val clearResult = category?.let(backend::getCategoryStats)
                State(
                    snapshot = backend.getStorageStats(),
                    isBusy = false,
                    isFailed = false,
                    clearResult = clearResult,
                )
            } catch (error: Exception) {
                // On failure the previous snapshot is kept, and the error itself is discarded.
                current.copy(isBusy = false, isFailed = true, clearResult = null)
            }
            mainHandler.post {
                // Checked again on the main thread because onCleared may run while the work is in
                // flight.
                if (!disposed) mutableState.value = next
            }
        }
    }

    override fun onCleared() {
        disposed = true
        // shutdownNow also interrupts a task that is running.
        executor.shutdownNow()
        super.onCleared()
    }

}
