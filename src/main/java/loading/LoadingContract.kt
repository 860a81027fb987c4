package loading

import splitties.views.dsl.core.Ui


/**
 * # LoadingContract
 *
 * This interface defines the contract for a loading UI component.
 *
 * It extends the base UI interface, which exposes a context and a root view.
 */
interface LoadingContract : Ui
