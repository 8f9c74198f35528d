package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public class StickerModels$BarUpdate {
        public List<String> pack_ids;
        public long version;

        public StickerModels$BarUpdate(long version, List<String> ids) {
            this.version = version;
            // Copies ids into a new list; a null ids throws NullPointerException.
            this.pack_ids = new ArrayList<>(ids);
        }
    
}
