/*
 * Decides one keepalive step per poll. Once stopped, or when the owner no longer matches the
 * driver's stored owner and key, or the driver cannot connect or notify, the loop stops for good,
 * and onStopped is called only on that first stop.
 */
package com.ixvafen.uikit.setting.keepalive

import app.keepalive.KeepaliveHost

internal class KeepaliveLoop(private val owner: String, private val driver: KeepaliveHost) {

    var stopped = false
        private set

    fun stop() {
        stopped = true
    }

    fun poll(): Result {
        return if (stopped) {
            Result.STOP
        } else if (owner.isNotBlank() && driver.storedOwner() == owner && driver.buildKeepaliveKey() == owner &&
            driver.isConnectable() && driver.isNotificationEnabled()
        ) {
            when {
                !driver.isNetworkAvailable() -> Result.WAIT_NETWORK
                driver.isConnected() -> Result.ACTIVE
                else -> {
                    // Reconnects are requested only when the network is up and the driver is
                    // disconnected.
                    driver.reconnect()
                    Result.RETRYING
                }
            }
        } else {
            stopped = true
            driver.onStopped(owner)
            Result.STOP
        }
    }

    enum class Result {
        STARTING,
        STOP,
        WAIT_NETWORK,
        ACTIVE,
        RETRYING
    }
}
