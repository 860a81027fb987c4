// Stand-in for the Fragmentation library (me.yokeyword:fragmentationx), not served by any registry:
// SupportActivityDelegate, which loads/starts ISupportFragments in the activity's FragmentManager
// and handles back presses through its back stack.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;
    private int containerId;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always false in this stub. The library's delegate returns true while a fragment
        // transition is running, so the activity can drop touches during that time.
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) fragmentAnimator = support.onCreateFragmentAnimator();
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator animator) {
        this.fragmentAnimator = animator;
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        Fragment f = (Fragment) toFragment;
        FragmentAnimator a = getFragmentAnimator();
        fm().beginTransaction()
                .setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit())
                .replace(containerId, f, f.getClass().getName())
                .addToBackStack(f.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void start(ISupportFragment toFragment) {
        Fragment f = (Fragment) toFragment;
        FragmentAnimator a = getFragmentAnimator();
        fm().beginTransaction()
                .setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit())
                .add(containerId, f, f.getClass().getName())
                .addToBackStack(f.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Back press of the activity: handed to the activity's onBackPressedSupport. */
    public void onBackPressed() {
        // Goes straight to the activity. The library's delegate first offers the back press to the
        // active fragment's onBackPressedSupport and stops there if that fragment consumes it.
        support.onBackPressedSupport();
    }

    /** Pops the top fragment, or closes the activity when only the root one is left. */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            fm().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }
}
