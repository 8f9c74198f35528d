package com.ixvafen.travel.data;

/**
 * Carries the roadbook title and applicant name alongside the ids; all strings start empty.
 */
public class TravelModels$Request {
        public String id = "";
        public String roadbook_id = "";
        public String roadbook_title = "";
        public String applicant_uid = "";
        public String applicant_name = "";
        public String owner_uid = "";
        public String kind = "";
        public String status = "";
        public int queue_position;
        public long created_at;
        public long updated_at;
    
}
