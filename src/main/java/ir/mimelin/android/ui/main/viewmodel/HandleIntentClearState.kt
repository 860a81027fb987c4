/*
 * Clears the showcase slider state to null, then runs the slider request again.
 */
package ir.mimelin.android.ui.main.viewmodel

class HandleIntentClearState(
    private val model: MainViewModel
) {
    suspend operator fun invoke() {
        model.getShowcaseSliderState().value = null
        model.performShowcaseSlider()
    }
}
