package donation

import model.BaseModel

class DonationInfo : BaseModel()
