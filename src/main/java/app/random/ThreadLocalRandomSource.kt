/*
 * A Kotlin Random that forwards every call to the calling thread's ThreadLocalRandom, so one
 * instance gives each thread its own generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/** [Random] backed by [ThreadLocalRandom]. */
internal class ThreadLocalRandomSource : kotlin.random.AbstractPlatformRandom() {
    /**
     * A getter rather than a stored value, so each call uses the current thread's generator.
     */
    override val impl: Random get() = ThreadLocalRandom.current()

    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
}
