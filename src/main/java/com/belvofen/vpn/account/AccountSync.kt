/*
 * Keeps this device's account in step with the admin server. bootstrapAndSync restores the device
 * token, registers the device, reads account status and then fetches the inbox, legal documents
 * and server list together. applyPushEvents applies block, unblock and message events and then
 * refreshes the same data. Both paths write status into SettingsRepository and messages into
 * InboxStore through syncInbox. registerMutex lets only one registration run at a time, so a
 * pending link token is spent once, and the outcome is published on linkOutcomes. Every write to
 * lastAnnouncementId here first checks that the new id is larger.
 */
package com.belvofen.vpn.account

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.belvofen.vpn.core.cache.CacheBucket
import com.belvofen.vpn.core.cache.CacheManager
import com.belvofen.vpn.core.config.AutopilotTuningConfig
import com.belvofen.vpn.core.config.FeatureFlag
import com.belvofen.vpn.core.config.RemoteClientConfig
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.locale.LocalePrefs
import com.belvofen.vpn.core.obs.CrashReporter
import com.belvofen.vpn.core.security.SecretBox
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.InboxNotification
import com.belvofen.vpn.network.LegalCache
import com.belvofen.vpn.network.PushEvent
import com.belvofen.vpn.network.RemoteAnnouncement
import com.belvofen.vpn.network.postEvent
import com.belvofen.vpn.notifications.FcmTokenProvider
import com.belvofen.vpn.notifications.RemotePushPresenter
import com.belvofen.vpn.settings.InboxStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class AccountSync @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val adminApi: AdminApi,
    private val inboxStore: InboxStore,
    private val profileRepository: ProfileRepository,
    private val fcmTokenProvider: FcmTokenProvider,
    private val remotePushPresenter: RemotePushPresenter,
    private val crashReporter: CrashReporter,
) {
    private companion object {
        const val TAG = "AccountSync"
        /**
         * loadDeviceToken reads the token through these constants, but persistDeviceToken writes
         * the same values as literals, so changing only one side would leave a stored token
         * unreadable.
         */
        const val PREFS_DEVICE = "vaia_device"
        const val KEY_DEVICE_TOKEN = "device_api_token"
        const val DEVICE_TOKEN_SLOT = "vaia_device/device_api_token"
        const val CHANNEL_ID = "vaia_announcements"
    }

    /**
     * device-api-token хранится зашифрованным (SecretBox, хранилище vaia_device).
     * Читаем расшифрованным в оперативную память клиента; если в хранилище лежал
     * незапечатанный токен — перешифровываем на месте.
     */
    private suspend fun loadDeviceToken() = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO because the first SharedPreferences access loads the file from
        // disk.
        val prefs = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
        val stored = prefs.getString(KEY_DEVICE_TOKEN, "").orEmpty()
        // With no stored token the API client keeps whatever token it had, and a later
        // registration returns one that persistDeviceToken saves.
        if (stored.isBlank()) return@withContext
        val secrets = SecretBox.forApp(context)
        // open is given the slot label as well as the stored text; a null or blank result means
        // the value could not be opened under this slot.
        val token = secrets.open(stored, DEVICE_TOKEN_SLOT)
        if (token.isNullOrBlank()) {
            DiagLogger.w(TAG, "device token unreadable — register will issue a new one")
            return@withContext
        }
        // Because bootstrapAndSync calls this first, the token is in the API client before any of
        // its network calls.
        adminApi.setDeviceToken(token)
        // Токен лежит незапечатанным — перезаписываем зашифрованным.
        if (!secrets.isSealed(stored)) persistDeviceToken(token)
    }

    // Stores the sealed token; falls back to the plain value when sealing fails.
    private fun persistDeviceToken(token: String) {
        // The token is trimmed so the stored and in-memory copies match. A blank token is ignored,
        // which leaves both the stored value and the API client's token unchanged.
        val tok = token.trim()
        if (tok.isBlank()) return
        val box = SecretBox.forApp(context)
        // When seal returns null, the plain token is written. loadDeviceToken later sees it as
        // unsealed and tries to seal it again.
        val enc = box.seal(tok, "vaia_device/device_api_token") ?: tok
        context.getSharedPreferences("vaia_device", Context.MODE_PRIVATE)
            .edit()
            .putString("device_api_token", enc)
            .apply()
        // The API client always gets the plain trimmed token, never the sealed text.
        adminApi.setDeviceToken(tok)
    }

    /**
     * extraBufferCapacity of 1 lets tryEmit succeed while one value waits for a slow collector.
     * With no collector the value is dropped, and if the buffer is already full tryEmit returns
     * false and that outcome is lost.
     */
    private val _linkOutcomes = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /**
     * Исход привязки Telegram после регистрации с link-токеном: значение linked
     * из ответа регистрации.
     */
    val linkOutcomes: SharedFlow<Boolean> = _linkOutcomes

    /**
     * Регистрирует устройство с ретраями (до 2 попыток, короткий backoff).
     *
     * Серийный: [registerMutex]; pending link token читается уже под замком в
     * [registerWithRetryLocked], так что токен консумит только тот вызов, который
     * первым захватил замок, а следующий уже видит чистый токен.
     */
    private suspend fun registerWithRetry(
        userId: String,
        versionName: String,
        localeTag: String,
        androidId: String?,
        remainingMillis: Long,
    ): Boolean = registerMutex.withLock {
        // The retries and their delays all run inside withLock, so a concurrent caller waits here
        // until the first call has fully finished.
        registerWithRetryLocked(userId, versionName, localeTag, androidId, remainingMillis)
    }

    private suspend fun registerWithRetryLocked(
        userId: String,
        versionName: String,
        localeTag: String,
        androidId: String?,
        remainingMillis: Long,
    ): Boolean {
        // Токен привязки читаем один раз на все попытки регистрации.
        val linkToken = settingsRepository.getPendingLinkToken().takeIf { it.isNotBlank() }
        var attempt = 0
        // Allows at most two attempts. The link token read above is reused for both.
        while (attempt < 2) {
            // The push token is read again on every attempt, so a token that appears during the
            // backoff is sent on the retry.
            val pushToken = fcmTokenProvider.currentToken()
            val result = adminApi.registerDevice(
                userId = userId,
                appVersion = versionName,
                locale = localeTag,
                androidId = androidId,
                fcmToken = pushToken,
                remainingMillis = remainingMillis,
                linkToken = linkToken,
            )
            // Any failure in the Result counts as a failed attempt; its exception is only logged.
            val reg = result.getOrNull()
            if (reg != null) {
                // Сохраняем user_id из ответа; пустой — оставляем прежний.
                settingsRepository.confirmUserId(reg.userId.ifBlank { userId })
                // The crash reporter gets the same id as confirmUserId: the server's id when it is
                // non-blank, otherwise the local one.
                crashReporter.setUserId(reg.userId.ifBlank { userId })
                if (reg.deviceToken.isNotBlank()) persistDeviceToken(reg.deviceToken)
                // The pending token is cleared only after a successful response. If both attempts
                // fail, it stays stored for the next registration.
                if (!linkToken.isNullOrBlank()) {
                    settingsRepository.setPendingLinkToken("")
                    DiagLogger.i(TAG, "link token consumed, linked=${reg.linked}")
                    _linkOutcomes.tryEmit(reg.linked)
                }
                // FCM-токен на сервер; ошибка не мешает регистрации.
                if (!pushToken.isNullOrBlank()) {
                    runCatching { adminApi.updateFcmToken(reg.userId, pushToken) }
                }
                // Телеметрия (неблокирующая): успешная регистрация на attempt=N.
                runCatching { adminApi.postEvent(reg.userId, "sync", "v=$versionName; a=${attempt + 1}") }
                // A success returns at once. The a= value sent just above is attempt + 1, so a=2
                // means the first attempt failed.
                return true
            }
            attempt++
            DiagLogger.w(TAG, "register attempt $attempt failed: ${result.exceptionOrNull()?.message}")
            // Trace: attempt 0 fails, attempt becomes 1 and the wait is 250 ms; attempt 1 fails,
            // attempt becomes 2 and the wait is 500 ms; the loop then ends. A full failure
            // therefore waits 750 ms, and the last delay runs before false is returned.
            delay(250L * attempt)
        }
        return false
    }

    /**
     * Канал системного трея для рассылок, создаётся с IMPORTANCE_HIGH.
     */
    private fun ensureChannel() {
        // Without a NotificationManager no channel is created, and the callers' own checks then
        // skip posting.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Новости VAIA",
            NotificationManager.IMPORTANCE_HIGH,
        ).apply { description = "Рассылки и сообщения от оператора" }
        // Creating a channel whose id already exists does not make a second channel, so this can
        // safely run before every post.
        manager.createNotificationChannel(channel)
    }

    /**
     * Tray posting is handed to RemotePushPresenter. The legacy path relies on the defaults 0 and
     * empty because announcements carry no campaign or deep link.
     */
    private fun postSystemNotification(
        manager: NotificationManager,
        notificationId: Long,
        title: String,
        body: String,
        pushId: Long = 0,
        deepLink: String = "",
    ) = remotePushPresenter.show(notificationId, title, body, pushId, deepLink)

    // Метаданные устройства (производитель, модель, SDK, ABI); ошибка только логируется.
    private suspend fun postDeviceMeta(userId: String, versionName: String) {
        // The first ABI is the device's preferred one; an empty list is sent as an empty value.
        val abi = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()
        // Manufacturer, model and ABI are cut to 64 characters. The country comes from the default
        // Locale and may be empty.
        adminApi.postDeviceMeta(
            userId,
            Build.MANUFACTURER.orEmpty().take(64),
            Build.MODEL.orEmpty().take(64),
            Build.VERSION.SDK_INT,
            abi.take(64),
            versionName,
            Locale.getDefault().country,
        ).onFailure { DiagLogger.w(TAG, "device-meta failed", it) }
    }

    /**
     * Применяет push-события: notify/announce → в инбокс, уведомление в трее (если
     * включено) и курсор lastAnnouncementId; block/unblock → блокировка учётки.
     * Затем освежаем учётку (премиум, консент, блокировка) и инбокс.
     */
    suspend fun applyPushEvents(
        versionName: String,
        events: List<PushEvent>,
        refreshSubscription: Boolean,
    ) {
        // Settings are read once. appEnabled is taken from this snapshot and governs every event
        // below as well as the later inbox sync.
        val s = settingsRepository.getSettings()
        val appEnabled = s.notificationsEnabled

        // Events are applied in list order, so a later block or unblock in the same batch
        // overrides an earlier one. Types not listed here are ignored.
        for (e in events) {
            when (e.type) {
                "block" -> {
                    // A block event without its own reason keeps the reason already stored in
                    // settings.
                    settingsRepository.setAccountBlocked(
                        true,
                        e.blockReason.ifBlank { settingsRepository.getSettings().blockReason },
                    )
                }
                "unblock" -> settingsRepository.setAccountBlocked(false, "")
                "notify", "announce" -> {
                    // An event with neither title nor body is skipped completely: no inbox row, no
                    // tray post and no cursor change.
                    if (e.title.isBlank() && e.body.isBlank()) continue
                    // A positive msgId is preferred: msgId 0 with id 42 gives 42, and msgId 7
                    // gives 7. This id keys the inbox row, the tray post and the cursor.
                    val nid = if (e.msgId > 0) e.msgId else e.id
                    // A blank channel is treated as both. The channel is stored as received, but
                    // the tray check uses its lowercase form.
                    val channel = e.channel.ifBlank { "both" }
                    val sysOk = RemotePushPresenter.wantsTray(channel.lowercase(Locale.ROOT))
                    val title = e.title.ifBlank { "VAIA" }
                    settingsRepository.let {
                        inboxStore.upsertRemote(
                            id = nid,
                            title = title,
                            body = e.body,
                            channel = channel,
                            createdAt = "",
                            persist = true,
                            campaignId = e.campaign.campaignId,
                            banner = e.campaign.banner,
                            deepLink = e.campaign.deepLink,
                        )
                    }
                    // A tray post needs all three: the channel wants the tray, the app setting
                    // read at the start of this call is on, and the system allows posting.
                    if (sysOk && appEnabled) {
                        ensureChannel()
                        val manager = context.getSystemService(NotificationManager::class.java)
                        if (manager != null && manager.areNotificationsEnabled()) {
                            postSystemNotification(
                                manager, nid, title, e.body,
                                pushId = e.campaign.campaignId, deepLink = e.campaign.deepLink,
                            )
                        }
                    }
                    val st = settingsRepository.getSettings()
                    // The cursor is re-read for each event so it can only rise. For example, a
                    // stored 50 with nid 42 stays 50.
                    if (nid > st.lastAnnouncementId) settingsRepository.setLastAnnouncementId(nid)
                }
            }
        }

        // Освежаем учётку: премиум, консент, блокировка, Telegram.
        val uid = settingsRepository.accountUserId() ?: return
        // Reached only when accountUserId returned an id. Without one, the events above are kept,
        // but status, inbox and server list are not refreshed.
        adminApi.fetchAccountStatus(uid).onSuccess { status ->
            DiagLogger.i(TAG, "push account blocked=${status.blocked} rem=${status.remainingMillis}")
            // A non-premium status writes 0 as the premium-until time, which clears any earlier
            // expiry.
            settingsRepository.setPremiumUntilMillis(if (status.premium) status.premiumUntilMillis else 0L)
            settingsRepository.setAccountBlocked(status.blocked, status.blockReason)
            settingsRepository.setTelegramLink(status.telegramLinked, status.telegramUsername)
            if (status.vpnUuid.isNotBlank()) settingsRepository.setVpnUuid(status.vpnUuid)
            settingsRepository.setConsentState(
                status.consentRequired, status.termsVersion, status.privacyVersion,
                status.acceptedTermsVersion, status.acceptedPrivacyVersion,
            )
            // Remaining time is overwritten only when the server forces it, and negative values
            // become 0.
            if (status.remainingForce) settingsRepository.setRemainingMillis(status.remainingMillis.coerceAtLeast(0L))
        }.onFailure { DiagLogger.w(TAG, "push account failed", it) }

        // The inbox is fetched for the stored userId when it is non-blank, otherwise for the
        // account id.
        val pushUserId = settingsRepository.getSettings().userId.ifBlank { uid }
        // Returns only after syncInbox (and any server refresh) completes, so the final log line
        // follows it.
        applyPushEventFetches(pushUserId, appEnabled && refreshSubscription, refreshSubscription)
        DiagLogger.i(TAG, "push refresh done v=$versionName events=${events.size}")
    }

    // Сохраняет выбранный язык (en, иначе ru) и применяет его к приложению.
    fun applyLocale(tag: String) {
        // The raw tag is stored, but only the applied locale is normalised: en in any letter case
        // gives en, and anything else, including blank, gives ru.
        LocalePrefs.set(context, tag)
        val normalized = tag.lowercase()
        val ltag = if (normalized == "en") "en" else "ru"
        val locales: LocaleListCompat = LocaleListCompat.forLanguageTags(ltag)
        AppCompatDelegate.setApplicationLocales(locales)
        // Применяем локаль и к контексту приложения.
        LocalePrefs.applyToApplication(context.applicationContext)
    }

    // ── Согласие ─────────────────────────────────────────────

    suspend fun acceptConsent(versionName: String): Result<Unit> {
        val s = settingsRepository.getSettings()
        // Versions below 1 are sent as 1. For example, a stored server terms version of 0 submits
        // 1.
        val verT = s.serverTermsVersion.coerceAtLeast(1)
        val verP = s.serverPrivacyVersion.coerceAtLeast(1)
        // Without an account id the call fails with IllegalStateException and nothing is sent.
        val uid = settingsRepository.accountUserId()
            ?: return Result.failure(IllegalStateException("Аккаунт ещё не зарегистрирован — проверьте интернет"))
        val res = adminApi.submitConsent(uid, verT, verP, versionName)
        if (res.isSuccess) {
            // On success, consent is marked not required and the accepted versions are set to the
            // ones just submitted. On failure local state is untouched and the server's Result is
            // returned as is.
            settingsRepository.setConsentState(false, verT, verP, verT, verP)
        }
        return res
    }

    /**
     * Старт сессии: device-token, user_id, локаль, client-config, регистрация,
     * статус учётки, затем инбокс и документы.
     */
    suspend fun bootstrapAndSync(versionName: String) {
        DiagLogger.i(TAG, "bootstrap start v=$versionName")
        // 1. Зашифрованный device-token — до сетевых вызовов.
        loadDeviceToken()

        // 2. user_id.
        val userId = settingsRepository.ensureUserId()
        crashReporter.setUserId(userId)
        val s0 = settingsRepository.getSettings()

        // Locale priority is LocalePrefs, then the stored settings tag, then ru. The settings copy
        // is rewritten only when the result differs from it.
        val localeTag = LocalePrefs.get(context).ifBlank { s0.localeTag }.ifBlank { "ru" }

        if (localeTag != s0.localeTag) { settingsRepository.setLocaleTag(localeTag) }

        // A failure while reading ANDROID_ID becomes null, and registration goes ahead without it.
        val androidId = runCatching {
            android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        }.getOrNull()
        var statusUserId: String = userId

        // Called before registration, so any config it applies is already in effect for the calls
        // that follow.
        refreshClientConfig()

        // The locally stored remaining time is sent with the registration.
        val remMs = settingsRepository.getSettings().remainingMillis
        // Read before registration, because a successful registration clears the pending token.
        // The flag later blocks tray posts from the inbox and is passed to the server list
        // refresh.
        val hadPendingLink = settingsRepository.getPendingLinkToken().isNotBlank()

        // The Boolean result is ignored. Whether registration worked is judged by accountUserId
        // just below.
        registerWithRetry(
            userId = userId,
            versionName = versionName,
            localeTag = localeTag,
            androidId = androidId,
            remainingMillis = remMs,
        )
        val accUid = settingsRepository.accountUserId(0L)
        if (accUid == null) {
            // Не зарегистрирован — user_id-зависимые вызовы пропускаем, но документы
            // (не требуют user_id) всё равно качаем.
            DiagLogger.w(TAG, "bootstrap: not registered yet — account calls skipped until the next sync")
            // In this case only the legal documents are fetched, since they need no user id.
            prefetchDocuments()
            return
        }
        statusUserId = accUid

        // Updates the same fields as the push path. A non-blank server userId replaces the id used
        // by the calls below.
        adminApi.fetchAccountStatus(statusUserId).onSuccess { status ->
            if (status.userId.isNotBlank()) statusUserId = status.userId
            DiagLogger.i(TAG, "account premium=${status.premium} force=${status.remainingForce} remMs=${status.remainingMillis} consent=${status.consentRequired}")
            settingsRepository.setPremiumUntilMillis(if (status.premium) status.premiumUntilMillis else 0L)
            settingsRepository.setAccountBlocked(status.blocked, status.blockReason)
            settingsRepository.setTelegramLink(status.telegramLinked, status.telegramUsername)
            if (status.vpnUuid.isNotBlank()) settingsRepository.setVpnUuid(status.vpnUuid)
            settingsRepository.setConsentState(
                status.consentRequired, status.termsVersion, status.privacyVersion,
                status.acceptedTermsVersion, status.acceptedPrivacyVersion,
            )
            if (status.remainingForce) settingsRepository.setRemainingMillis(status.remainingMillis.coerceAtLeast(0L))
        }.onFailure { DiagLogger.w(TAG, "account status failed", it) }

        run {
            val updatedState = settingsRepository.getSettings()
            // A non-blank stored userId then takes precedence over both the account id and the
            // status id.
            if (updatedState.userId.isNotBlank()) statusUserId = updatedState.userId
        }

        postDeviceMeta(statusUserId, versionName)
        // Inbox tray posts need notifications enabled and no link being redeemed in this session.
        val notificationsEnabled = settingsRepository.getSettings().notificationsEnabled
        // Inbox, documents and the server catalog run in parallel, and this call waits for all.
        fetchBootstrapData(statusUserId, notificationsEnabled && !hadPendingLink, hadPendingLink)
        DiagLogger.i(TAG, "bootstrap done")
    }

    /**
     * An exception that is thrown, rather than returned as a Result, in any of the three child
     * fetches cancels the other two and is rethrown from here.
     */
    private suspend fun fetchBootstrapData(
        effectiveUserId: String,
        notify: Boolean,
        redeemingLink: Boolean,
    ) = coroutineScope {
        val docsJob = async { prefetchDocuments() }
        val inboxJob = async { syncInbox(effectiveUserId, notify) }
        val serversJob = async {
            // Server list failures come back as a Result and are only logged, so they never cancel
            // the document or inbox fetches.
            profileRepository.refreshFromSubscription(redeemingLink).also { result ->
                result.exceptionOrNull()?.let { e ->
                    DiagLogger.w("AccountSync", "servers fetch failed", e)
                }
            }
        }
        docsJob.join()
        inboxJob.await()
        serversJob.await()
    }

    /**
     * Runs the inbox sync and, only when refreshSubscription is true, a server list refresh with
     * redeemingLink set to true. Returns after both finish.
     */
    private suspend fun applyPushEventFetches(
        id: String,
        notify: Boolean,
        refreshSubscription: Boolean,
    ) = coroutineScope {
        val inboxJob = async { syncInbox(id, notify) }
        val serversJob = async {
            if (!refreshSubscription) return@async
            val e = profileRepository.refreshFromSubscription(true).exceptionOrNull()
            if (e != null) {
                DiagLogger.w("AccountSync", "push servers failed", e)
            }
        }
        inboxJob.join()
        serversJob.await()
    }

    // Замок регистрации (см. registerWithRetry).
    private val registerMutex = Mutex()

    /**
     * Освежение по push: применяет пустой список событий, то есть обновляет учётку и инбокс.
     */
    suspend fun refreshFromPush(versionName: String) {
        // With an empty event list, only the status, inbox and server list refresh parts of
        // applyPushEvents run. Tray posts are allowed if notifications are enabled.
        applyPushEvents(versionName, emptyList(), true)
    }

    suspend fun stagePendingLinkToken(token: String) {
        // The token is only staged here. The next registration sends it and clears it on success.
        settingsRepository.setPendingLinkToken(token)
    }

    /**
     * Подтягивает единый инбокс. При первой синхронизации уведомлений в трей не шлём —
     * только сохраняем сообщения и курсор; дальше новые непрочитанные → уведомление в
     * трее (если разрешено). При ошибке — фолбэк на legacy-канал анонсов.
     */
    suspend fun syncInbox(userId: String, postSystem: Boolean): Result<List<InboxNotification>> =
        withContext(Dispatchers.IO) {
            // A cursor of 0 counts as the first sync. Messages are then stored but never posted to
            // the tray, even when postSystem is true.
            val firstSync = inboxStore.lastSyncedId() == 0L
            // Only messages after lastSyncedId are requested.
            val r = adminApi.fetchInbox(userId, inboxStore.lastSyncedId())
            val list = r.getOrNull().orEmpty()
            if (list.isNotEmpty()) {
                ensureChannel()
                val manager = context.getSystemService(NotificationManager::class.java)
                // System permission is checked once for the whole batch rather than per message.
                val canPost = manager?.areNotificationsEnabled() == true
                for (n in list) {
                    val sysOk = RemotePushPresenter.wantsTray(n.channel.lowercase(Locale.ROOT))
                    // Баннер — только для ещё не показанных.
                    inboxStore.upsertRemote(
                        id = n.id, title = n.title, body = n.body, channel = n.channel,
                        createdAt = n.createdAt, persist = true, read = n.read,
                        campaignId = n.campaign.campaignId,
                        banner = n.campaign.banner && !n.shown,
                        deepLink = n.campaign.deepLink,
                    )
                    // A tray post needs all of these: the message is unread, this is not the first
                    // sync, the channel wants the tray, the caller allows it, and the system
                    // allows it.
                    if (!n.read && !firstSync && sysOk && postSystem && canPost && manager != null) {
                        postSystemNotification(
                            manager, n.id, n.title, n.body,
                            pushId = n.campaign.campaignId, deepLink = n.campaign.deepLink,
                        )
                    }
                    // Продвигаем курсор lastAnnouncementId.
                    val cur = settingsRepository.getSettings()
                    // Same forward-only cursor rule as in applyPushEvents.
                    if (n.id > cur.lastAnnouncementId) settingsRepository.setLastAnnouncementId(n.id)
                }
            }
            // On a fetch failure, legacy announcements are pulled from lastAnnouncementId with the
            // same postSystem flag. Their result is discarded, and the inbox Result is returned.
            r.exceptionOrNull()?.let {
                DiagLogger.w(TAG, "inbox fetch failed", it)
                // Фолбэк на legacy-канал анонсов.
                syncAnnouncementsLegacy(settingsRepository.getSettings().lastAnnouncementId, postSystem)
            }
            r
        }

    /** Старый канал анонсов — фолбэк, когда инбокс не загрузился. */
    private suspend fun syncAnnouncementsLegacy(
        sinceId: Long,
        postNotifications: Boolean,
    ): Result<List<RemoteAnnouncement>> =
        withContext(Dispatchers.IO) {
            val r = adminApi.fetchAnnouncements(sinceId)
            val list = r.getOrNull().orEmpty()
            if (list.isNotEmpty()) {
                ensureChannel()
                val manager = context.getSystemService(NotificationManager::class.java)
                // Without a NotificationManager nothing is stored or posted and the cursor does
                // not move, even for in-app-only announcements.
                if (manager != null) {
                    val canPost = manager.areNotificationsEnabled()
                    var maxId = sinceId
                    // Announcements are sorted by ascending id. For example, sinceId 10 with ids
                    // 12, 9 and 11 gives the order 9, 11, 12; 9 is skipped and the cursor becomes
                    // 12.
                    for (a in sortAnnouncements(list)) {
                        if (a.id <= sinceId) continue
                        maxId = max(maxId, a.id)
                        val channel = a.channel.lowercase(Locale.ROOT)
                        // В инбокс как обязательное — для inapp/both и пустого канала.
                        val inApp = channel == "inapp" || channel == "both" || channel.isBlank()
                        val sysOk = RemotePushPresenter.wantsTray(channel)
                        // persist is true only for inapp, both or blank channels; other channels
                        // are upserted without persisting.
                        inboxStore.upsertRemote(
                            id = a.id, title = a.title, body = a.body, channel = a.channel,
                            createdAt = a.createdAt, persist = inApp,
                        )
                        if (sysOk && postNotifications && canPost) postSystemNotification(manager, a.id, a.title, a.body)
                    }
                    // The cursor is written once after the loop, and only if some id passed the
                    // filter.
                    if (maxId > sinceId) settingsRepository.setLastAnnouncementId(maxId)
                }
            }
            // The fetch Result is returned whether or not anything was stored.
            r.exceptionOrNull()?.let { Log.w(TAG, "announcements fetch failed", it) }
            r
        }

    private fun sortAnnouncements(items: List<RemoteAnnouncement>): List<RemoteAnnouncement> =
        items.sortedBy { it.id }

    private suspend fun prefetchDocuments() {
        withContext(Dispatchers.IO) {
            // The two documents are fetched one after the other. A failure for one is logged and
            // does not stop the other.
            for (slug in listOf("terms", "privacy")) {
                val knownChecksum = LegalCache.get(context, slug)?.checksum
                // The cached checksum is passed, or null when nothing is cached. The cache is
                // written only when the Result holds a document.
                val result = adminApi.fetchDocument(slug, knownChecksum)
                result.getOrNull()?.let {
                    LegalCache.put(context, it)
                }
                result.exceptionOrNull()?.let { Log.w(TAG, "document $slug fetch failed", it) }
            }
        }
    }

    private suspend fun refreshClientConfig() {
        // Unless the CLIENT_CONFIG_REMOTE flag is enabled, this returns at once, so nothing is
        // applied or marked fresh.
        if (!com.belvofen.vpn.core.config.RuntimeConfig.flags.isEnabled(FeatureFlag.CLIENT_CONFIG_REMOTE)) return
        adminApi.fetchClientConfig().onSuccess { cfg ->
            val mapped = if (com.belvofen.vpn.core.chaos.ChaosMode.corruptClientConfig) {
                RemoteClientConfig(configVersion = -1, pollIntervalMs = -5)
            } else {
                // Fields are copied one to one. A missing autopilot tuning becomes a default
                // AutopilotTuningConfig.
                RemoteClientConfig(
                    configVersion = cfg.configVersion,
                    maintenance = cfg.maintenance,
                    minAppVersionCode = cfg.minAppVersionCode,
                    recommendedAppVersionCode = cfg.recommendedAppVersionCode,
                    forceUpdate = cfg.forceUpdate,
                    pollIntervalMs = cfg.pollIntervalMs,
                    pollIntervalBlockedMs = cfg.pollIntervalBlockedMs,
                    rewardMillis = cfg.rewardMillis,
                    maxFreeMillis = cfg.maxFreeMillis,
                    termsUrl = cfg.termsUrl,
                    privacyUrl = cfg.privacyUrl,
                    supportUrl = cfg.supportUrl,
                    flags = cfg.flags,
                    message = cfg.message,
                    updatedAt = cfg.updatedAt,
                    ruDirectDomains = cfg.ruDirectDomains,
                    adminApiBases = cfg.adminApiBases,
                    dnsPins = cfg.dnsPins,
                    autopilotTuning = cfg.autopilotTuning ?: AutopilotTuningConfig(),
                )
            }
            // The config is applied and persisted, then the cache bucket is marked fresh. Neither
            // happens when the fetch fails.
            com.belvofen.vpn.core.config.RuntimeConfig.applyRemote(
                mapped, persist = true, context = context,
            )
            CacheManager.markFresh(CacheBucket.CLIENT_CONFIG)
            // The log shows the fetched config's values, even when the chaos replacement was
            // applied.
            DiagLogger.i(TAG, "client-config v=${cfg.configVersion} maintenance=${cfg.maintenance} flags=${cfg.flags.size}")
        }.onFailure { DiagLogger.w(TAG, "client-config failed", it) }
    }
}
