/*
 * Implements TravelPrivacyModel.Gateway on top of the user service. load fetches the user's info
 * and turns its setting's search_by_phone and search_by_short flags into a Key-to-Boolean map.
 * saveKey sends one flag change to the server, while save writes flags only into the locally
 * cached user info. Each request builds a fresh UserService whose HTTP client is wrapped with the
 * current uid and token through IdentityClientFactory. Results return through the two nested
 * callbacks, which report null or false when a request fails.
 */
package com.ixvafen.uikit.setting

import com.alibaba.fastjson.JSONObject
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.entity.UserInfoEntity
import com.ixvafen.base.entity.UserInfoSetting
import com.ixvafen.base.net.IRequestResultListener
import com.ixvafen.base.net.OkHttpUtils
import com.ixvafen.base.net.RetrofitUtils
import com.ixvafen.base.net.entity.CommonResponse
import com.ixvafen.base.ui.base.KbxxBaseModel
import com.ixvafen.uikit.user.service.UserService

class PrivacyGateway : KbxxBaseModel(), TravelPrivacyModel.Gateway {

    override fun load(done: (Map<TravelPrivacyModel.Key, Boolean>?) -> Unit) {
        request(createUserService().myInfo, SettingsLoadCallback(done, this))
    }

    override fun save(values: Map<TravelPrivacyModel.Key, Boolean>) {
        val configManager = KbxxConfig.getInstance()
        val userInfo = configManager.getUserInfo()
        for ((key, value) in values) {
            // Flags are stored as ints, so PHONE mapped to true sets search_by_phone to 1 and
            // false sets it to 0.
            val allowed = if (value) 1 else 0
            when (key) {
                TravelPrivacyModel.Key.PHONE -> userInfo.setting.search_by_phone = allowed
                TravelPrivacyModel.Key.ID -> userInfo.setting.search_by_short = allowed
            }
        }
        // Only the local copy is persisted and no request is sent; keys absent from the map keep
        // their previous values.
        configManager.saveUserInfo(userInfo)
    }

    override fun isPhoneAllowed(): Boolean {
        // Phone search counts as allowed only when phone_search_off is exactly 0; any other value
        // disables it.
        return KbxxConfig.getInstance().getAppConfig().phone_search_off == 0
    }

    override fun saveKey(
        key: TravelPrivacyModel.Key,
        enabled: Boolean,
        done: (Boolean) -> Unit,
    ) {
        val payload = JSONObject()
        // The body holds one entry named by key.field, with 1 for enabled and 0 for disabled.
        payload.put(key.field, if (enabled) 1 else 0)
        request(createUserService().setting(payload), SettingsUpdateCallback(done))
    }

    override fun identity(): String {
        val configManager = KbxxConfig.getInstance()
        // A missing uid or token becomes an empty string, so uid "42" with no token gives "42:".
        return (configManager.getUid() ?: "") + ":" + (configManager.getToken() ?: "")
    }

    fun account(): IdentityClientFactory.Identity {
        val configManager = KbxxConfig.getInstance()
        return IdentityClientFactory.Identity(
            configManager.getUid() ?: "",
            configManager.getToken() ?: "",
        )
    }

    fun createUserService(): UserService {
        val identity = account()
        // The guard receives both the identity captured now and ::account, which reads the config
        // again on every call.
        val client = IdentityClientFactory.withIdentityGuard(
            OkHttpUtils.getInstance().okHttpClient,
            identity,
            ::account,
        )
        // newBuilder keeps the shared Retrofit configuration and replaces only the HTTP client.
        return RetrofitUtils.getInstance().retrofit.newBuilder().client(client).build()
            .create(UserService::class.java)
    }

    class SettingsLoadCallback(
        private val done: (Map<TravelPrivacyModel.Key, Boolean>?) -> Unit,
        private val gateway: PrivacyGateway,
    ) : IRequestResultListener<UserInfoEntity> {

        override fun onSuccess(result: UserInfoEntity?) {
            handleUserInfo(result)
        }

        fun handleUserInfo(info: UserInfoEntity?) {
            val settings = info?.setting
            // A failed request and a response without a setting both reach done as null, so
            // callers cannot tell them apart.
            val values = if (info == null || settings == null) {
                null
            } else {
                gateway.toSettingsMap(settings)
            }
            done.invoke(values)
        }

        override fun onFail(code: Int, message: String?) {
            done.invoke(null)
        }
    }

    class SettingsUpdateCallback(
        private val done: (Boolean) -> Unit,
    ) : IRequestResultListener<CommonResponse> {

        override fun onSuccess(result: CommonResponse?) {
            handleResponse(result)
        }

        fun handleResponse(response: CommonResponse?) {
            // Success requires a non-null response with status 200; any other status is reported
            // like onFail.
            done.invoke(response != null && response.status == 200)
        }

        override fun onFail(code: Int, message: String?) {
            done.invoke(false)
        }
    }

    fun toSettingsMap(setting: UserInfoSetting): Map<TravelPrivacyModel.Key, Boolean> {
        // Only a stored value of exactly 1 counts as enabled; 0 or any other number maps to false.
        return mapOf(
            TravelPrivacyModel.Key.PHONE to (setting.search_by_phone == 1),
            TravelPrivacyModel.Key.ID to (setting.search_by_short == 1),
        )
    }
}
