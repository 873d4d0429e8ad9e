package com.alnovex.chat.holder;

import java.util.List;

/**
 * One search result: a point of interest (entity_type "poi", grouped by sub_type_id: 2 restaurant,
 * 3 neighborhood) or an event (entity_type "event", with its dates). self_url opens it.
 */
public class EmkitChatResults {

    private String entity_type;
    private String title;
    private String sub_type_id;
    private String map_level_name;
    private String self_url;
    private String venue_name;
    private String image_url1;
    private List<Dates> dates;

    public String getEntity_type() {
        return entity_type;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_type_id() {
        return sub_type_id;
    }

    public String getMap_level_name() {
        return map_level_name;
    }

    public String getSelf_url() {
        return self_url;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public String getImage_url1() {
        return image_url1;
    }

    public List<Dates> getDates() {
        return dates;
    }

    public static class Dates {
        private String start;
        private String end;

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
