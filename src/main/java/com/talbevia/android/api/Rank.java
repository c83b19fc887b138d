/*
 * Holds one row of a rank search as four strings. birth is kept as text with no date parsing, and
 * proname is stored as given.
 */
package com.talbevia.android.api;

/**
 * A row of the rank search.
 */
public class Rank {

    /**
     * Nothing here checks that id is unique across rows.
     */
    private String id;
    private String name;
    private String birth;
    private String proname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

}
