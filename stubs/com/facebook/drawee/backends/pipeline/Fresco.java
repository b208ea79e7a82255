// Plain stand-in for the Fresco image library's entry point (com.facebook.fresco), which is not
// served. Only what the SDK calls: initialize and a controller builder for one URI.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.drawee.controller.AbstractDraweeController;

public class Fresco {

    // The stand-in keeps no pipeline, so there is nothing to set up.
    public static void initialize(Context context) {
    }

    public static ControllerBuilder newDraweeControllerBuilder() {
        return new ControllerBuilder();
    }

    public static class ControllerBuilder {
        private String mUri;

        // Only still images are decoded, so the flag has no effect here.
        public ControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
            return this;
        }

        public ControllerBuilder setUri(String uri) {
            mUri = uri;
            return this;
        }

        public AbstractDraweeController build() {
            return new AbstractDraweeController(mUri);
        }
    }
}
