/*
 * Tests how RestClient turns HTTP outcomes into results or a DataProviderException: auth refusal,
 * timeout, a server error with a body, and per-host cookies. Besides the stub server, some tests
 * start local servers on port 0 so the OS picks a free port, and stop them in finally.
 */
package coop.nisc.android.core.server

import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class RestClientTest : StubServerTest() {

    private val client get() = inject(RestClient::class.java)

    /**
     * Returns the body as text, or an empty string when there is no body.
     */
    private val text = object : ResponseHandler<String> {
        override fun onSuccess(responseStream: InputStream) = responseStream.reader().readText()
        override fun onEmptyResponse() = ""
    }

    @Test
    fun refusedLoginBecomesDataProviderException() {
        val e = assertThrows(DataProviderException::class.java) {
            client.get(StubServer.baseUrl() + "/secured/accounts", text)
        }

        assertEquals(DataProviderException.INVALID_AUTH, e.resultCode)
        // The message includes the status in the form "error 401 ".
        assertTrue(e.message!!.contains("error 401 "))
    }

    @Test
    fun timeoutBecomesCode402() {
        // The socket is bound but nothing reads from or writes to it, so the client's wait with a
        // timeout of 300 runs out. use closes the socket afterwards.
        ServerSocket(0).use { silent ->
            val e = assertThrows(DataProviderException::class.java) {
                client.get("http://127.0.0.1:${silent.localPort}/slow", 300, text)
            }

            assertEquals(402, e.resultCode)
        }
    }

    @Test
    fun serverErrorCarriesTheServerText() {
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        failing.createContext("/") { exchange ->
            val body = "ledger locked".toByteArray()
            exchange.sendResponseHeaders(500, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        failing.start()
        try {
            val e = assertThrows(DataProviderException::class.java) {
                client.get("http://127.0.0.1:${failing.address.port}/bills", text)
            }

            // A 500 reply with a body surfaces as result code 403, with its text in the message.
            assertEquals(403, e.resultCode)
            assertTrue(e.message!!.contains("ledger locked"))
        } finally {
            failing.stop(0)
        }
    }

    @Test
    fun aStoredCookieIsSentOnlyToTheHostThatSetIt() {
        val cookies = mutableListOf<String?>()
        val remembering = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        remembering.createContext("/") { exchange ->
            cookies.add(exchange.requestHeaders.getFirst("Cookie"))
            exchange.responseHeaders.add("Set-Cookie", "TwoFactorRememberedToken=remembered; Max-Age=3600")
            // -1 tells HttpServer the reply has no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        remembering.start()
        try {
            val port = remembering.address.port
            client.get("http://127.0.0.1:$port/login", text)
            client.get("http://127.0.0.1:$port/bills", text)
            client.get("http://localhost:$port/bills", text)

            // The first call carries no cookie and the second, to the same host, sends it back.
            // The third, to localhost on the same port, gets none because the host name differs.
            assertEquals(listOf(null, "TwoFactorRememberedToken=remembered", null), cookies)
        } finally {
            remembering.stop(0)
        }
    }
}
