/*
 * Retrofit contract for contact matching. policy() fetches availability and a max_batch size, and
 * match() posts a Draft of phone numbers and returns matches, each pairing an index with a User.
 */
package com.ixvafen.uikit.search;

import androidx.annotation.Keep;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Contact-matching contract.
 */
@Keep
public interface ContactMatchApi {
    @GET("user/contacts/policy")
    Call<Policy> policy();

    @POST("user/contacts/match")
    Call<Result> match(@Body Draft draft);

    @Keep
    class Policy {
        /**
         * Boxed fields may be null, which keeps an absent value apart from false or 0.
         */
        public Boolean available;
        public Integer max_batch;
    }

    @Keep
    class Draft {
        /**
         * Starts true for every Draft, and the constructor never changes it.
         */
        public boolean consent = true;
        public List<String> phones;

        public Draft(List<String> phones) {
            this.phones = phones;
        }
    }

    @Keep
    class Result {
        public Boolean available;
        public Integer checked;
        public List<Match> matches;
    }

    @Keep
    class Match {
        public Integer index;
        public User user;
    }

    @Keep
    class User {
        public String uid;
        public String name;
        public String vercode;
    }
}
