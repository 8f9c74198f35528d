package com.ixvafen.travel.data;

/**
 * chat_leader defaults to false and joined_at to 0 until they are set.
 */
public class TravelModels$Member {
        public String uid = "";
        public String name = "";
        public String role = "";
        public boolean chat_leader;
        public long joined_at;
    
}
