/*
 * Sends JSON requests to the backend and turns the answers into config objects. post joins the
 * base URL and a path, writes the body, rejects any status other than 200 and parses the reply.
 * config and abTestConfig build their request bodies and hand the reply to a parser. Network and
 * parse errors are thrown to the caller.
 */
package com.eltenix.analytics.internal.backend

import com.eltenix.analytics.internal.backend.repository.RemoteConfigResponse
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Posts JSON objects to the backend on the calling thread; throws when a request is not accepted. */
internal class BackendClient(private val serverUrl: String) {

    fun post(path: String, body: JSONObject): JSONObject {
        val connection = URL("$serverUrl/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("The backend answered $path with ${connection.responseCode}")
            }
            // An empty reply body becomes an empty object, so the parsers fall back to their
            // defaults.
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() }.ifEmpty { "{}" })
        } finally {
            // Runs both on success and on every throw above.
            connection.disconnect()
        }
    }

    fun config(appKey: String, deviceId: String) =
        ConfigEntry.parse(post("config", JSONObject().put("appKey", appKey).put("deviceId", deviceId)))

    fun abTestConfig(appKey: String, deviceId: String, projectId: Long) = RemoteConfigResponse.parse(
        post("abtest/config", JSONObject().put("appKey", appKey).put("deviceId", deviceId)), projectId
    )

    private companion object {
        // In milliseconds, used for both connecting and reading, so each waits up to ten seconds.
        const val TIMEOUT = 10_000
    }
}
