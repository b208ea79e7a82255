// Plain stand-in for the Android support library's ContextCompat (com.android.support), which is
// not served. Only getColor, on the platform call.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
