package com.ixvafen.travel.data;

/**
 * reason and detail start empty; Report extends this with status fields.
 */
public class CommunityModels$ReportDraft {
        public String reason = "";
        public String detail = "";
    
}
