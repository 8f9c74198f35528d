/*
 * Holds roadbooks, their join requests, members, teams, matches and destination counts as plain
 * public fields. A Roadbook extends Draft with its stored identity and status, and draft() copies
 * back just the Draft part. The classes with one-argument constructors (Decision, Kind, Version)
 * each wrap a single value, and the Page classes pair a list of items with paging fields.
 */
package com.ixvafen.travel.data;

import java.util.ArrayList;
import java.util.List;

public final class TravelModels {

    public static class Concern {
        public String uid = "";
        public String name = "";
        
    }

    public static class ConcernPage {
        public List<Concern> items = new ArrayList<>();
        
    }

    public static class Decision {
        public String status;
        public Decision(String status) { this.status = status; }
        
    }

    public static class DestinationCount {
        public String destination = "";
        public long count;
        
    }

    public static class DestinationPage {
        public List<DestinationCount> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        public long total_roadbooks;
        public long total_destinations;
        
    }

    public static class Draft {
        public String title = "";
        public String destination = "";
        public String province = "";
        public String start_date = "";
        public String end_date = "";
        public String summary = "";
        public List<String> tags = new ArrayList<>();
        public long budget_min;
        public long budget_max;
        /**
         * A new draft starts with capacity 4, while both budget bounds start at 0.
         */
        public int capacity = 4;
        /**
         * draft() copies version along with the rest, so a draft made from a Roadbook keeps the
         * version it was read at.
         */
        public long version;
        /**
         * Has no default and stays null until set.
         */
        public String cover_media_id;
        
    }

    public static class Kind {
        public String kind;
        public Kind(String item) { kind = item; }
        
    }

    public static class Match {
        public Roadbook roadbook;
        public int score;
        public List<String> reasons = new ArrayList<>();
        
    }

    public static class MatchPage {
        public List<Match> items = new ArrayList<>();
        
    }

    public static class Member {
        public String uid = "";
        public String name = "";
        public String role = "";
        public boolean chat_leader;
        public long joined_at;
        
    }

    public static class MutationAck {
        /**
         * Boxed Booleans, so a missing ok or sync_pending reads as null, which is distinct from
         * false.
         */
        public Boolean ok;
        public Boolean sync_pending;
        
    }

    public static class Request {
        public String id = "";
        public String roadbook_id = "";
        public String roadbook_title = "";
        public String applicant_uid = "";
        public String applicant_name = "";
        public String owner_uid = "";
        public String kind = "";
        public String status = "";
        public int queue_position;
        public long created_at;
        public long updated_at;
        
    }

    public static class RequestPage {
        public List<Request> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        
    }

    public static class Roadbook extends Draft {
        public String id = "";
        public String owner_uid = "";
        public String owner_name = "";
        public String group_id = "";
        public String status = "";
        public int member_count;
        public long created_at;
        public long updated_at;
        public boolean is_member;
        /**
         * Stays null when unset; is_member defaults to false.
         */
        public Request my_request;

        /**
         * Builds a fresh Draft from this roadbook's inherited fields only; the result carries none
         * of the roadbook's own fields, such as id or status.
         */
        public Draft draft() {
            Draft draft = new Draft();
            draft.title = title;
            draft.destination = destination;
            draft.province = province;
            draft.start_date = start_date;
            draft.end_date = end_date;
            draft.summary = summary;
            // Tags go into a new list, so editing the draft leaves this roadbook unchanged; a null
            // tags list becomes an empty one.
            draft.tags = tags == null ? new ArrayList<>() : new ArrayList<>(tags);
            draft.budget_min = budget_min;
            draft.budget_max = budget_max;
            draft.capacity = capacity;
            draft.version = version;
            draft.cover_media_id = cover_media_id;
            return draft;
        }
        
    }

    public static class RoadbookPage {
        public List<Roadbook> items = new ArrayList<>();
        public int page;
        public boolean has_more;
        public long total;
        
    }

    public static class Status {
        /**
         * This status is an int, unlike the String status of Decision, Request and Roadbook.
         */
        public int status;
        
    }

    public static class Team {
        public Roadbook roadbook;
        public List<Member> members = new ArrayList<>();
        public int waitlist_count;
        public String closed_reason = "";
        
    }

    public static class Version {
        public long version;
        public Version(long item) { version = item; }
        
    }
}
