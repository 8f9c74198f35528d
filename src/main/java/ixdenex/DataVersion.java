/*
 * Keeps one process-wide version counter and a LiveData that publishes its values. increment
 * advances the counter silently, while bumpIfKnown advances it and posts the new value only when
 * NoticeRoute.resolver resolves the id. postValue may be called from any thread, and observers see
 * only the read-only liveData view.
 */
package ixdenex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicLong;

public final class DataVersion {
    public static final DataVersion INSTANCE = new DataVersion();
    public static final AtomicLong counter = new AtomicLong();
    public static final MutableLiveData<Long> invalidations = new MutableLiveData<>();
    public static final LiveData<Long> liveData;

    static {
        liveData = invalidations;
    }

    public static final LiveData<Long> getLiveData() {
        return liveData;
    }

    public static final void increment() {
        counter.incrementAndGet();
    }

    // Publishes a new version only when the id is recognised.
    public static final void bumpIfKnown(String id) {
        if (NoticeRoute.resolver.resolve(id) != null) {
            // The posted value is the incremented count, so every notice gets a value larger than
            // any earlier one, including silent increments.
            DataVersion.invalidations.postValue(counter.incrementAndGet());
        }
    }

    public final AtomicLong getCounter() {
        return counter;
    }
}
