// Stand-in for splitties (views-dsl-recyclerview) resources: the layout of a RecyclerView with scrollbars.
// The layout itself is the app's res/layout/recyclerview_with_scrollbars.xml.
package splitties.views.dsl.recyclerview;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static final int recyclerview_with_scrollbars = ir.mimelin.android.R.layout.recyclerview_with_scrollbars;
    }
}
