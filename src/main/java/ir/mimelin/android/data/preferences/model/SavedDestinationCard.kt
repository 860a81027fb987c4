package ir.mimelin.android.data.preferences.model

import model.BaseModel

class SavedDestinationCard : BaseModel()
