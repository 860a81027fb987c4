package ir.mimelin.android.ui.base.view

import android.os.Bundle
import android.view.MotionEvent
import me.yokeyword.fragmentation.anim.FragmentAnimator
import on.b_2
import on.c_2
import on.d_2
import on.f

abstract class BaseFragmentationActivity : BaseActivity(), b_2 {
  /**
   * This one delegate is returned by t() and receives every forwarded call below.
   */
  internal val delegate = d_2(this)

  override fun t(): d_2 = delegate

  /**
   * ****************************  Fragmentation start ******************************
   */
  fun <T : c_2> findFragment(fragmentClass: Class<T>): T {
    return f.b(supportFragmentManager, fragmentClass)
  }

  fun getTopFragment2(): c_2 {
    return f.i(supportFragmentManager)
  }

  fun loadRootFragment(containerId: Int, toFragment: c_2) {
    delegate.j(containerId, toFragment)
  }

  open fun setFragmentAnimator(fragmentAnimator: FragmentAnimator) {
    delegate.s(fragmentAnimator)
  }

  fun startFragment(toFragment: c_2) {
    delegate.t(toFragment)
  }

  override fun i() {
    delegate.m()
  }


  override fun onBackPressed() {
    // Back presses go entirely to the delegate, and super.onBackPressed is never called here.
    delegate.l()
  }

  override fun k(): FragmentAnimator {
    return delegate.o()
  }

  override fun h3(): FragmentAnimator {
    return delegate.f()
  }

  /**
   * ****************************  Fragmentation end ******************************
   */

  /**
   * ****************************  activity events start ******************************
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate, so the base activity is set up before the delegate sees the
    // state.
    delegate.n(savedInstanceState)
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    delegate.q(savedInstanceState)
  }

  public override fun onDestroy() {
    // Teardown reverses the order: the delegate runs before super.onDestroy.
    delegate.p()
    super.onDestroy()
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // When delegate.d returns true, the event never reaches super.
    return delegate.d(ev) || super.dispatchTouchEvent(ev)
  }

}
