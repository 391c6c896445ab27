/*
 * Gives callers diagnostics log access through one injected class. Invoking it observes log
 * entries as a Flow, while export and clear are suspending calls passed straight to
 * DiagnosticsRepository.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.model.LogEntry
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class ObserveLogsUseCase @Inject constructor(
    private val diagnosticsRepository: DiagnosticsRepository
) {
    operator fun invoke(): Flow<List<LogEntry>> = diagnosticsRepository.observeLogs()
    suspend fun export(): String = diagnosticsRepository.exportText()
    suspend fun clear() = diagnosticsRepository.clear()
}
