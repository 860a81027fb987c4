package app.section;

/**
 * The component type HiltBaseFragment casts to when injecting a SectionFragment.
 */
public interface FragmentComponent
{
	void injectFragment(SectionFragment fragment);
}
