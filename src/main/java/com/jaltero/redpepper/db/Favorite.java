/*
 * Plain holder for a saved item's title, news ID and URL, with getters and setters and no
 * behaviour of its own.
 */
package com.jaltero.redpepper.db;

public class Favorite {
    private String _title;
    private String _url;
    private String _news_id;


    public Favorite() {
    }


    /**
     * Arguments come in the order title, news ID, URL, which differs from the field order.
     */
    public Favorite(String title, String news_id, String url) {
        _title = title;
        _url = url;
        _news_id = news_id;
    }


    /**
     * Without a URL, the field is set to the fixed string "http:" rather than left null. The
     * no-argument constructor leaves all three fields null.
     */
    public Favorite(String title, String news_id) {
        _title = title;
        _news_id = news_id;
        _url = "http:";
    }


    public void setTitle(String title) {
        _title = title;
    }


    public void setUrl(String url) {
        _url = url;
    }


    public void setNewsID(String news_id) {
        _news_id = news_id;
    }


    public String getTitle() {
        return _title;
    }


    public String getUrl() {
        return _url;
    }


    public String getNewsID() {
        return _news_id;
    }
}
