/*
 * Closed set of view actions: load, or submit an ExtraInfoRequest payload.
 */
package app.state

import extrainfo.ExtraInfoRequest

sealed class ViewIntent {
    object Load : ViewIntent()
    class SubmitExtraInfo(val extraInfo: ExtraInfoRequest) : ViewIntent()
}
