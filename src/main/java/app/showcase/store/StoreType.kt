/*
 * Chooses which view holder StoreAdapter builds for all of its rows.
 */
package app.showcase.store

enum class StoreType {
    SHOWCASESTORE,
    STORE
}
