/*
 * Stand-in for the analytics backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the library's requests (config, report, abtest/config, abtest/offer) from the
 * settings it is given, keeps and prints every report it accepts.
 */
package com.eltenix.analytics.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Settings: "config" (the config answer; eltenixId is the device's own unless given),
 * "projectVersion" and "experiments" (the A/B config answer).
 */
class BackendStandIn(val settings: JSONObject = JSONObject()) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val reports = CopyOnWriteArrayList<JSONObject>()
    val offers = CopyOnWriteArrayList<JSONObject>()
    val eltenixIds = ConcurrentHashMap<String, Long>()
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/config") { answer(it) { request -> config(request) } }
        server.createContext("/report") {
            answer(it) { request -> reports.add(request); println("report: $request"); JSONObject() }
        }
        server.createContext("/abtest/config") {
            answer(it) {
                JSONObject().put("projectVersion", settings.optLong("projectVersion")).put("experiments", experiments())
            }
        }
        server.createContext("/abtest/offer") { answer(it) { request -> offers.add(request); offer(request) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun config(request: JSONObject): JSONObject {
        val deviceId = request.getString("deviceId")
        val eltenixId = eltenixIds.computeIfAbsent(deviceId) { eltenixIds.size + 1000L }
        val config = JSONObject((settings.optJSONObject("config") ?: JSONObject()).toString())
        return if (config.has("eltenixId")) config else config.put("eltenixId", eltenixId)
    }

    private fun experiments() = settings.optJSONArray("experiments") ?: JSONArray()

    /**
     * The device's group in the first running experiment asked for, from a hash of both ids;
     * completed ones are inactive.
     */
    private fun offer(request: JSONObject): JSONObject {
        val asked = request.getJSONArray("experiments").let { ids -> (0 until ids.length()).map { ids.getLong(it) } }
        val known = (0 until experiments().length()).map { experiments().getJSONObject(it) }
            .filter { it.getLong("experimentId") in asked }
        val (completed, running) = known.partition {
            it.optLong("completionDate").let { date -> date != 0L && date <= System.currentTimeMillis() }
        }
        val answer = JSONObject().put("inactive", JSONArray(completed.map { it.getLong("experimentId") }))
        running.firstOrNull()?.let { experiment ->
            val parameters = experiment.getJSONArray("parameters")
            val groups = (0 until parameters.length())
                .map { parameters.getJSONObject(it).getString("group") }
                .distinct()
            val id = experiment.getLong("experimentId")
            val group = groups[Math.floorMod("${request.getString("deviceId")}:$id".hashCode(), groups.size)]
            answer.put("involvement", JSONObject().put("id", id).put("group", group))
        }
        return answer
    }

    private fun answer(exchange: HttpExchange, handle: (JSONObject) -> JSONObject) {
        val request = JSONObject(exchange.requestBody.bufferedReader().readText())
        val body = handle(request).toString().toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
