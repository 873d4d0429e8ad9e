/*
 * Nested classes follow the response's shape; FriendsAdapter matches friends by getId() and reads
 * a friend's picture address through getPicture().getData().getUrl().
 */
package com.alnovex.mapsmanager.model;

import java.util.List;

/**
 * The Facebook Graph answer to /{profileId}/friends with the fields id, name and picture.
 */
public class EmkitFindFBFriends {
    /**
     * The friends of one response; FriendsAdapter walks the whole list on every row bind.
     */
    private List<Friend> data;

    public List<Friend> getData() {
        return data;
    }

    public static class Friend {
        private String id;
        private String name;
        private Picture picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Picture getPicture() {
            return picture;
        }
    }

    public static class Picture {
        private PictureData data;

        public PictureData getData() {
            return data;
        }
    }

    public static class PictureData {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
