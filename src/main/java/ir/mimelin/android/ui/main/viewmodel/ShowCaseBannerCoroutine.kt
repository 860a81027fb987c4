/*
 * Requests main-showcase service elements, passing an elements request with the banner type,
 * converted to query parameters.
 */
package ir.mimelin.android.ui.main.viewmodel

import api.elements.ElementsRequest
import api.elements.ElementsResponse
import app.util.ElementSection
import app.util.ElementType

suspend fun ShowCaseBannerCoroutine(model: MainViewModel): ElementsResponse =
    MainViewModel.getDataManagerOf(model).getServiceElements(
        ElementSection.MAINSHOWCASE.section,
        ElementsRequest(elementType = ElementType.BANNER).toQueryParams()
    )
