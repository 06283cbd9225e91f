package com.zalnolia.joy.data.entity;

/**
 * One row of the JSON cache table; DbUtils reads and writes the fields by reflection, id being the
 * auto-increment key.
 */
public class JsonCache {
    /**
     * id has neither getter nor setter; only the reflective mapping touches it.
     */
    private int id;
    private String name;
    private String json;

    /**
     * The empty constructor lets the mapping build rows.
     */
    public JsonCache() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
