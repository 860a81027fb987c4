/*
 * Creates a ContainerViewImpl for the receiving context.
 */
package app.ui.container

import android.content.Context

inline fun Context.createContainerView(): ContainerView = ContainerViewImpl(ctx = this)
