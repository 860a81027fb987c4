// Stand-in for splitties (views-dsl-material): MaterialComponentsStyles (button styles) and materialCardView.
package splitties.views.dsl.material

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view

/** Material Components styled views made with the given context. */
class MaterialComponentsStyles(val ctx: Context) {

    val button = ButtonStyles(ctx)

    class ButtonStyles(private val ctx: Context) {

        fun styledButton(attr: Int, @IdRes id: Int): MaterialButton =
            MaterialButton(ctx, null, attr).also { if (id != View.NO_ID) it.id = id }

        /** A filled button. */
        inline fun filled(@IdRes id: Int = View.NO_ID, initView: MaterialButton.() -> Unit = {}): MaterialButton =
            styledButton(R.attr.Widget_MaterialComponents_Button, id).apply(initView)

        /** A filled button without elevation. */
        inline fun unelevated(@IdRes id: Int = View.NO_ID, initView: MaterialButton.() -> Unit = {}): MaterialButton =
            styledButton(R.attr.Widget_MaterialComponents_Button_UnelevatedButton, id).apply {
                // This stub builds the unelevated button from the plain filled button attribute
                // and removes its elevation in code, while splitties uses the unelevated button
                // style.
                stateListAnimator = null
                elevation = 0f
            }.apply(initView)

        // Both icon variants here give the same button as their plain versions, while splitties
        // applies the matching Icon button style.
        inline fun unelevatedWithIcon(@IdRes id: Int = View.NO_ID, initView: MaterialButton.() -> Unit = {}): MaterialButton =
            unelevated(id, initView)

        inline fun outlined(@IdRes id: Int = View.NO_ID, initView: MaterialButton.() -> Unit = {}): MaterialButton =
            styledButton(R.attr.Widget_MaterialComponents_Button_OutlinedButton, id).apply(initView)

        inline fun outlinedWithIcon(@IdRes id: Int = View.NO_ID, initView: MaterialButton.() -> Unit = {}): MaterialButton =
            outlined(id, initView)
    }
}

inline fun Context.materialCardView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: MaterialCardView.() -> Unit = {}
): MaterialCardView = view(::MaterialCardView, id, theme, initView)

inline fun View.materialCardView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: MaterialCardView.() -> Unit = {}
): MaterialCardView = context.materialCardView(id, theme, initView)

inline fun Ui.materialCardView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: MaterialCardView.() -> Unit = {}
): MaterialCardView = ctx.materialCardView(id, theme, initView)
