package carservices

/** Base of the screen that saves a vehicle card. */
abstract class BaseVehicleCardFragment : BaseCarServiceFragment()
