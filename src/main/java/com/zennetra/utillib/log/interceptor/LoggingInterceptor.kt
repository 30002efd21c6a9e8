/*
 * Writes one line before each request is sent and one after its response or failure, both through
 * L at the level set on the Builder. Request bodies are copied into a buffer to read them, and
 * response bodies are read through peekBody, which leaves the stream for the caller.
 */
package com.zennetra.utillib.log.interceptor

import com.norvetra.log.L
import com.norvetra.log.LogLevel
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each HTTP call through L at the chosen level: method, URL and body of the request, then
 * code, time taken and body of the response (bodies of text only, up to 4 KB). Logs nothing when
 * not loggable.
 */
class LoggingInterceptor private constructor(private val level: LogLevel, private val loggable: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // When not loggable, the request goes straight on and its body is never read.
        if (!loggable) return chain.proceed(request)
        val requestBody = request.body?.let { body ->
            val type = body.contentType()
            if (type?.type == "multipart") {
                "(multipart)"
            } else if (type != null && (type.type == "text" || type.subtype.contains("json") || type.subtype == "x-www-form-urlencoded")) {
                // The whole body is written into the Buffer, but only its first MAX_BODY bytes are
                // decoded, so a 10 000-byte JSON body shows its first 4096.
                Buffer().also { body.writeTo(it) }.let { it.readUtf8(minOf(it.size, MAX_BODY)) }
            } else {
                ""
            }
        } ?: ""
        log("--> ${request.method} ${request.url}\n$requestBody")
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            // The failure is logged and then rethrown, so the caller still receives the same
            // exception.
            log("<-- HTTP FAILED: $e")
            throw e
        }
        // Whole milliseconds, rounded down: 2 500 000 ns logs as 2ms.
        val tookMs = (System.nanoTime() - start) / 1_000_000
        val text = response.body?.contentType()?.let { it.type == "text" || it.subtype.contains("json") } ?: false
        // peekBody copies at most MAX_BODY bytes and leaves the response body unread.
        val bodyText = if (text) response.peekBody(MAX_BODY).string() else ""
        log("<-- ${response.code} ${request.url} (${tookMs}ms)\n$bodyText")
        return response
    }

    private fun log(msg: String) {
        // Any level other than ERROR, WARN or INFO logs at debug.
        when (level) {
            LogLevel.ERROR -> L.e(TAG, msg)
            LogLevel.WARN -> L.w(TAG, msg)
            LogLevel.INFO -> L.i(TAG, msg)
            else -> L.d(TAG, msg)
        }
    }

    class Builder {
        private var level = LogLevel.DEBUG
        private var loggable = true

        fun logLevel(level: LogLevel) = apply { this.level = level }

        fun loggable(loggable: Boolean) = apply { this.loggable = loggable }

        fun build() = LoggingInterceptor(level, loggable)
    }

    companion object {
        private const val TAG = "HTTP"
        private const val MAX_BODY = 4096L
    }
}
