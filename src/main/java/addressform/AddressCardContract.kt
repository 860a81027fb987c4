package addressform

/** The address form's base: the app's fragment base (setUp, dialogs, the card-selection hook). */
typealias AddressCardContract = base.BaseFragment
