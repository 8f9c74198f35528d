package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * items starts as an empty list; page and has_more default to 0 and false.
 */
public class CommunityModels$CommentPage {
        public List<CommunityModels$Comment> items = new ArrayList<>();
        public int page;
        public boolean has_more;
    
}
