/*
 * Holds public-field profile models: Draft carries the editable fields, and Profile adds uid,
 * update time and a sync flag, and can copy itself into a Draft.
 */
package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public final class ProfileModels {

    public static class Draft {
        public String name = "";
        public Integer sex;
        public String birthday = "";
        public String province = "";
        public String city = "";
        public String address = "";
        public String introduction = "";
        public String cover_media_id = "";
        public List<String> tags = new ArrayList<>();
        public long version;
        public String identity_revision = "";
        
    }

    public static class Profile extends Draft {
        public String uid;
        public long updated_at;
        public boolean sync_pending;

        /**
         * Builds a new Draft from each Draft field of this profile; uid, updated_at and
         * sync_pending are left out.
         */
        public Draft draft() {
            Draft draft = new Draft();
            draft.name = name;
            draft.sex = sex;
            draft.birthday = birthday;
            draft.province = province;
            draft.city = city;
            draft.address = address;
            draft.introduction = introduction;
            draft.cover_media_id = cover_media_id;
            // Tags get their own list, so editing the draft's tags leaves the profile untouched; a
            // null list becomes empty.
            draft.tags = new ArrayList<>(tags == null ? new ArrayList<>() : tags);
            draft.version = version;
            draft.identity_revision = identity_revision;
            return draft;
        }
        
    }
}
