/*
 * Declares a class that implements the date picker listener and has an empty companion object.
 */
package app.ui.sheet

import pickerlistener.DatePickerListener

class SheetHelper : DatePickerListener {
    companion object
}
