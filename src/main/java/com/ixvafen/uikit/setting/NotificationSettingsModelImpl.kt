/*
 * Converts four notification toggles between a Boolean map keyed by NotificationSettingsModel.Key
 * and integer fields of the user info setting, where 1 means on and anything else means off. load
 * fetches the profile from UserService.myInfo and turns its setting into a map through the nested
 * callback. values reads the locally cached user info instead. save writes a map back into that
 * cache, while update sends a single field to the server through UserModel.
 */
package com.ixvafen.uikit.setting

import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.base.entity.UserInfoEntity
import com.ixvafen.base.entity.UserInfoSetting
import com.ixvafen.base.net.IRequestResultListener
import com.ixvafen.base.ui.base.KbxxBaseModel
import com.ixvafen.uikit.user.service.UserModel
import com.ixvafen.uikit.user.service.UserService

class NotificationSettingsModelImpl : KbxxBaseModel(), NotificationSettingsModel.SettingsGateway {
    /**
     * Joins uid and token with a colon, putting an empty string in place of either one when it is
     * null, so the result changes whenever either the uid or the token changes.
     */
    override fun identity(): String =
        KbxxConfig.getInstance().run {
            "${getUid().orEmpty()}:${getToken().orEmpty()}"
        }

    /**
     * done receives null when the request fails or when the response or its setting is missing.
     */
    override fun load(done: (Map<NotificationSettingsModel.Key, Boolean>?) -> Unit) {
        request(
            createService(UserService::class.java).myInfo,
            UserInfoFetchCallback(done, this),
        )
    }

    override fun save(values: Map<NotificationSettingsModel.Key, Boolean>) {
        val config = KbxxConfig.getInstance()
        val userInfo = config.getUserInfo()
        // Only keys present in the map are written and the rest keep their cached value; true
        // becomes 1 and false becomes 0.
        values.forEach { (key, enabled) ->
            val value = if (enabled) 1 else 0
            when (key) {
                NotificationSettingsModel.Key.MESSAGES -> userInfo.setting.new_msg_notice = value
                NotificationSettingsModel.Key.SOUND -> userInfo.setting.voice_on = value
                NotificationSettingsModel.Key.VIBRATION -> userInfo.setting.shock_on = value
                NotificationSettingsModel.Key.DETAILS -> userInfo.setting.msg_show_detail = value
            }
        }
        // The whole user info object is persisted once, after every key has been applied.
        config.saveUserInfo(userInfo)
    }

    /**
     * Config is read again on each access, so the map reflects the latest save.
     */
    override val values: Map<NotificationSettingsModel.Key, Boolean>
        get() = buildSettingsMap(KbxxConfig.getInstance().getUserInfo().setting)

    /**
     * Only the server is changed here; the cached user info stays as it was until save is called.
     */
    override fun update(key: NotificationSettingsModel.Key, enabled: Boolean, done: (Boolean) -> Unit) {
        // The server reports success with code 200
        UserModel.getInstance().updateUserSetting(key.field, if (enabled) 1 else 0) { code, _ ->
            done(code == 200)
        }
    }

    /**
     * Any value other than 1 maps to false, and linkedMapOf keeps the order MESSAGES, SOUND,
     * VIBRATION, DETAILS.
     */
    private fun buildSettingsMap(setting: UserInfoSetting): Map<NotificationSettingsModel.Key, Boolean> =
        linkedMapOf(
            NotificationSettingsModel.Key.MESSAGES to (setting.new_msg_notice == 1),
            NotificationSettingsModel.Key.SOUND to (setting.voice_on == 1),
            NotificationSettingsModel.Key.VIBRATION to (setting.shock_on == 1),
            NotificationSettingsModel.Key.DETAILS to (setting.msg_show_detail == 1),
        )

    /**
     * The model reference is held only to reuse buildSettingsMap.
     */
    private class UserInfoFetchCallback(
        private val done: (Map<NotificationSettingsModel.Key, Boolean>?) -> Unit,
        private val model: NotificationSettingsModelImpl,
    ) : IRequestResultListener<UserInfoEntity> {
        override fun onSuccess(result: UserInfoEntity?) {
            done(result?.setting?.let(model::buildSettingsMap))
        }

        override fun onFail(code: Int, message: String?) {
            done(null)
        }
    }
}
