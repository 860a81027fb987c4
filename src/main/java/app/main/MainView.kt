/*
 * Contract for the main screen's UI: a splitties Ui that exposes its fragment host and bottom
 * navigation bar.
 */
package app.main

import androidx.fragment.app.FragmentContainerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import splitties.views.dsl.core.Ui

interface MainView : Ui {

  val fragmentContainer: FragmentContainerView
  val bottomNavigation: BottomNavigationView
}
