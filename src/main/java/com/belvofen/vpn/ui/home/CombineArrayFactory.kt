/*
 * Builds a fresh all-null array with one slot per given flow.
 */
package com.belvofen.vpn.ui.home

import kotlinx.coroutines.flow.Flow

private class CombineArrayFactory(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = Array<Any?>(flows.size) { null }
}
