package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a list; unlike the other pages, it has no page or has_more.
 */
public class TravelModels$ConcernPage {
        public List<TravelModels$Concern> items = new ArrayList<>();
    
}
