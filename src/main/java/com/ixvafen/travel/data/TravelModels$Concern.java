package com.ixvafen.travel.data;

/**
 * uid and name default to empty strings, so neither is null on construction.
 */
public class TravelModels$Concern {
        public String uid = "";
        public String name = "";
    
}
