package com.ixvafen.travel.data;

import java.util.ArrayList;

public class TravelModels$Roadbook extends TravelModels$Draft {
        public String id = "";
        public String owner_uid = "";
        public String owner_name = "";
        public String group_id = "";
        public String status = "";
        public int member_count;
        public long created_at;
        public long updated_at;
        public boolean is_member;
        /**
         * my_request has no default and stays null until assigned.
         */
        public TravelModels$Request my_request;

        /**
         * Builds a separate Draft of the editable fields; tags is copied into a new list, and null
         * tags become empty.
         */
        public TravelModels$Draft draft() {
            TravelModels$Draft draft = new TravelModels$Draft();
            draft.title = title;
            draft.destination = destination;
            draft.province = province;
            draft.start_date = start_date;
            draft.end_date = end_date;
            draft.summary = summary;
            draft.tags = tags == null ? new ArrayList<>() : new ArrayList<>(tags);
            draft.budget_min = budget_min;
            draft.budget_max = budget_max;
            draft.capacity = capacity;
            draft.version = version;
            draft.cover_media_id = cover_media_id;
            return draft;
        }
    
}
