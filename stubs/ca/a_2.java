// Stand-in for an SDK that Application.onCreate starts with ca.a_2.f(app) and then gives an app id
// through ca.a_2.b().g(id); the code names it only by a minified name and no served package clearly
// fits, so this plain stand-in keeps that name. It keeps the context and the app id.
package ca;

import android.content.Context;

public final class a_2 {
    private static a_2 instance;
    private final Context context;
    private String appId;

    private a_2(Context context) {
        this.context = context;
    }

    /** Starts the SDK once; later calls keep the first instance. */
    public static synchronized void f(Context context) {
        if (instance == null) instance = new a_2(context.getApplicationContext());
    }

    /** The started instance; f(context) must have been called. */
    public static synchronized a_2 b() {
        if (instance == null) throw new IllegalStateException("ca.a_2.f(context) was not called");
        return instance;
    }

    public void g(String appId) {
        this.appId = appId;
    }

    public String appId() {
        return appId;
    }

    public Context context() {
        return context;
    }
}
