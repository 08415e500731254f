/* Stand-in for the maker's page fetcher: the fetched page. */
package com.kding.spider;

public class SpiderDoc {
    private final String text;

    public SpiderDoc(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
