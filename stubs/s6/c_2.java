// Stand-in for an SDK that the app starts first thing in Application.onCreate (s6.c_2.n(context));
// the code names it only by a minified name and no served package clearly fits, so this plain
// stand-in keeps that name. It records the application context it was started with.
package s6;

import android.content.Context;

public final class c_2 {
    private static Context appContext;

    private c_2() {
    }

    public static void n(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The application context given to n(), or null before it. */
    public static Context context() {
        return appContext;
    }
}
