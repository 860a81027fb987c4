/*
 * Lazily created, process-wide Logger singleton reached through instance. Its log function
 * forwards the data and the prefix flag to writeData on that shared instance.
 */
package app.logging2

import android.os.Environment
import java.io.File

class Logger {

    val appId: Int = 12356

    private fun writeData(data: String, addPrefix: Boolean) {
    }

    companion object {

        private val logFileName = "logs.txt"
        /**
         * The empty-string prefix turns the storage directory File into its path string, and the
         * trailing slash lets logsDirectory append Logs directly.
         */
        private val appDirectory = "" + Environment.getExternalStorageDirectory() + File.separator + "acme/"
        private val logsDirectory = appDirectory + "Logs"

        private var INSTANCE: Logger? = null

        val instance: Logger
            get() {
                var instance = INSTANCE
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating an instance.
                    synchronized(Logger::class.java) {
                        instance = INSTANCE
                        if (instance == null) {
                            instance = Logger()
                            INSTANCE = instance
                        }
                    }
                }
                return instance!!
            }

        fun log(data: String, addPrefix: Boolean) = instance.writeData(data, addPrefix)
    }

}
