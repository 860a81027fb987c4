/*
 * Top-up request that adds nothing to TopUpRequestHolder.
 */
package payment

import requests.TopUpRequestHolder

class TopUpRequest : TopUpRequestHolder()
