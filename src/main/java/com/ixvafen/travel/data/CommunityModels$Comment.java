package com.ixvafen.travel.data;

/**
 * Adds id, owner and time fields to the inherited content; strings start empty.
 */
public class CommunityModels$Comment extends CommunityModels$CommentDraft {
        public String id = "";
        public String post_id = "";
        public String owner_uid = "";
        public String owner_name = "";
        public long created_at;
    
}
