package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * name and description start empty; stickers starts as an empty list.
 */
public class StickerModels$Pack {
        public String id = "";
        public String name = "";
        public String description = "";
        public List<StickerModels$Sticker> stickers = new ArrayList<>();
    
}
