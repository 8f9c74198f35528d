/*
 * Adapts the KeepaliveHost contract to the IM application, its config and connection singletons,
 * and Android's notification and connectivity services. A keepalive key is a hash of the login uid
 * and token, built only when the config and the running IM app agree on the account; otherwise it
 * is an empty string. Keepalive ownership is read from and released through TravelKeepalive.
 * reconnect asks ConnectionManager to connect only while isConnectable holds.
 */
package app.keepalive

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.kongbai.KbxxIMApplication
import com.ixvafen.kongbai.manager.ConnectionManager
import com.ixvafen.kongbai.message.KbxxConnection
import com.ixvafen.uikit.setting.keepalive.TravelKeepalive

/**
 * Concrete [KeepaliveHost] wired to [KbxxIMApplication] + [KbxxConnection].
 */
class KeepaliveBridge(private val context: Context) : KeepaliveHost {

    override fun isConnectable(): Boolean =
        KbxxIMApplication.getInstance().isCanConnect

    /**
     * An empty string means "no key". For example, a config with uid "42" and a null token gives
     * "" after orEmpty, so this returns "" before the IM app is consulted.
     */
    override fun buildKeepaliveKey(): String {
        val cfg = KbxxConfig.getInstance()
        val uid = cfg.uid.orEmpty()
        val token = cfg.token.orEmpty()
        if (uid.isBlank() || token.isBlank()) {
            return ""
        }
        val app = KbxxIMApplication.getInstance()
        val imToken = cfg.imToken.orEmpty()
        // A key is only built when the IM app is set up for this very uid and IM token.
        if (imToken.isBlank() ||
            app.getContext() == null ||
            app.getUid() != uid ||
            app.getToken() != imToken
        ) {
            return ""
        }
        // The hash takes the login token (cfg.token), not imToken; imToken is used only in the
        // match check above.
        return TravelKeepalive.hashAccount(uid, token)
    }

    override fun isConnected(): Boolean {
        val conn = KbxxConnection.getInstance()
        // A reconnect in progress counts as connected, as does any non-null connection.
        return conn.isReConnecting || !conn.connectionIsNull()
    }

    override fun storedOwner(): String = TravelKeepalive.getOwner(context)

    override fun isNotificationEnabled(): Boolean {
        val appEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!appEnabled) return false
        // Channels do not exist before Android O, so the app-level switch alone decides there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val manager = context.getSystemService(NotificationManager::class.java)
        // A channel that has not been created yet counts as enabled; only a channel set to
        // IMPORTANCE_NONE turns this false.
        val channel = manager.getNotificationChannel("travel_connection_maintenance") ?: return true
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    override fun isNetworkAvailable(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, reads as offline. The INTERNET capability
        // says the network claims internet access, not that access was validated.
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun onStopped(owner: String) {
        TravelKeepalive.releaseOwner(context, owner)
    }

    override fun reconnect() {
        // The same gate as isConnectable, so a call while the app cannot connect does nothing.
        if (isConnectable()) {
            ConnectionManager.getInstance().connection()
        }
    }
}
