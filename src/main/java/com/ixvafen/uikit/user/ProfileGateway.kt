package com.ixvafen.uikit.user

import com.ixvafen.base.config.AppContextHolder
import com.ixvafen.base.config.KbxxConfig
import com.ixvafen.travel.data.ApiCaller
import com.ixvafen.travel.data.ProfileModels
import com.ixvafen.travel.data.TravelImageUpload
import okhttp3.MultipartBody
import retrofit2.Call

/**
 * The travel profile of the signed-in account through IxdeNex: GET and PUT travel/profile, POST
 * travel/profile-media. The identity is the signed-in uid, so the draft of one account never reaches
 * another. Closing cancels the calls in flight.
 */
class ProfileGateway(private val caller: ApiCaller = ApiCaller()) : TravelProfileModel.Gateway {
    private val calls = mutableListOf<Call<*>>()

    override fun identity(): String = KbxxConfig.getInstance().uid.orEmpty()

    override fun uid(): String = identity()

    override fun read(done: (ProfileModels.Profile?, Int) -> Unit) {
        calls += caller.enqueue(caller.api.profile, { done(it, 200) }, { done(null, it.httpStatus) })
    }

    override fun write(key: String, draft: ProfileModels.Draft, done: (ProfileModels.Profile?, Int) -> Unit) {
        calls += caller.enqueue(caller.api.updateProfile(key, draft), { done(it, 200) }, { done(null, it.httpStatus) })
    }

    override fun upload(key: String, uri: String, done: (String?) -> Unit) {
        val body = runCatching { TravelImageUpload.createRequestBody(AppContextHolder.get().contentResolver, uri) }
            .getOrElse { return done(null) }
        val part = MultipartBody.Part.createFormData("file", "cover", body)
        calls += caller.enqueue(caller.api.uploadProfileMedia(key, part), { done(it.id) }, { done(null) })
    }

    // The profile name is the account's display name on this device.
    override fun persist(profile: ProfileModels.Profile) {
        if (profile.name.isNotBlank()) KbxxConfig.getInstance().setUserName(profile.name)
    }

    override fun close() {
        calls.forEach { it.cancel() }
        calls.clear()
    }
}
