package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * roadbook starts null; members starts as an empty list, and closed_reason starts empty.
 */
public class TravelModels$Team {
        public TravelModels$Roadbook roadbook;
        public List<TravelModels$Member> members = new ArrayList<>();
        public int waitlist_count;
        public String closed_reason = "";
    
}
