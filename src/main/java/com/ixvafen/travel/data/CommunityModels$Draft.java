package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty, so a new draft can be appended to directly.
 */
public class CommunityModels$Draft {
        public String content = "";
        public List<String> image_ids = new ArrayList<>();
        public String title = "";
        public String destination = "";
        public List<String> tags = new ArrayList<>();
    
}
