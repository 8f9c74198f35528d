/*
 * Holds the sticker catalog, owned packs and chat bar as plain public fields, with a version
 * number on the library and on each bar update.
 */
package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public final class StickerModels {

    public static class Acquisition {
        public String pack_id = "";
        /**
         * A boxed Long, so an acquisition with no time stays null rather than 0; the acquisitions
         * list itself also starts null.
         */
        public Long acquired_at;
        
    }

    public static class BarUpdate {
        public List<String> pack_ids;
        public long version;

        public BarUpdate(long version, List<String> ids) {
            this.version = version;
            // Copies the given ids into a new list, so later changes to the caller's list don't
            // reach this update; a null list throws.
            this.pack_ids = new ArrayList<>(ids);
        }
        
    }

    public static class Library {
        public List<Pack> catalog = new ArrayList<>();
        public List<Acquisition> acquisitions;
        public List<String> owned_ids = new ArrayList<>();
        public List<String> chat_bar_ids = new ArrayList<>();
        public long version;
        
    }

    public static class Pack {
        public String id = "";
        public String name = "";
        public String description = "";
        public List<Sticker> stickers = new ArrayList<>();
        
    }

    public static class Sticker {
        public String key = "";
        public String label = "";
        
    }
}
