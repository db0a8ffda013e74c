/*
 * Holds one poll choice with its title, per-key titles and vote count as text. category and feedId
 * can be set but have no getter here.
 */
package com.torritra.reponsemodels;

import java.io.Serializable;
import java.util.HashMap;

/** One choice of a poll, with its votes (hits). */
public class Option implements Serializable {

    private String id;
    private String title;
    private HashMap<String, String> titleLang;
    /**
     * Votes are kept as text, so a tally needs parsing: Integer.parseInt("7") gives 7, and a null
     * or non-numeric value throws NumberFormatException.
     */
    private String hits;
    private String category;
    private String feedId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HashMap<String, String> getTitleLang() {
        return titleLang;
    }

    public void setTitleLang(HashMap<String, String> titleLang) {
        this.titleLang = titleLang;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
