package com.belvofen.vpn.vpn.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Сигнализирует о смене/восстановлении дефолтной сети (Wi‑Fi↔LTE,
 * вышли из режима полёта, поменяли точку).
 *
 * Триггерим реконнект при ТРАНЗИШЕНЕ дефолтной сети (lost/available с другой
 * сетью), а не при каждом onAvailable.
 *
 * onAvailable/onLost приходят на binder-треде колбэков ConnectivityManager,
 * а не на main — потому [lastNetwork] и [sawFirstCallback] живут под [lock].
 */
class NetworkRestoreWatcher(
    context: Context,
    private val onNetworkRestored: () -> Unit,
) {
    private val app: Context = context.applicationContext
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val main = Handler(Looper.getMainLooper())
    private val registered = AtomicBoolean(false)

    private val lock = Any()
    // Гард: первый колбэк после регистрации — базовая точка, не смена сети;
    // иначе текущее подключение эмитнуло бы ложное «восстановление».
    private var lastNetwork: Network? = null
    private var sawFirstCallback = false
    private var pending: Runnable? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val triggerRestore = synchronized(lock) {
                if (!sawFirstCallback) {
                    sawFirstCallback = true
                    lastNetwork = network
                    false
                } else {
                    if (network == lastNetwork) false else {
                        lastNetwork = network
                        true
                    }
                }
            }
            if (triggerRestore) {
                Log.i(TAG, "default network changed — scheduling reconnect")
                schedule()
            }
        }

        override fun onLost(network: Network) {
            val lostCurrent = synchronized(lock) {
                if (network == lastNetwork) {
                    lastNetwork = null
                    true
                } else {
                    false
                }
            }
            Log.i(TAG, "default network lost")
            // Триггерим лишь при потере текущей дефолтной; дальнейшее available на
            // ДРУГОЙ сети сработает выше (по смене lastNetwork). Это два события
            // реконнекта на переходе, но дебаунс слипает их в один.
            if (lostCurrent) {
                schedule()
            }
        }

        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
            // намеренно игнорируем
        }
    }

    /** Дебаунс: одна перестройка на пачку событий, пока ОС «попривыкнет». */
    private fun schedule() {
        pending?.let(main::removeCallbacks)
        val runnable = Runnable {
            pending = null
            onNetworkRestored()
        }
        pending = runnable
        main.postDelayed(runnable, RECONNECT_DELAY_MS)
    }

    fun start() {
        if (!registered.compareAndSet(false, true)) return
        synchronized(lock) {
            sawFirstCallback = false
            lastNetwork = null
        }
        try {
            cm.registerDefaultNetworkCallback(callback)
        } catch (e: Throwable) {
            registered.set(false)
            Log.w(TAG, "registerDefaultNetworkCallback failed", e)
        }
    }

    fun stop() {
        // сбросить отложенный рестарт
        pending?.let(main::removeCallbacks)
        pending = null
        if (!registered.compareAndSet(true, false)) return
        try {
            cm.unregisterNetworkCallback(callback)
        } catch (e: Throwable) {
            // ignore
        }
        synchronized(lock) {
            sawFirstCallback = false
            lastNetwork = null
        }
    }

    private companion object {
        const val TAG = "NetRestore"
        const val RECONNECT_DELAY_MS = 1200L
    }
}
