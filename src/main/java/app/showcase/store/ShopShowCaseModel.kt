/*
 * Serializable base type for showcase models, with no members of its own.
 */
package app.showcase.store

import java.io.Serializable

abstract class ShopShowCaseModel : Serializable
