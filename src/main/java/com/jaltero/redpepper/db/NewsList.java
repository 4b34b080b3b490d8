/*
 * Plain holder for one news-list entry: title, picture, news ID, summary and category ID. These
 * are the values DbNewsList stores per row, apart from page and transaction ID.
 */
package com.jaltero.redpepper.db;

public class NewsList {
    private String _title;
    private String _pic;
    private String _news_id;
    private String _summary;
    private String _category_id;

    public NewsList() {
    }

    /**
     * Parameter order is title, news ID, pic, summary, category ID, which differs from the field
     * order.
     */
    public NewsList(String title, String news_id, String pic, String summary, String category_id) {
        _title = title;
        _pic = pic;
        _news_id = news_id;
        _summary = summary;
        _category_id = category_id;
    }


    public void setTitle(String title) {
        _title = title;
    }
    
    /**
     * Writes the picture field, the same one getPic returns; the class has no separate URL field.
     */
    public void setUrl(String pic) {
        _pic = pic;
    }


    public void setNewsID(String news_id) {
        _news_id = news_id;
    }
    
    public String getSummary() {
		return _summary;
	}

	public void setSummary(String summary) {
		_summary = summary;
	}
	
	public String getCategoryId() {
		return _category_id;
	}

	public void setCategoryId(String category_id) {
		_category_id = category_id;
	}

    public String getTitle() {
        return _title;
    }


    public String getPic() {
        return _pic;
    }

    public String getNewsID() {
        return _news_id;
    }
}
