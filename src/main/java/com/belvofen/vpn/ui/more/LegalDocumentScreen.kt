/*
 * Shows one legal document, chosen by docKey, in a scrolling card, with a header that goes back
 * through onBack. The text comes from LegalViewModel: its cached copy fills the first frame, then
 * loadDocument fetches a fresh result. A few Compose state values link that load to the screen:
 * title, body, loading, error and offline. A blank body together with loading shows a spinner. A
 * failed load shows an error line and a retry button, which raises reloadKey to run the load
 * again.
 */
package com.belvofen.vpn.ui.more

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GhostButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary

@Composable
fun LegalDocumentScreen(
    docKey: String,
    fallbackTitle: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LegalViewModel = hiltViewModel(),
) {
    val emptyMsg = stringResource(R.string.doc_empty)
    val offlineMsg = stringResource(R.string.doc_offline)
    val retryMsg = stringResource(R.string.doc_retry)

    var title by remember(docKey) { mutableStateOf(fallbackTitle) }
    // Reading the cache inside remember lets the first frame show cached text with no spinner.
    // Because the value is keyed on docKey, a new document starts fresh.
    var body by remember(docKey) {
        val cached = viewModel.cached(docKey)
        mutableStateOf(cached?.body ?: "")
    }
    // Starts true only when there is no cached body, so a cached document never flashes a spinner.
    var loading by remember(docKey) { mutableStateOf(body.isBlank()) }
    // These are not keyed on docKey, so they keep their values when docKey changes. The load
    // effect clears error when it starts, but offline changes only when a load succeeds.
    var error by remember { mutableStateOf<String?>(null) }
    var offline by remember { mutableStateOf(false) }
    var reloadKey by remember { mutableStateOf(0) }

    // Instant paint from any previously-fetched body.
    LaunchedEffect(docKey) {
        val cached = viewModel.cached(docKey)
        if (cached != null) {
            if (cached.title.isNotBlank()) title = cached.title
            if (cached.body.isNotBlank()) {
                body = cached.body
                loading = false
            }
        }
    }

    // Loads the document; a good body is never blanked on failure.
    LaunchedEffect(docKey, reloadKey) {
        // A retry over text already shown leaves that text in place, so the spinner appears only
        // when there is nothing to show.
        if (body.isBlank()) loading = true
        error = null
        val result = viewModel.loadDocument(docKey)
        loading = false
        val doc = result.document
        if (doc != null && doc.body.isNotBlank()) {
            title = doc.title.ifBlank { fallbackTitle }
            body = doc.body
            // The offline note shows for a stale cached copy served after a failed fetch.
            offline = result.stale
            error = null
        } else {
            // Filling a blank body with emptyMsg stops the spinner condition below from holding. A
            // body that was already loaded is kept as it is.
            if (body.isBlank()) body = emptyMsg
            // Both a null message and the "empty" sentinel become emptyMsg. For example,
            // errorMessage "timeout" is shown as "timeout", while "empty" is shown as emptyMsg.
            // Either way error is non-null, so the retry button appears.
            error = result.errorMessage?.takeIf { it != "empty" } ?: emptyMsg
        }
    }

    Column(
        modifier = modifier.fillMaxSize().background(AppBackgroundBrush).statusBarsPadding()
    ) {
        ScreenHeader(title = title.ifBlank { fallbackTitle }, onBack = onBack)
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
        ) {
            GlassCard(padding = 16.dp) {
                // Both conditions must hold. With loading true and cached text present, the text
                // is shown instead of the spinner.
                if (loading && body.isBlank()) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(28.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator(color = NeonGreen)
                    }
                } else {
                    Text(
                        text = body.ifBlank { emptyMsg },
                        style = CardTitleStyle.copy(
                            color = TextSecondary,
                            fontSize = 14.sp,
                            lineHeight = 22.sp,
                        ),
                        color = TextPrimary,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // Comparing against emptyMsg keeps the offline note off the placeholder text after a
            // failed first load.
            if (offline && body.isNotBlank() && body != emptyMsg) {
                Spacer(Modifier.height(10.dp))
                Text(offlineMsg, color = TextMuted, fontSize = 11.sp)
            }
            if (error != null) {
                Spacer(Modifier.height(10.dp))
                Text(error ?: "", color = TextMuted, fontSize = 12.sp)
                Spacer(Modifier.height(10.dp))
                GhostButton(
                    text = retryMsg,
                    onClick = { reloadKey++ },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
