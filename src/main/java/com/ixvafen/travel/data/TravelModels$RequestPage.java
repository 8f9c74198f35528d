package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * items starts empty; page and has_more default to 0 and false.
 */
public class TravelModels$RequestPage {
        public List<TravelModels$Request> items = new ArrayList<>();
        public int page;
        public boolean has_more;
    
}
