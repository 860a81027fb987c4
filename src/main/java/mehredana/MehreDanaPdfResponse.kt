package mehredana

import model.BaseModel

class MehreDanaPdfResponse : BaseModel()
