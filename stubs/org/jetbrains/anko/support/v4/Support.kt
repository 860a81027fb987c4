// Stand-in for Anko (support-v4 commons): intentFor and toast on a Fragment.
package org.jetbrains.anko.support.v4

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(requireActivity(), T::class.java, params)

fun Fragment.toast(message: CharSequence) = requireActivity().let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
