/*
 * Carries a title plus an optional icon and icon color value.
 */
package app.cart.summary

class IconTitleData(
    val title: String,
    val icon: Int?,
    val iconColor: Int?
)
