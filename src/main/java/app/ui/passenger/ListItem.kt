package app.ui.passenger

import android.text.SpannableStringBuilder

/** What one ListItemView row shows: texts, icons, their colors and fonts, and the row's types. */
data class ListItem(
    var title: String? = null,
    var titleRes: Int? = null,
    var titleColor: Int? = null,
    var titleFont: Int? = null,
    var titleMaxLines: Int = 1,
    var isSingleLineTitle: Boolean = false,
    var subTitle: String? = null,
    var subTitleColor: Int? = null,
    var subTitleFont: Int? = null,
    var subTitleFontRes: Int? = null,
    var subTitleMaxLines: Int = 1,
    var isSingleLineSubTitle: Boolean = false,
    var icon: Int? = null,
    var iconRes: Int? = null,
    var iconUrl: String = "",
    var iconColor: Int? = null,
    var iconTint: Int? = null,
    var imageTint: Int? = null,
    var leftItemType: Int = 1,
    var isLeftIconClickable: Boolean = true,
    var leftIconRes: Int? = null,
    var leftIconColor: Int? = null,
    var leftSpanTExt: SpannableStringBuilder? = null,
    var leftText: String? = null,
    var leftTextColor: Int? = null,
    var rightType: Int = 2,
    var textType: Int = 1,
    var itemType: Int = 1,
    var viewType: Int = 0,
    var actionType: Int = 0,
    var dividerLeftMargin: Int = 0
)
