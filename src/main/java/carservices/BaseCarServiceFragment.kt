package carservices

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Base of the car services screens: the subclass builds its view in onCreateView and wires it in
 * initViews, which runs each time the view is created.
 */
abstract class BaseCarServiceFragment : Fragment() {

    abstract fun initViews(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
}
