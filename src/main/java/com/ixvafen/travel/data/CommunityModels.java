/*
 * Holds community posts, comments, reports and media as plain public fields with no behaviour;
 * each stored record extends its draft, so a Post carries every Draft field, a Comment its content
 * and a Report its reason and detail.
 */
package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public final class CommunityModels {

    public static class Comment extends CommentDraft {
        public String id = "";
        public String post_id = "";
        public String owner_uid = "";
        public String owner_name = "";
        public long created_at;
        
    }

    public static class CommentDraft {
        public String content = "";
        
    }

    public static class CommentPage {
        /**
         * Starts as an empty list, so a page with no items reads as empty rather than null;
         * has_more is false by default.
         */
        public List<Comment> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        
    }

    public static class Draft {
        public String content = "";
        public List<String> image_ids = new ArrayList<>();
        public String title = "";
        public String destination = "";
        public List<String> tags = new ArrayList<>();
        
    }

    public static class Media {
        public String id = "";
        public String mime = "";
        public long size;
        public int width;
        public int height;
        
    }

    /**
     * Post inherits content, image_ids, title, destination and tags from Draft, and adds the
     * owner, the counts and the liked flag.
     */
    public static class Post extends Draft {
        public String id = "";
        public String owner_uid = "";
        public String owner_name = "";
        public int like_count;
        public int comment_count;
        public boolean liked;
        public long created_at;
        
    }

    public static class PostPage {
        public List<Post> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        
    }

    public static class Report extends ReportDraft {
        public String id = "";
        public String post_id = "";
        public String status = "";
        public long created_at;
        /**
         * created_at and reviewed_at are primitive longs, so an unset time reads as 0, not null.
         */
        public long reviewed_at;
        public long version;
        
    }

    public static class ReportDraft {
        public String reason = "";
        public String detail = "";
        
    }
}
