/*
 * Supplies the process-wide OkHttp client and outbound queue through Hilt's singleton component.
 * Requests pass the application interceptors in the order they are added: retry, deduplication,
 * signature header, timing, then wire logging. The legacy trust anchors replace the TLS socket
 * factory only when they build, and ApiCertificatePinning receives the configured builder just
 * before build().
 */
package com.belvofen.vpn.network.di

import android.content.Context
import android.util.Log

import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.security.AppIntegrity
import com.belvofen.vpn.network.ApiCertificatePinning
import com.belvofen.vpn.network.CascadeDns
import com.belvofen.vpn.network.DedupInterceptor
import com.belvofen.vpn.network.LegacyTrustAnchors
import com.belvofen.vpn.network.OutboundQueue
import com.belvofen.vpn.network.RetryInterceptor
import com.belvofen.vpn.network.RetryPolicy

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Build the OkHttp client. The interceptor order is:
     *
     * 1. RetryInterceptor       – up to 3 attempts
     * 2. DedupInterceptor
     * 3. Header injector        – X-App-Signature
     * 4. Timing interceptor     – reports each call's outcome and duration to DiagLogger
     * 5. LoggingInterceptor     – BASIC wire log only when "OkHttp" is loggable at VERBOSE
     *
     * Plus:
     *  - legacy trust anchors, when they can be built
     *  - CascadeDns as the resolver
     *  - certificate pinning applied last
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context,
    ): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            // This is checked once, when the singleton is built, so changing the log property
            // later has no effect for the life of this client.
            level = if (Log.isLoggable("OkHttp", Log.VERBOSE)) {
                HttpLoggingInterceptor.Level.BASIC
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }

        // A failure here is logged and swallowed, and the resulting null leaves OkHttp's default
        // socket factory and trust manager in place.
        val legacyCertificates = runCatching { LegacyTrustAnchors.buildHandshakeCertificates() }
            .onFailure { error ->
                DiagLogger.w(
                    tag = "NetworkModule",
                    msg = "legacy trust anchor setup failed",
                    throwable = error
                )
            }
            .getOrNull()

        // callTimeout bounds the whole call, so every attempt made by RetryInterceptor shares the
        // same 20 seconds, while the 8 s and 12 s limits apply to each connect, read and write.
        return OkHttpClient.Builder()
            .dns(CascadeDns)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            // ── Interceptors ────────────────────────────────────────────────────
            .addInterceptor(RetryInterceptor(maxRetries = RetryPolicy.MAX_RETRIES))
            .addInterceptor(DedupInterceptor())
            .addInterceptor { chain ->
                // Attach the app signature when one is available; otherwise
                // send the request unchanged.
                val sig = AppIntegrity.signatureSha256(context)
                // The signature is looked up on every request, and when it is null the original
                // request object is forwarded untouched.
                val request = if (sig != null) {
                    chain.request().newBuilder()
                        .header("X-App-Signature", sig)
                        .build()
                } else {
                    chain.request()
                }
                chain.proceed(request)
            }
            .addInterceptor { chain ->
                // Record success/failure and elapsed milliseconds of every call.
                val request = chain.request()
                // Because this is added after RetryInterceptor and DedupInterceptor, it times each
                // proceed call those make down the chain, not the caller's total wait.
                val startNanos = System.nanoTime()
                try {
                    val response = chain.proceed(request)
                    // Integer division truncates, so 1,999,999 ns elapsed is reported as 1 ms.
                    val tookMs = (System.nanoTime() - startNanos) / 1_000_000
                    // OkHttp does not count 304 as isSuccessful, yet it is logged as a success
                    // here: a 304 goes to apiSuccess, while a 404 goes to apiFailure as "HTTP
                    // 404".
                    if (!response.isSuccessful && response.code != 304) {
                        DiagLogger.apiFailure(request.method, request.url.encodedPath, "HTTP ${response.code}", tookMs)
                    } else {
                        DiagLogger.apiSuccess(request.method, request.url.encodedPath, response.code, tookMs)
                    }
                    response
                } catch (e: Throwable) {
                    val tookMs = (System.nanoTime() - startNanos) / 1_000_000
                    // Exceptions such as timeouts are recorded by class name and then rethrown, so
                    // the interceptors before this one still see the failure.
                    DiagLogger.apiFailure(request.method, request.url.encodedPath, e.javaClass.simpleName, tookMs)
                    throw e
                }
            }
            .addInterceptor(logging)
            // ── TLS ─────────────────────────────────────────────────────────────
            // SSL pin enforcement is finalized below via ApiCertificatePinning.
            .apply {
                // The socket factory and the trust manager come from the same certificates object,
                // so they stay consistent, and pinning is then layered on whichever trust setup
                // was chosen.
                legacyCertificates?.let { sslSocketFactory(it.sslSocketFactory(), it.trustManager) }
            }
            .let { ApiCertificatePinning.apply(it) }
            .build()
    }

    @Provides
    @Singleton
    fun provideOutboundQueue(
        @ApplicationContext context: Context,
    ): OutboundQueue = OutboundQueue(context)
}
