package com.ixvafen.travel.data;

/**
 * size, width and height default to 0 until they are set.
 */
public class CommunityModels$Media {
        public String id = "";
        public String mime = "";
        public long size;
        public int width;
        public int height;
    
}
