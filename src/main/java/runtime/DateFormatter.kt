/*
 * Singleton object that declares no members.
 */
package runtime

object DateFormatter {

}
