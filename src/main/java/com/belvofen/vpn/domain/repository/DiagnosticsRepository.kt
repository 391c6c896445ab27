package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.LogEntry
import kotlinx.coroutines.flow.Flow

interface DiagnosticsRepository {
    /**
     * Returns a Flow directly, without suspending, unlike the other methods here.
     */
    fun observeLogs(): Flow<List<LogEntry>>

    suspend fun log(level: String, message: String)

    suspend fun clear()

    suspend fun exportText(): String
}
