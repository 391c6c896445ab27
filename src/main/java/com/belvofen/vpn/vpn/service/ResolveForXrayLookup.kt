package com.belvofen.vpn.vpn.service

import java.net.InetAddress
import kotlinx.coroutines.Deferred

/**
 * Blocks the thread and throws when the name cannot be resolved.
 */
private fun lookupHost(host: String): Array<InetAddress> = InetAddress.getAllByName(host)

/**
 * Rethrows the lookup's failure to the caller.
 */
private suspend fun awaitLookup(lookup: Deferred<Array<InetAddress>>): Array<InetAddress> = lookup.await()
