/*
 * Turns an inflated layout into a list row with a title, a subtitle and an optional logo image.
 * Each setter finds its child by id on every call, so the inflated layout must contain those ids.
 * A null argument hides the child for the icon, title and subtitle, and leaves it unchanged for
 * the typeface and icon color.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.mimelin.android.R

class AutoCompleteBillListItemView(context: Context) : LinearLayout(context, null, 0) {

  init {
    val inflater = LayoutInflater.from(context)
    // Attaches the inflated views directly under this LinearLayout, which is why the lookups below
    // find them among its children.
    inflater.inflate(2131558671, this, true)
  }

  fun setTitleTypeFace(typeface: Typeface?) {
    typeface?.let {
      findViewById<TextView>(R.id.tvTitlebill).setTypeface(it)
    }
  }

  /**
   * A null icon uses GONE, so the logo takes no space. A non-null icon makes the logo visible
   * again before setting the image.
   */
  fun setIcon(icon: Drawable?) {
    if (icon == null) {
      findViewById<ImageView>(R.id.ivLogobill).visibility = View.GONE
    }
    else{
      findViewById<ImageView>(R.id.ivLogobill).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.ivLogobill).setImageDrawable(icon)
    }
  }

  fun setIconColor(color:Int?){
    color?.let {
      findViewById<ImageView>(R.id.ivLogobill).setColorFilter(it)
    }
  }

  /**
   * Takes effect only for the same instance that was passed to setTitleTextWatcher.
   */
  fun removeSubTitleTextWatcher(textWatcher: TextWatcher) {
    findViewById<TextView>(R.id.tvSubtitlebill)?.removeTextChangedListener(textWatcher)
  }

  fun setTitle(title: String?) {
    findViewById<TextView>(R.id.tvTitlebill).let {
      if (title != null) {
        it.visibility = View.VISIBLE
        it.text = title
      } else {
        findViewById<TextView>(R.id.tvTitlebill).visibility = View.GONE
      }
    }
  }

  fun setSubTitle(subTitle: String?) {
    findViewById<TextView>(R.id.tvSubtitlebill).let {
      if (subTitle != null) {
        it.visibility = View.VISIBLE
        it.text = subTitle
      } else {
        findViewById<TextView>(R.id.tvSubtitlebill).visibility = View.GONE
      }
    }
  }

  fun setTitleColor(color: Int) {
    findViewById<TextView>(R.id.tvTitlebill).let {
      it.setTextColor(color)
    }
  }

  /**
   * Attaches to the subtitle view, the same view that removeSubTitleTextWatcher detaches from.
   */
  fun setTitleTextWatcher(textWatcher: TextWatcher) {
    findViewById<TextView>(R.id.tvSubtitlebill)?.addTextChangedListener(textWatcher)
  }

}
