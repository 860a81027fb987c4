package loading

import yo.a_2

/**
 * # LoadingContract
 *
 * This interface defines the contract for a loading UI component.
 *
 * It extends the base UI interface, which exposes a context and a root view.
 */
interface LoadingContract : a_2
