/*
 * Declares Retrofit endpoints for the account's bound email: read it, send a verification
 * challenge, verify a code, set whether it is discoverable, and unbind it. Send, discovery and
 * unbind carry a version number in their bodies, and send also takes an Idempotency-Key header.
 * The nested classes are the JSON request and response bodies, each marked @Keep so field names
 * such as challenge_id survive shrinking.
 */
package com.ixvafen.uikit.setting;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

@Keep
public interface AccountEmailApi {
    @GET("account/email")
    Call<Account> read();

    @POST("account/email/challenges")
    Call<Challenge> send(@Header("Idempotency-Key") String idempotencyKey, @Body Send body);

    @POST("account/email/verify")
    Call<Account> verify(@Body Verify body);

    @PUT("account/email/discovery")
    Call<Account> discovery(@Body Discovery body);

    @HTTP(method = "DELETE", path = "account/email", hasBody = true)
    Call<Account> unbind(@Body Version body);

    @Keep
    class Send {
        public String email;
        public long version;

        public Send(String email, long version) {
            this.email = email;
            this.version = version;
        }
    }

    @Keep
    class Verify {
        public String challenge_id;
        public String code;

        public Verify(String challenge_id, String code) {
            this.challenge_id = challenge_id;
            this.code = code;
        }
    }

    @Keep
    class Discovery {
        public long version;
        public boolean discoverable;

        public Discovery(long version, boolean discoverable) {
            this.version = version;
            this.discoverable = discoverable;
        }
    }

    @Keep
    class Version {
        public long version;

        public Version(long version) {
            this.version = version;
        }
    }

    /**
     * Fields are boxed so a missing value can stay null instead of becoming 0.
     */
    @Keep
    class Challenge {
        public String challenge_id;
        public Long resend_at;
        public Long expires_at;
    }

    @Keep
    class Account {
        public String email;
        public Boolean discoverable;
        public Boolean delivery_available;
        public Long version;
    }
}
