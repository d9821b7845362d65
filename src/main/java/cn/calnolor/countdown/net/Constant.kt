/*
 * Holds the server base URL. Retrofit rejects a value whose path does not end with "/".
 */
package cn.calnolor.countdown.net

object Constant {
    /**
     * The server address, a setting: the system property countdown.base_url, or a local default.
     * Set it before the first call; the service is built from it once.
     */
    var base_url: String = System.getProperty("countdown.base_url", "http://127.0.0.1:8080/")
}
