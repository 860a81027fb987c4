package app.account

import model.BaseModel

class RecentlyUsedBill : BaseModel()
