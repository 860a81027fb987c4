/*
 * Four stamp kinds, each paired with the short string key it carries.
 */
package stamps

enum class StampType(val key: String) {
    ACQUISITION_INFO_STAMP("acquisition"),
    APP_INFO_STAMP("app"),
    CONFIG_STAMP("config"),
    CONNECTION_INFO_STAMP("connection")
}
