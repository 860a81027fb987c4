package user

import model.BaseModel

class ShortcutsResponse : BaseModel()
