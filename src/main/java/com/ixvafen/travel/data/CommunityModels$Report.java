package com.ixvafen.travel.data;

/**
 * Adds status and timestamps to ReportDraft; reviewed_at stays 0 until set.
 */
public class CommunityModels$Report extends CommunityModels$ReportDraft {
        public String id = "";
        public String post_id = "";
        public String status = "";
        public long created_at;
        public long reviewed_at;
        public long version;
    
}
