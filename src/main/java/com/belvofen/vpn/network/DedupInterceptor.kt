package com.belvofen.vpn.network

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * Сериализация параллельных одинаковых GET-запросов.
 *
 * Одинаковые GET, пришедшие одновременно, выполняются по очереди под общим замком: следующий
 * запрос уходит в сеть только после завершения предыдущего. Ключ = метод + URL БЕЗ
 * одноразового cache-buster `_` (иначе одинаковые запросы получали бы разные ключи).
 * Запросы с разными URL получают разные ключи и выполняются независимо.
 */
class DedupInterceptor : Interceptor {
    private val inflight = ConcurrentHashMap<String, Any>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Через замок идёт только GET. POST/PATCH/DELETE — идут насквозь.
        if (!request.method.equals("GET", ignoreCase = true)) {
            return chain.proceed(request)
        }
        // Drops every "_" value, so "?_=1" and "?_=2" map to the same key.
        val keyUrl = request.url.newBuilder().removeAllQueryParameters("_").build()
        val key = "${request.method} $keyUrl"
        // getOrPut on a ConcurrentMap uses putIfAbsent, so racing threads end up with the same
        // lock object.
        val lock = inflight.getOrPut(key) { Any() }
        // The calling thread stays blocked for the whole network call of any earlier holder.
        return synchronized(lock) {
            try {
                chain.proceed(request)
            } finally {
                // Освобождаем ключ сразу после ответа: новые запросы после завершения — новый сетевой вызов.
                inflight.remove(key, lock)
            }
        }
    }
}
