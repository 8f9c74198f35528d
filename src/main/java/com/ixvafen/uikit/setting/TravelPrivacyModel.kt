/*
 * Holds the state of the privacy switches and passes reads and writes between the screen and a
 * Gateway. load fetches every Key and accepts only a complete map, while updateKey writes one key
 * at a time and is refused while a load or another write is running. A shared version counter goes
 * up with each request and with each account switch, so a callback can tell it is stale and drop
 * its result. After onCleared, no further state is published.
 */
package com.ixvafen.uikit.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** 隐私数据访问层，负责建立编号到字段的唯一映射并序列化读取与写入。 */
class TravelPrivacyModel(
    private val gateway: Gateway,
) : ViewModel() {
    /** 将业务编号绑定到远端字段，调用方只传递可读编号。 */
    enum class Key(val field: String) {
        PHONE("search_by_phone"),
        ID("search_by_short"),
    }

    /** 隐私页唯一渲染状态，失败不能伴随半确认开关。 */
    data class State(
        val values: Map<Key, Boolean> = emptyMap(),
        val phoneAllowed: Boolean = false,
        val ready: Boolean = false,
        val loading: Boolean = false,
        val pending: Key? = null,
        val pendingValue: Boolean = false,
        val failure: Failure? = null,
    )

    /**
     * READ comes from a failed or incomplete load and WRITE from a rejected saveKey; both leave
     * ready false, so writes stay blocked until a load succeeds.
     */
    enum class Failure { READ, WRITE }

    interface Gateway {
        fun identity(): String
        fun isPhoneAllowed(): Boolean
        fun load(callback: (Map<Key, Boolean>?) -> Unit)
        fun saveKey(key: Key, value: Boolean, callback: (Boolean) -> Unit)
        fun save(values: Map<Key, Boolean>)
    }

    /**
     * Starts not ready, so updateKey ignores calls until the first load succeeds.
     */
    private val mutableState = MutableLiveData(
        State(phoneAllowed = gateway.isPhoneAllowed()),
    )
    val state: LiveData<State> = mutableState
    /**
     * Each load, write and account switch increments this; a callback acts only if it still
     * matches the value it captured.
     */
    private var version = 0L
    /**
     * The account the current state belongs to.
     */
    private var lastIdentity = gateway.identity()
    private var closed = false

    constructor() : this(PrivacyGateway())

    /** 加载服务端真实状态；登录账号变化时必须丢弃旧账号快照。 */
    internal fun load() {
        if (closed) return
        val identity = gateway.identity()
        // On an account switch the state is reset and version advances, so callbacks for the old
        // account are dropped: a load captured as 1 is discarded once the switch makes it 2 and
        // the new load makes it 3.
        if (lastIdentity != identity) {
            lastIdentity = identity
            version++
            mutableState.value = State(phoneAllowed = gateway.isPhoneAllowed())
        }
        val current = mutableState.value!!
        // After a reset the state is fresh, so the new account's load always goes ahead.
        if (current.loading || current.pending != null) return
        val loadVersion = ++version
        mutableState.value = current.copy(
            loading = true,
            ready = false,
            failure = null,
            phoneAllowed = gateway.isPhoneAllowed(),
        )
        // The result is applied only if the model is open, no newer request has started and the
        // account is unchanged.
        gateway.load { values ->
            if (!closed && loadVersion == version &&
                lastIdentity == gateway.identity()
            ) {
                // A map that is missing any Key, such as one with only PHONE, counts as a read
                // failure.
                if (values != null && values.keys.containsAll(Key.entries)) {
                    gateway.save(values)
                    mutableState.value = State(
                        values = values.toMap(),
                        phoneAllowed = gateway.isPhoneAllowed(),
                        ready = true,
                    )
                } else {
                    // Earlier values are kept; only loading and the failure change.
                    mutableState.value = current.copy(
                        phoneAllowed = gateway.isPhoneAllowed(),
                        ready = false,
                        loading = false,
                        failure = Failure.READ,
                    )
                }
            }
        }
    }

    /** 锁定指定隐私项；任一请求进行中时拒绝新的写入。 */
    internal fun updateKey(key: Key, value: Boolean) {
        if (closed) return
        // A write for a stale account turns into a reload.
        if (lastIdentity != gateway.identity()) return load()
        val current = mutableState.value!!
        // Writing the value already shown is skipped.
        if (!current.ready || current.loading || current.pending != null ||
            current.values[key] == value
        ) {
            return
        }
        // The phone key cannot be written once the gateway disallows it; the flag is refreshed so
        // the screen reflects this.
        if (key == Key.PHONE && !gateway.isPhoneAllowed()) {
            mutableState.value = current.copy(phoneAllowed = false)
            return
        }
        val writeVersion = ++version
        mutableState.value = current.copy(
            pending = key,
            pendingValue = value,
            failure = null,
        )
        gateway.saveKey(key, value) { saved ->
            if (writeVersion != version || lastIdentity != gateway.identity()) return@saveKey
            if (saved) {
                // The local save runs before the closed check, so a confirmed value is stored even
                // after the model is cleared.
                gateway.save(mapOf(key to value))
            }
            if (!closed) {
                // Both branches copy the snapshot from before the write, which had no pending key,
                // so pending is cleared.
                mutableState.value = if (saved) {
                    current.copy(
                        values = current.values + (key to value),
                        failure = null,
                    )
                } else {
                    current.copy(
                        ready = false,
                        failure = Failure.WRITE,
                    )
                }
            }
        }
    }

    override fun onCleared() {
        closed = true
    }
}
