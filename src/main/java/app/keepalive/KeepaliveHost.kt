package app.keepalive

/** What KeepaliveLoop asks of the IM connection it keeps alive. */
interface KeepaliveHost {
    fun storedOwner(): String
    fun buildKeepaliveKey(): String
    fun isConnectable(): Boolean
    fun isNotificationEnabled(): Boolean
    fun isNetworkAvailable(): Boolean
    fun isConnected(): Boolean
    fun reconnect()
    fun onStopped(owner: String)
}
