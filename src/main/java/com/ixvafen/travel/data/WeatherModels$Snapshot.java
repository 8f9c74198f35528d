package com.ixvafen.travel.data;

public class WeatherModels$Snapshot {
        /**
         * All readings are boxed, so each one can be null when missing.
         */
        public Double temperature_c;
        public Integer weather_code;
        public Long time;
        public String source = "";
        public String source_url = "";
    
}
