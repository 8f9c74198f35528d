package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the page of items, it carries overall totals for roadbooks and destinations.
 */
public class TravelModels$DestinationPage {
        public List<TravelModels$DestinationCount> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        public long total_roadbooks;
        public long total_destinations;
    
}
