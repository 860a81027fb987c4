package app.network.api

/**
 * Where the backend is. [baseUrl] is a setting, not a fixed address: it is read from the Java
 * system property `app.baseUrl` or, failing that, the environment variable `APP_BASE_URL`
 * (e.g. `http://127.0.0.1:8080/api/`), or assigned directly before the first request (tests and
 * the start command point it at the backend stand-in on loopback). It must end with `/`.
 */
object ApiConfig {

    @Volatile
    private var url: String? = null

    @JvmStatic
    var baseUrl: String
        get() = url
            ?: System.getProperty("app.baseUrl")?.takeIf { it.isNotBlank() }
            ?: System.getenv("APP_BASE_URL")?.takeIf { it.isNotBlank() }
            ?: throw IllegalStateException("backend base URL not set: system property app.baseUrl or env APP_BASE_URL")
        set(value) {
            url = if (value.endsWith("/")) value else "$value/"
        }
}
