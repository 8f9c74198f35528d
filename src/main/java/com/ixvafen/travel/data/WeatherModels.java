/*
 * Holds weather places and a current snapshot as plain public fields; each result carries a source
 * string.
 */
package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public final class WeatherModels {

    public static class Place {
        public long id;
        public String name = "";
        public String admin = "";
        public String country = "";
        public double latitude;
        public double longitude;
        
    }

    public static class Places {
        public List<Place> items = new ArrayList<>();
        public String source = "";
        
    }

    public static class Snapshot {
        /**
         * The boxed Double, Integer and Long let a snapshot leave temperature, code and time null
         * when they are missing.
         */
        public Double temperature_c;
        public Integer weather_code;
        public Long time;
        public String source = "";
        public String source_url = "";
        
    }
}
