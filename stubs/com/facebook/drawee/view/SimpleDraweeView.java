// Plain stand-in for Fresco's SimpleDraweeView (com.facebook.fresco), which is not served: an
// ImageView that fetches its controller's URI and shows the decoded bitmap.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private AbstractDraweeController mController;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Fetches on a background thread and shows the bitmap on the main thread. The view stays
    // empty on failure, and an answer for a replaced controller is dropped.
    public void setController(final AbstractDraweeController controller) {
        mController = controller;
        setImageDrawable(null);
        if (controller == null || controller.getUri() == null)
            return;
        new Thread(() -> {
            final Bitmap bitmap = load(controller.getUri());
            if (bitmap == null)
                return;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mController == controller)
                    setImageBitmap(bitmap);
            });
        }).start();
    }

    private static Bitmap load(String uri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
