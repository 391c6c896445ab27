/*
 * Initializes the ads repository once and marks success or failure as a boot stage. A failure is
 * logged and reported as non-fatal rather than rethrown.
 */
package com.belvofen.vpn

import com.belvofen.vpn.core.diag.BootStages
import com.belvofen.vpn.core.diag.DiagLogger

/** Inițializează repository-ul de ads și marchează rezultatul în BootStages. */
suspend fun initAds(app: VaiaApp) {
    runCatching {
        app.adsRepository.initialize()
    }.onSuccess {
        BootStages.mark("ads_init_done")
    }.onFailure { t ->
        BootStages.mark("ads_init_fail", t.message)
        DiagLogger.w("VaiaApp", "Ads init failed", t)
        app.crashReporter.recordNonFatal(t, "ads_init")
    }
}
