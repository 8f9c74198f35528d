package com.ixvafen.travel.data;

/**
 * destination defaults to an empty string; count is a long starting at 0.
 */
public class TravelModels$DestinationCount {
        public String destination = "";
        public long count;
    
}
