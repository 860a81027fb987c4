// Stand-in for the Fragmentation library (me.yokeyword:fragmentationx), not served by any registry:
// ISupportFragment, the marker type of fragments that the support delegate loads and starts.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
