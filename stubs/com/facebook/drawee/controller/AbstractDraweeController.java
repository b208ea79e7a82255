// Plain stand-in for Fresco's AbstractDraweeController (com.facebook.fresco), which is not served:
// it only carries the URI the view loads.
package com.facebook.drawee.controller;

public class AbstractDraweeController {
    private final String mUri;

    public AbstractDraweeController(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
