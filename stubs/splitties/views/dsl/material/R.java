// Stand-in for splitties (views-dsl-material) resources: the theme attributes that give Material
// component styles. Each points at the Material Components attribute of that kind of button.
package splitties.views.dsl.material;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int Widget_MaterialComponents_Button =
                com.google.android.material.R.attr.materialButtonStyle;
        public static final int Widget_MaterialComponents_Button_UnelevatedButton =
                com.google.android.material.R.attr.materialButtonStyle;
        public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon =
                com.google.android.material.R.attr.materialButtonStyle;
        public static final int Widget_MaterialComponents_Button_OutlinedButton =
                com.google.android.material.R.attr.materialButtonOutlinedStyle;
        public static final int Widget_MaterialComponents_BottomNavigationView =
                com.google.android.material.R.attr.bottomNavigationStyle;
        public static final int Widget_MaterialComponents_TabLayout =
                com.google.android.material.R.attr.tabStyle;
    }
}
