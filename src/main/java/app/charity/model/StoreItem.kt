package app.charity.model

import ir.mimelin.android.data.model.api.shop.Store

/** A store shown in a paged store list. */
class StoreItem(var store: Store)
