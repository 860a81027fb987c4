package app.section;

/**
 * The component type HiltBaseFragment casts to when injecting a MainShowcaseFragment.
 */
public interface FragmentComponent
{
	void injectFragment(MainShowcaseFragment fragment);
}
