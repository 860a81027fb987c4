package contract

/**
 * What the income hub reads from the main screen's view model: whether the launching link's page
 * has already been applied in this activity.
 */
interface MainViewModelContract {
    val isChecked: Boolean

    fun setChecked(checked: Boolean)
}
