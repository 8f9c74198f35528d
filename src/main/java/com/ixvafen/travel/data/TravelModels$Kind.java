package com.ixvafen.travel.data;

public class TravelModels$Kind {
        public String kind;
        /**
         * Wraps one kind string; no no-arg constructor is declared.
         */
        public TravelModels$Kind(String item) { kind = item; }
    
}
