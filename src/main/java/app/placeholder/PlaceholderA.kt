/*
 * A marker type implementing `SelectableItem` and `Serializable`, with no state or behaviour.
 */
package app.placeholder

import app.ui.passenger.SelectableItem
import java.io.Serializable

class PlaceholderA : SelectableItem, Serializable
