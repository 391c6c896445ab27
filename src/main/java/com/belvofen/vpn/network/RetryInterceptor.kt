/*
 * Retries GET and HEAD calls within one intercept pass: each response or IOException is
 * classified, and a retriable one is followed by a blocking sleep before the same request is sent
 * again. The HTTP and exception paths share one attempt counter, so there are at most maxRetries +
 * 1 sends. A separate counter caps SSL-type failures, and other methods pass straight through with
 * one call.
 */
package com.belvofen.vpn.network

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import kotlin.math.pow
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that retries transient failures with jittered exponential backoff.
 *
 * Only retries GET/HEAD requests, on network-level failures (timeouts / SSL / closed,
 * reset or unreachable connections) and on HTTP statuses outside 4xx (plus 408 / 429)
 * that [RetryPolicy] accepts. Honors `Retry-After` headers when present.
 */
class RetryInterceptor(
    private val maxRetries: Int = RetryPolicy.MAX_RETRIES,
    private val baseDelayMs: Long = RetryPolicy.BASE_DELAY_MS,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        if (!req.method.equals("GET", ignoreCase = true) &&
            !req.method.equals("HEAD", ignoreCase = true)
        ) return chain.proceed(req)

        var attempt = 0
        var sslFailures = 0
        var lastException: IOException? = null
        while (attempt <= maxRetries) {
            try {
                val resp = chain.proceed(req)
                // The final attempt always returns its response, even a 5xx, so the caller gets
                // the last status rather than an exception.
                if (resp.isSuccessful ||
                    resp.code in 400..499 && resp.code != 408 && resp.code != 429 ||
                    attempt == maxRetries ||
                    !RetryPolicy.isRetriableHttp(resp.code)
                ) {
                    return resp
                }
                val retryAfterMs = RetryPolicy.parseRetryAfterMs(resp.header("Retry-After"))
                // Closing the discarded response before sleeping frees its connection for the
                // retry.
                resp.close()
                sleepBackoff(attempt, retryAfterMs)
                attempt++
            } catch (e: IOException) {
                lastException = e
                // The counter moves only for SSL-type errors; with an SSL_MAX_RETRIES of 2, the
                // third SSL failure is rethrown even if attempts remain.
                if (isSsl(e) && ++sslFailures > RetryPolicy.SSL_MAX_RETRIES) {
                    // Fail fast on repeated SSL problems.
                    throw e
                }
                if (!isRetriable(e) || attempt == maxRetries) throw e
                sleepBackoff(attempt, retryAfterMs = null)
                attempt++
            }
        }
        // Reached only when maxRetries is negative: the loop never runs and lastException is still
        // null.
        throw lastException ?: IOException("retry exhausted")
    }

    private fun sleepBackoff(attempt: Int, retryAfterMs: Long?) {
        // With a baseDelayMs of 500, attempt 2 waits 2000 ms plus 0–120 ms of jitter, capped at
        // MAX_DELAY_MS.
        val exp = baseDelayMs * 2.0.pow(attempt).toLong()
        val jitter = (0..120).random()
        // A Retry-After value replaces the computed delay and skips the MAX_DELAY_MS cap, so only
        // the 30-second cap below limits it.
        val delay = retryAfterMs ?: (exp + jitter).coerceAtMost(RetryPolicy.MAX_DELAY_MS)
        try {
            Thread.sleep(delay.coerceAtMost(30_000))
        } catch (e: InterruptedException) {
            // Restoring the flag makes each later sleep in this call throw at once, so the
            // remaining retries run without delay.
            Thread.currentThread().interrupt()
        }
    }

    private fun isRetriable(e: IOException): Boolean = isSsl(e) || when (e) {
        is SocketTimeoutException, is UnknownHostException -> true
        else -> e.message?.let {
            // Matching is by case-insensitive message text; a null message counts as not
            // retriable.
            it.contains("closed", ignoreCase = true) ||
                it.contains("reset", ignoreCase = true) ||
                it.contains("unreachable", ignoreCase = true)
        } ?: false
    }

    private fun isSsl(e: IOException): Boolean = e is SSLException ||
        e.cause is CertificateException ||
        e.message?.contains("SSL", ignoreCase = true) == true ||
        e.message?.contains("Certificate", ignoreCase = true) == true
}
