package com.ixvafen.travel.data;

public class StickerModels$Acquisition {
        public String pack_id = "";
        /**
         * A boxed Long, so acquired_at can be null, unlike primitive timestamps elsewhere.
         */
        public Long acquired_at;
    
}
