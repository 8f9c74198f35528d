package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public class StickerModels$Library {
        public List<StickerModels$Pack> catalog = new ArrayList<>();
        /**
         * acquisitions has no default and stays null until assigned, unlike the other lists.
         */
        public List<StickerModels$Acquisition> acquisitions;
        public List<String> owned_ids = new ArrayList<>();
        public List<String> chat_bar_ids = new ArrayList<>();
        public long version;
    
}
