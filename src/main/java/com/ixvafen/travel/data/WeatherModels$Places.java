package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public class WeatherModels$Places {
        public List<WeatherModels$Place> items = new ArrayList<>();
        /**
         * source defaults to an empty string alongside the list of places.
         */
        public String source = "";
    
}
