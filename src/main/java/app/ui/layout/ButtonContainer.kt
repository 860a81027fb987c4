/*
 * Declares ButtonContainer as a BottomSheetContract subtype that adds no members.
 */
package app.ui.layout

interface ButtonContainer : BottomSheetContract
