/*
 * Shows the accidents held by the host service activity as a list of collapsible rows, or an empty
 * view when there are none. setupViews reads that list, attaches the inner adapter and takes
 * showAnimation from the navigation arguments. The adapter reads accidentsList and showAnimation
 * straight from the fragment, so setupViews must run before any row binds. Each row starts
 * collapsed and expands or collapses with an animated transition on tap.
 */
package ir.mimelin.android.ui.venesh.carAccidents

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.RecyclerView
import accidents.CarAccidentsResultFragmentArgs
import car.services.ui.CarServicesBaseFragment
import app.ui.binding.AccidentItemRowBinding
import app.ui.binding.AccidentsResultBinding
import app.util.hide
import app.util.toggle
import ir.mimelin.android.R
import app.vehicle.CarAccidentsResponse.AccidentsItem
import splitties.views.imageResource

class CarAccidentsResultFragment : CarServicesBaseFragment() {

     private lateinit var binding:AccidentsResultBinding

    private var showAnimation = true
    /**
     * Backing list for the adapter; it is assigned in setupViews, and reading it before then
     * throws.
     */
    lateinit var accidentsList: ArrayList<AccidentsItem>
    lateinit var listAnimation: Animation
    private val accidentsAdapter = AccidentsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AccidentsResultBinding.inflate(layoutInflater, container, false)
        return  binding.root
    }

    override fun setupViews(view: View) {

        // The arguments are read lazily through FragmentArgumentsProvider, so a missing bundle
        // only throws when args is first used, which happens only for a non-empty list.
        val args by NavArgsLazy(CarAccidentsResultFragmentArgs::class, FragmentArgumentsProvider(this))

        accidentsList = ArrayList()
        // The shown list comes from the host activity (the inquiry's answer), not from the
        // navigation arguments, and replaces the empty list created above.
        accidentsList = requireServiceActivity().carAccidents

        if (accidentsList.count() > 0){

            binding.recyclerView.adapter = accidentsAdapter

            listAnimation = AnimationUtils.loadAnimation(
                requireContext(),
                R.anim.anim_list_down
            )

            showAnimation = args.showAnimation
        }
        else {
            binding.recyclerView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    private inner class AccidentsAdapter: RecyclerView.Adapter<AccidentsAdapter.AccidentViewHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccidentViewHolder {

            val holder = AccidentItemRowBinding.inflate(layoutInflater, parent, false)

            return AccidentViewHolder(holder)
        }

        override fun onBindViewHolder(holder: AccidentViewHolder, position: Int) {
            holder.bind(accidentsList[position])
        }

        override fun getItemCount(): Int = accidentsList.size

        inner class AccidentViewHolder (private val itemRow: AccidentItemRowBinding): RecyclerView.ViewHolder(itemRow.root) {

            fun bind(item: AccidentsItem){

                itemRow.tvType.text = item.type
                // Each optional field falls back to the same fixed placeholder text when null.
                itemRow.tvDate.text = if (item.date!=null) item.date else "نامشخص"
                itemRow.tvProvince.text = if (item.province!=null) item.province else "نامشخص"
                itemRow.tvLocation.text = if (item.location!=null) item.location else "نامشخص"
                itemRow.tvCarColor.text = if (item.carColor!=null) item.carColor else "نامشخص"
                itemRow.tvPlateNumber.text = if (item.plateNumber!=null) item.plateNumber else "نامشخص"
                itemRow.tvCulprit.text = if (item.culprit!=null) item.culprit else "نامشخص"
                itemRow.tvStationName.text = if (item.stationName!=null) item.stationName else "نامشخص"
                itemRow.tvReason.text = if (item.reason!=null) item.reason else "نامشخص"
                itemRow.tvVin.text = if (item.vin!=null) item.vin else "نامشخص"

                // Rows are recycled, so every bind puts the row back into its collapsed state with
                // the expand icon at 0 degrees.
                itemRow.ivExpand.rotation = 0f
                itemRow.linearItems.hide()
                // The arrow icon is chosen once per bind from showAnimation and does not change on
                // tap.
                itemRow.ivArrow.imageResource = if (showAnimation) R.drawable.ic_simple_down_arrow
                else R.drawable.ic_simple_up_arrow

                itemRow.ivExpand.setOnClickListener {

                    // Starting a delayed transition on the RecyclerView before the changes
                    // animates the row's height change and the shift of the rows around it.
                    TransitionManager.beginDelayedTransition(binding.recyclerView)

                    // The rotation keeps adding up, 0 to 180 to 360, and the toggle flips the
                    // details between shown and hidden; both reset only on the next bind.
                    itemRow.ivExpand.rotation += 180
                    itemRow.linearItems.toggle()
                }

                itemRow.frameContainer.setOnClickListener {

                    // Tapping the row's frame does the same as tapping the expand icon.
                    TransitionManager.beginDelayedTransition(binding.recyclerView)

                    itemRow.ivExpand.rotation += 180
                    itemRow.linearItems.toggle()
                }
            }
        }
    }
}
