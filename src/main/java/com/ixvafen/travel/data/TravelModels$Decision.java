package com.ixvafen.travel.data;

public class TravelModels$Decision {
        public String status;
        /**
         * Wraps a single status string; no no-arg constructor is declared.
         */
        public TravelModels$Decision(String status) { this.status = status; }
    
}
