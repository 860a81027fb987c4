/*
 * Builds a PhoneNumberRow from the Ui's context and returns it typed as PhoneNumberView.
 */
package app.ui.layout

import splitties.views.dsl.core.Ui

fun Ui.createPhoneNumberView(): PhoneNumberView = PhoneNumberRow(ctx)
