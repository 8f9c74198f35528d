package com.ixvafen.travel.data;

public class TravelModels$MutationAck {
        /**
         * Boxed Booleans, so ok and sync_pending may each be null when absent.
         */
        public Boolean ok;
        public Boolean sync_pending;
    
}
