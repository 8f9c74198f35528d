package com.ixvafen.travel.data;

public class TravelModels$Version {
        public long version;
        /**
         * Wraps one long version; no no-arg constructor is declared.
         */
        public TravelModels$Version(long item) { version = item; }
    
}
