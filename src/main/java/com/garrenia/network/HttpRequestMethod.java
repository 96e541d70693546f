package com.garrenia.network;

public enum HttpRequestMethod {
    /**
     * The number, not the name, goes into the cache key, so changing a value changes cache file
     * names.
     */
    Get(0),POST(1),HEAD(2),PUT(3),DELETE(4),PATCH(5);

    int val;

    HttpRequestMethod(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
