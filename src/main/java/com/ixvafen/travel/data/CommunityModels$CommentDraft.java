package com.ixvafen.travel.data;

/**
 * Holds only the content text; Comment extends this with id, owner and time.
 */
public class CommunityModels$CommentDraft {
        public String content = "";
    
}
