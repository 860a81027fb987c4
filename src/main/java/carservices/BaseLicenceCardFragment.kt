package carservices

/** Base of the screen that saves a driving licence card. */
abstract class BaseLicenceCardFragment : BaseCarServiceFragment()
