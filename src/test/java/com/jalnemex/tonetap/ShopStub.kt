/*
 * Test support. ShopStub starts a local shop API process on a free port, repoints RetrofitHelper
 * at it, and blocks until the port accepts connections; close() stops the process. waitUntil pumps
 * the main looper until a condition holds or 15 seconds pass, then fails with "timed out".
 */
package com.jalnemex.tonetap

import android.os.Looper
import com.jalnemex.tonetap.serivce.RetrofitHelper
import java.io.Closeable
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import org.json.JSONArray
import org.robolectric.Shadows.shadowOf

/** Runs stubs/shop_api.py on a free port of this machine and points RetrofitHelper at it. */
class ShopStub(catalogue: String? = null) : Closeable {
    /**
     * Binding port 0 lets the OS pick a free port. The socket closes at once, so the child process
     * can bind that port.
     */
    private val port = ServerSocket(0).use { it.localPort }
    val url = "http://localhost:$port/"
    private val process = ProcessBuilder(listOfNotNull("python3", "stubs/shop_api.py", "$port", catalogue))
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()

    init {
        RetrofitHelper.baseUrl = url
        // Retries connecting until the server listens, so the first request in a test does not hit
        // a closed port.
        waitUntil { runCatching { Socket("localhost", port).close() }.isSuccess }
    }

    /**
     * Fetches the orders the stub has received, as a JSON array.
     */
    fun orders() = JSONArray(URL(url + "orders").readText())

    override fun close() {
        process.destroy()
        // Waiting for the process to exit frees the port before the next test starts.
        process.waitFor()
    }
}

/** Runs the main looper until the condition holds, as the app's background work posts to it. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 15000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Idling runs callbacks posted to the main thread; the sleep lets background threads
        // finish their network calls.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
