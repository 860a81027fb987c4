/*
 * Holds five views of a layout rooted in a MotionLayout: the MotionLayout, a close image, a title
 * frame, a CustomToolbar and a container frame. A subclass finds these views and passes them in
 * with its local field count, which goes unchanged to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CustomToolbar;

/**
 * Base binding of the product photos layout (a MotionLayout root with a toolbar over the photos'
 * container): holds its views; ProductsPhotosBinding is its implementation.
 */
public abstract class MotionToolbarBindingBase extends ViewDataBinding {

    @NonNull
    public final MotionLayout motionLayout;
    @NonNull
    public final ImageView close;
    @NonNull
    public final FrameLayout titleToolbar;
    @NonNull
    public final CustomToolbar toolbarContainer;
    @NonNull
    public final FrameLayout fvrContainer;

    protected MotionToolbarBindingBase(Object bindingComponent, View root, int localFieldCount, MotionLayout motionLayout,
                                       ImageView close, FrameLayout titleToolbar, CustomToolbar toolbarContainer, FrameLayout fvrContainer) {
        super(bindingComponent, root, localFieldCount);
        this.motionLayout = motionLayout;
        this.close = close;
        this.titleToolbar = titleToolbar;
        this.toolbarContainer = toolbarContainer;
        this.fvrContainer = fvrContainer;
    }
}
