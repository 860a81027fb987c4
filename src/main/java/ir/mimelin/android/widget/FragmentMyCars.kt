/*
 * Builds the my-cars page as a ScrollView holding one padded vertical column: the vehicle cards,
 * the licence cards, then three buttons. setVehicleCardsInfo and setLicenceCardsInfo each rebuild
 * only their own list through fillCards, so the two lists can be refreshed separately. Each card
 * row reports its type and the bill id nested in its details when tapped. The button listeners can
 * be replaced at any time by calling the setters again.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cards.CardInfo
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R

/**
 * The my-cars page: the saved vehicle cards, the saved licence cards, a choice of which new card
 * to add, and the add button. Tapping a card reports its bill type and its number (the VIN or
 * licence number saved as the card's bill id).
 */
class FragmentMyCars constructor(context: Context) : ScrollView(context) {

    private val vehicleCards = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val licenceCards = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val newVehicleButton = MaterialButton(context).apply { setText(R.string.title_vehicle) }
    private val newLicenceButton = MaterialButton(context).apply { setText(R.string.title_driving_licence) }
    private val addButton = MaterialButton(context).apply { setText(R.string.title_add_new_vehicle_card) }

    init {
        // Stretches the column to the viewport's height when the cards are too few to fill the
        // screen.
        isFillViewport = true
        // ScrollView accepts only one direct child, so all five parts go inside this single
        // column.
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(vehicleCards)
            addView(licenceCards)
            addView(newVehicleButton)
            addView(newLicenceButton)
            addView(addButton)
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * newVehicle runs for the vehicle button and newLicence for the licence button; a later call
     * replaces both listeners.
     */
    fun setOnItemClickListener(newVehicle: () -> Unit, newLicence: () -> Unit) {
        newVehicleButton.setOnClickListener { newVehicle() }
        newLicenceButton.setOnClickListener { newLicence() }
    }

    fun setOnAddBtnClickListener(listener: () -> Unit) {
        addButton.setOnClickListener { listener() }
    }

    fun setVehicleCardsInfo(list: ArrayList<CardInfo>, onCardClick: (billType: String?, vinNumber: String?) -> Unit) {
        fillCards(vehicleCards, list, onCardClick)
    }

    fun setLicenceCardsInfo(list: ArrayList<CardInfo>, onCardClick: (billType: String?, vinNumber: String?) -> Unit) {
        fillCards(licenceCards, list, onCardClick)
    }

    private fun fillCards(
        container: LinearLayout,
        list: ArrayList<CardInfo>,
        onCardClick: (billType: String?, vinNumber: String?) -> Unit
    ) {
        // Clearing first makes each call replace the list instead of appending to it; an empty
        // list leaves the section empty.
        container.removeAllViews()
        list.forEach { card ->
            container.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                // An iconRes of 0 means the card has no icon, so the row starts straight with its
                // text.
                if (card.iconRes != 0) addView(ImageView(context).apply { setImageResource(card.iconRes) })
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    // A null title or subtitle is shown as empty text rather than the word null.
                    addView(TextView(context).apply { text = card.title.orEmpty() })
                    addView(TextView(context).apply { text = card.subtitle.orEmpty() })
                })
                // Uses the card captured for this row; if details or bill is null, the id passed
                // is null.
                setOnClickListener { onCardClick(card.type, card.details?.bill?.billId) }
            })
        }
    }
}
