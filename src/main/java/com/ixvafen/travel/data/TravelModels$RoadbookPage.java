package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public class TravelModels$RoadbookPage {
        public List<TravelModels$Roadbook> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        /**
         * Besides this page's items, total holds an overall count as a long.
         */
        public long total;
    
}
