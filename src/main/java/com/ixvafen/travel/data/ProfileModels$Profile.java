package com.ixvafen.travel.data;

import java.util.ArrayList;

public class ProfileModels$Profile extends ProfileModels$Draft {
        public String uid;
        public long updated_at;
        public boolean sync_pending;

        /**
         * Builds a separate Draft of the editable fields; tags is copied, and null tags become an
         * empty list. uid, updated_at and sync_pending are not carried over.
         */
        public ProfileModels$Draft draft() {
            ProfileModels$Draft draft = new ProfileModels$Draft();
            draft.name = name;
            draft.sex = sex;
            draft.birthday = birthday;
            draft.province = province;
            draft.city = city;
            draft.address = address;
            draft.introduction = introduction;
            draft.cover_media_id = cover_media_id;
            draft.tags = new ArrayList<>(tags == null ? new ArrayList<>() : tags);
            draft.version = version;
            draft.identity_revision = identity_revision;
            return draft;
        }
    
}
