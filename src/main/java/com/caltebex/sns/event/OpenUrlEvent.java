/*
 * Immutable event that carries the raw JSON text; parsing the url and title is left to the
 * receiver.
 */
package com.caltebex.sns.event;

/**
 * 打开网页，json 形如 {"url":...,"title":...}。
 */
public class OpenUrlEvent {

    private final String json;

    public OpenUrlEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
