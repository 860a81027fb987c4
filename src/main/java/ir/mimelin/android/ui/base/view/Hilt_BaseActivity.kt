package ir.mimelin.android.ui.base.view

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import di.ComponentProvider
import di.ViewModelFactories
import injection.Injectors
import java.util.Collections
import java.util.WeakHashMap

/**
 * Activity base that injects the screen through the application's component in onCreate, before
 * super.onCreate, and injects each fragment the screen hosts before it attaches. A screen with an
 * inject method of its own in injection.InjectorHolder gets that one; others get the nearest
 * superclass's. (Kotlin rather than Java like Hilt_Base: javac can't complete AppCompatActivity
 * here, as androidx.customview 1.1.0 is not on the class path.)
 */
abstract class Hilt_BaseActivity : AppCompatActivity(), ComponentProvider {
    private var injected = false

    /**
     * Fragments already injected; a fragment that attaches again keeps its first injection.
     */
    private val injectedFragments: MutableSet<Fragment> =
        Collections.newSetFromMap(WeakHashMap<Fragment, Boolean>())

    private val fragmentInjector = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
            // Fragments with a Hilt base of their own inject themselves in onAttach.
            if (f is GeneratedComponentManager<*>) return
            if (injectedFragments.add(f)) {
                Injectors.inject(context, f)
            }
        }
    }

    final override fun generatedComponent(): Any? = Injectors.component(this)

    /**
     * Overridden by the Hilt base of a screen that has its own inject method.
     */
    protected open fun inject() {
        if (!injected) {
            injected = true
            Injectors.inject(this, this)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentInjector, true)
        super.onCreate(savedInstanceState)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
