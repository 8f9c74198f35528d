package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a list of matches; it has no paging fields.
 */
public class TravelModels$MatchPage {
        public List<TravelModels$Match> items = new ArrayList<>();
    
}
