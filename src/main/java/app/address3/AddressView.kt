/*
 * A splitties UI whose screen title can be set after it is built.
 */
package app.address3

import splitties.views.dsl.core.Ui

interface AddressView : Ui {
    fun setTitle(title: String)
}
