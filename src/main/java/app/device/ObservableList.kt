package app.device

/**
 * A [MutableList] with an [onChanged] callback.
 */
internal interface ObservableList<T> : MutableList<T> {
    /**
     * Takes no arguments, so a listener learns that the list changed, not how.
     */
    fun onChanged()
}
