package app.ui.container

import yo.a_2

interface ContainerView : a_2 {
    /**
     * Replaces only the root's layout height; the width stays as set at creation.
     */
    fun setHeight(height: Int)
}
