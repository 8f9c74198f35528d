package com.ixvafen.travel.data;

public class TravelModels$Status {
        /**
         * An int status, unlike the String status used by Decision and Request.
         */
        public int status;
    
}
