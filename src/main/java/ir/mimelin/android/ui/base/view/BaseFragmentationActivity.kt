/*
 * Makes the app's base activity satisfy the Fragmentation library's ISupportActivity contract by
 * forwarding support calls, back presses, lifecycle events and touch events to a single
 * SupportActivityDelegate. Fragment lookups go straight to the support fragment manager through
 * SupportHelper. Loading, starting, animating and back navigation go through the delegate. The
 * delegate joins the lifecycle after super on create and leaves it before super on destroy.
 */
package ir.mimelin.android.ui.base.view

import android.os.Bundle
import android.view.MotionEvent
import me.yokeyword.fragmentation.anim.FragmentAnimator
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivityDelegate
import me.yokeyword.fragmentation.SupportHelper

abstract class BaseFragmentationActivity : BaseActivity(), ISupportActivity {
  /**
   * Created with this activity when the object is constructed, before onCreate; getSupportDelegate
   * and every forwarding method below use this one instance.
   */
  internal val delegate = SupportActivityDelegate(this)

  override fun getSupportDelegate(): SupportActivityDelegate = delegate

  /**
   * ****************************  Fragmentation start ******************************
   */
  fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T {
    return SupportHelper.findFragment(supportFragmentManager, fragmentClass)
  }

  fun getTopFragment(): ISupportFragment {
    return SupportHelper.getTopFragment(supportFragmentManager)
  }

  fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
    delegate.loadRootFragment(containerId, toFragment)
  }

  open fun setFragmentAnimator(fragmentAnimator: FragmentAnimator) {
    delegate.setFragmentAnimator(fragmentAnimator)
  }

  fun startFragment(toFragment: ISupportFragment) {
    delegate.start(toFragment)
  }

  override fun onBackPressedSupport() {
    delegate.onBackPressedSupport()
  }


  override fun onBackPressed() {
    // Back presses go to the delegate instead of the default activity handling.
    delegate.onBackPressed()
  }

  override fun getFragmentAnimator(): FragmentAnimator {
    return delegate.getFragmentAnimator()
  }

  override fun onCreateFragmentAnimator(): FragmentAnimator {
    return delegate.onCreateFragmentAnimator()
  }

  /**
   * ****************************  Fragmentation end ******************************
   */

  /**
   * ****************************  activity events start ******************************
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate, so the activity is set up before the delegate receives the saved
    // state.
    delegate.onCreate(savedInstanceState)
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    delegate.onPostCreate(savedInstanceState)
  }

  public override fun onDestroy() {
    // The delegate is torn down before super.onDestroy, the reverse of the order used in onCreate.
    delegate.onDestroy()
    super.onDestroy()
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // The delegate sees the event first; if it returns true, the || short-circuits and the normal
    // dispatch to views is skipped.
    return delegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev)
  }

}
