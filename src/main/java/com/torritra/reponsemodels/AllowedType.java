package com.torritra.reponsemodels;

/** One feed tab the event allows: its type (ALL, PHOTO, VIDEO, POLLS, INTRO, LINKS, SELFIE, HASHTAG, ADMIN, DISCUSSION), name, value, position and whether it is on. */
public class AllowedType {

    private String type;
    private String name;
    private String value;
    private int position;
    private String isActive;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public String getIsActive() {
        return isActive;
    }
}
