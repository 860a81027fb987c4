/*
 * Contract for a UI whose only adjustable property is its height.
 */
package app.ui.container

import splitties.views.dsl.core.Ui


interface ContainerView : Ui {
    fun setHeight(height: Int)
}
