package ir.mimelin.android.ui.shop.cart

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import di.ComponentProvider
import di.ViewModelFactories
import injection.Injectors

/**
 * Base of CartActivity: injects it through the application's component in onCreate, before
 * super.onCreate, and builds its ViewModels with the data layer.
 */
abstract class Hilt_CartActivity : AppCompatActivity(), ComponentProvider {
    private var injected = false

    final override fun generatedComponent(): Any? = Injectors.component(this)

    protected open fun inject() {
        if (!injected) {
            injected = true
            Injectors.inject(this, this)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
