package com.ixvafen.travel.data;

/**
 * Extends Draft, so a post also carries title, content, images and tags.
 */
public class CommunityModels$Post extends CommunityModels$Draft {
        public String id = "";
        public String owner_uid = "";
        public String owner_name = "";
        public int like_count;
        public int comment_count;
        public boolean liked;
        public long created_at;
    
}
