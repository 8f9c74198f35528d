package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public class TravelModels$Draft {
        public String title = "";
        public String destination = "";
        public String province = "";
        public String start_date = "";
        public String end_date = "";
        public String summary = "";
        public List<String> tags = new ArrayList<>();
        public long budget_min;
        public long budget_max;
        /**
         * capacity defaults to 4; cover_media_id, unlike the other strings, starts null.
         */
        public int capacity = 4;
        public long version;
        public String cover_media_id;
    
}
