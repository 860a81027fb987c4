package app.main

import androidx.fragment.app.FragmentContainerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import yo.a_2

/**
 * Implementations must expose both views as properties that callers can reach.
 */
interface MainView : a_2 {

  val fragmentContainer: FragmentContainerView
  val bottomNavigation: BottomNavigationView
}
