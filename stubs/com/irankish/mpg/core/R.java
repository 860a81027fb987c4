// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// its R class, for the two SDK resources the app names through it (the view id scroll_view and the
// string year); they are the app's resources of the same names, as in a merged build.
package com.irankish.mpg.core;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int scroll_view = ir.mimelin.android.R.id.scroll_view;
    }

    public static final class string {
        public static final int year = ir.mimelin.android.R.string.year;
    }
}
