package mpl

import model.BaseModel

class MplTokenResponse : BaseModel()
