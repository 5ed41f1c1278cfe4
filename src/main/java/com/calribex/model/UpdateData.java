/*
 * Bean describing an available update: message content, download URL and an isforce flag.
 */
package com.calribex.model;

public class UpdateData {

    private String content;
    private String url;
    /**
     * Stored as an int with no range check; an unset flag reads 0.
     */
    private int isforce;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }
}
