/*
 * Forwards each accepted value to a replaceable delegate; accept throws NullPointerException while
 * none is set or after setDelegate(null).
 */
package app.listeners

import androidx.core.util.Consumer

open class DelegatingConsumer<T> : Consumer<T> {
    private var delegate: Consumer<T>? = null

    open fun setDelegate(delegate: Consumer<T>?) {
        this.delegate = delegate
    }

    override fun accept(t: T) {
        delegate ?: throw NullPointerException("Listener is not set.")
        delegate!!.accept(t)
    }
}
