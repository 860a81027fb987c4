package user

import app.data.model.ApiResponse

/** The user's pinned transactions (`data.shortcuts`). */
class ShortcutsResponse : ApiResponse()
