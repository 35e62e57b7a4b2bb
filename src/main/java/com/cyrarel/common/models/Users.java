package com.cyrarel.common.models;

import java.io.Serializable;

/**
 * A user of the "users" node, filled from the Facebook profile (see Parse.makeLoginData).
 */
public class Users implements Serializable {

    private String id;
    String name;
    private String first_name;
    private String last_name;
    private String email;
    private String gender;
    private String birthday;
    private String link;
    private Picture picture;
    private Cover cover;
    private boolean online_status;
    private long last_online_time;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Picture getPicture() {
        return picture;
    }

    public Cover getCover() {
        return cover;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
    }

    public void setLast_online_time(long last_online_time) {
        this.last_online_time = last_online_time;
    }

    /**
     * The profile picture as the Graph API nests it: picture.data.url.
     */
    public static class Picture implements Serializable {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * The cover photo as the Graph API sends it: cover.source.
     */
    public static class Cover implements Serializable {
        private String source;

        public String getSource() {
            return source;
        }
    }
}
