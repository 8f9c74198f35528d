package com.ixvafen.travel.data;

/**
 * key and label start as empty strings rather than null.
 */
public class StickerModels$Sticker {
        public String key = "";
        public String label = "";
    
}
