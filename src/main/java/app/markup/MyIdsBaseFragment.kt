package app.markup

/** Base of the my-ids tab (its fields are injected by the host activity, as for every fragment). */
abstract class MyIdsBaseFragment : base.BaseFragment()
