/*
 * Downloads an update APK into the cache "updates" directory, resumes an interrupted transfer from
 * a partial file with an HTTP Range request, checks the whole file against the expected SHA-256
 * and reports progress and results through a StateFlow. start launches download on an IO
 * coroutine; download calls fetchInto at most twice, and fetchInto hands the HTTP response to
 * readResponse. Every state a job produces goes through publish, which drops it unless the job's
 * generation number is still current. start, cancel and publish share the generation counter, the
 * job, the active call and the state under one lock.
 */
package com.belvofen.vpn.network.update

import android.content.Context
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.network.ClientUserAgent
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Güncelleme APK'sını `cacheDir/updates/vaia-<vc>.apk` yoluna indirir, SHA-256 ile doğrular ve
 * durumu [state] üzerinden yayınlar. Yarım kalan indirme `vaia-<vc>-<sha>.apk.part` parçasından
 * Range isteğiyle sürdürülür.
 */
@Singleton
class ApkDownloader @Inject constructor(
    @ApplicationContext context: Context,
    client: OkHttpClient,
    userAgent: ClientUserAgent,
) {
    private val userAgent: String = userAgent.value

    /** Son doğrulanan dosyanın (yol, boyut, değiştirilme zamanı) bilgisi; değişmediyse özet yeniden hesaplanmaz. */
    @Volatile
    private var verifiedMemo: Triple<String, Long, Long>? = null
    private val dir: File = File(context.cacheDir, DIR_NAME)

    /**
     * callTimeout 0 removes the limit on total call time, so a large APK is not cut off just for
     * taking long; a stalled stream is still ended by the 30 s read timeout.
     */
    private val downloadClient: OkHttpClient = client.newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .callTimeout(0, TimeUnit.SECONDS)
        .build()

    /**
     * SupervisorJob keeps one crashed download from cancelling the scope, so later start calls can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val _state = MutableStateFlow<ApkDownloadState>(ApkDownloadState.Idle)
    val state: StateFlow<ApkDownloadState> = _state.asStateFlow()

    /**
     * Bumped by every start and cancel; a job keeps the value it was launched with, and publish
     * ignores its states once the counter has moved on.
     */
    private val generation = AtomicLong(0)
    private val lock = Any()

    @Volatile
    private var job: Job? = null

    /**
     * Set by fetchInto before the blocking execute, so cancel and start can abort network I/O that
     * coroutine cancellation alone would not interrupt.
     */
    @Volatile
    private var activeCall: Call? = null

    /**
     * start reads this to ignore a repeated request for the version already running; 0 means
     * nothing is running.
     */
    @Volatile
    private var runningVersionCode: Long = 0L

    fun fileFor(versionCode: Long): File = File(dir, "vaia-$versionCode.apk")

    /**
     * Returns null without hashing when the file is missing or the expected hash is blank;
     * otherwise isVerified may answer from the memo.
     */
    suspend fun findVerified(info: AppUpdateInfo): File? = withContext(Dispatchers.IO) {
        val file = fileFor(info.versionCode)
        if (!file.isFile || info.sha256.isBlank()) return@withContext null
        if (isVerified(file, info.sha256)) file else null
    }

    /**
     * Sürüm kodu [activeVersionCode] veya altında olan ya da adından sürüm kodu okunamayan dosyaları
     * siler; son [unaccountedGraceMs] içinde değişmiş dosyalara dokunulmaz.
     */
    fun pruneInstalled(activeVersionCode: Long, unaccountedGraceMs: Long = PRUNE_GRACE_MS) {
        // With the default 10-minute grace, a file modified 5 minutes ago is kept even if its
        // version is at or below activeVersionCode; a name that does not match the pattern gives
        // null and counts as superseded.
        val now = System.currentTimeMillis()
        dir.listFiles()?.forEach { file ->
            val vc = versionCodeOf(file.name)
            val untracked = now - file.lastModified() < unaccountedGraceMs
            val superseded = vc == null || vc <= activeVersionCode
            if (superseded && !untracked) runCatching { file.delete() }
        }
    }

    fun cancel() {
        synchronized(lock) {
            // The generation is bumped first, so any publish still pending from the old job is
            // dropped and the Idle set below stays.
            generation.incrementAndGet()
            activeCall?.cancel()
            job?.cancel()
            job = null
            runningVersionCode = 0L
            _state.value = ApkDownloadState.Idle
        }
    }

    fun start(info: AppUpdateInfo) {
        synchronized(lock) {
            val current = job
            val sameRequest = current?.isActive == true && runningVersionCode == info.versionCode
            if (sameRequest) return

            // Daha eski bir aktarım yeni sürüm hedefinin üzerine geçmemeli.
            job?.cancel()
            activeCall?.cancel()

            val gen = generation.incrementAndGet()
            runningVersionCode = info.versionCode

            // runningVersionCode is already set, but no job runs, so a later start for the same
            // version is not treated as a duplicate and is retried.
            if (!info.canDownloadHere) {
                _state.value = ApkDownloadState.Failed(
                    info.versionCode,
                    ApkDownloadError.Unavailable,
                    gen,
                )
                return
            }

            _state.value = ApkDownloadState.Running(info.versionCode, bytes = 0L, total = info.sizeBytes)
            job = scope.launch {
                val terminal = try {
                    download(info, gen)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (t: Throwable) {
                    DiagLogger.w(TAG, "download crashed vc=${info.versionCode}", t)
                    ApkDownloadState.Failed(info.versionCode, ApkDownloadError.Network, gen)
                }
                publish(gen, terminal)
            }
        }
    }

    private sealed interface FetchOutcome {
        data class Complete(val sha256: String) : FetchOutcome
        data object Restart : FetchOutcome
        data class Failed(val reason: ApkDownloadError) : FetchOutcome
    }

    private fun pruneExcept(keep: Set<String>) {
        dir.listFiles()?.forEach { file -> if (file.name !in keep) runCatching { file.deleteRecursively() } }
    }

    private suspend fun download(info: AppUpdateInfo, gen: Long): ApkDownloadState {
        val versionCode = info.versionCode
        if (!dir.isDirectory && !dir.mkdirs()) {
            return ApkDownloadState.Failed(versionCode, ApkDownloadError.Storage, gen)
        }

        val finalFile = fileFor(versionCode)
        // The part name carries the first 12 characters of the expected hash, so a new hash for
        // the same version gets a new part file and the old one is removed by pruneExcept.
        val partial = File(dir, "vaia-$versionCode-${info.sha256.take(12)}.apk.part")

        // Yalnızca bu sürümün APK'sı ve parça dosyası tutulur.
        pruneExcept(setOf(finalFile.name, partial.name))

        if (finalFile.isFile && isVerified(finalFile, info.sha256)) {
            DiagLogger.i(TAG, "reusing verified apk vc=$versionCode")
            return ApkDownloadState.Verified(versionCode, finalFile, gen)
        }
        if (finalFile.isFile) finalFile.delete() // bayat/yanlış: yeniden indir

        // A Restart is retried once from an empty part; a second Restart is reported as a Network
        // failure below.
        var outcome = fetchInto(info, partial, gen)
        if (outcome is FetchOutcome.Restart) {
            // Parça kullanılamıyor: baştan bir kez daha indir.
            partial.delete()
            outcome = fetchInto(info, partial, gen)
        }
        return when (outcome) {
            is FetchOutcome.Complete ->
                if (outcome.sha256 != info.sha256) {
                    DiagLogger.w(TAG, "sha256 mismatch vc=$versionCode — deleted")
                    partial.delete()
                    ApkDownloadState.Failed(versionCode, ApkDownloadError.Checksum, gen)
                } else if (!partial.renameTo(finalFile) && !copyThenDelete(partial, finalFile)) {
                    ApkDownloadState.Failed(versionCode, ApkDownloadError.Storage, gen)
                } else {
                    // Recording the memo here lets later findVerified or download calls skip
                    // rehashing the file just checked.
                    verifiedMemo = Triple("${finalFile.absolutePath}#${info.sha256}", finalFile.length(), finalFile.lastModified())
                    DiagLogger.i(TAG, "downloaded + verified vc=$versionCode bytes=${finalFile.length()}")
                    ApkDownloadState.Verified(versionCode, finalFile, gen)
                }
            is FetchOutcome.Failed -> ApkDownloadState.Failed(versionCode, outcome.reason, gen)
            FetchOutcome.Restart -> ApkDownloadState.Failed(versionCode, ApkDownloadError.Network, gen)
        }
    }

    private fun copyThenDelete(from: File, to: File): Boolean =
        runCatching { from.copyRecursively(to); from.delete(); true }.getOrDefault(false)

    /**
     * [partial] dosyasını indirir; içinde bayt varsa Range isteğiyle devam eder ve dosyanın tamamının
     * SHA-256 özetini döndürür.
     */
    private suspend fun fetchInto(
        info: AppUpdateInfo,
        partial: File,
        gen: Long,
    ): FetchOutcome {
        val versionCode = info.versionCode
        // Beklenen boyuttan büyük bir parça geçersizdir; baştan başlanır.
        val localLength = if (partial.isFile) partial.length() else 0L
        val expectedTotal = info.sizeBytes
        // The range test means 0 < expectedTotal < localLength: with sizeBytes 1000 and a
        // 1200-byte part this restarts, while an unknown size of 0 never triggers it.
        if (expectedTotal in 1L..<localLength) return FetchOutcome.Restart
        val digest = MessageDigest.getInstance("SHA-256")
        // Var olan baytlar özete önceden eklenir.
        if (localLength > 0) {
            // digestFile adds the existing bytes to the digest without resetting it, so appended
            // data completes a hash of the whole file; a part already at full size is returned
            // without any request.
            digestFile(partial, digest)
            if (localLength == info.sizeBytes) return FetchOutcome.Complete(digest.hex())
        }

        val request = Request.Builder()
            .url(info.apkUrl)
            .header("User-Agent", userAgent)
            .apply { if (localLength > 0) header("Range", "bytes=$localLength-") }
            .get()
            .build()
        val call = downloadClient.newCall(request).also { activeCall = it }
        DiagLogger.i(TAG, "download start vc=$versionCode offset=$localLength")
        try {
            return call.execute().use { response ->
                readResponse(response, info, partial, gen, localLength, digest)
            }
        } catch (io: IOException) {
            coroutineContext.ensureActive() // CancellationException (I/O iptali) öncelik hakkı alır
            // A start for another version cancels this call from outside, which surfaces as an
            // IOException; throwing CancellationException makes the start wrapper rethrow instead
            // of publishing a failure.
            if (generation.get() != gen) throw CancellationException("superseded")
            DiagLogger.w(TAG, "download io vc=$versionCode: ${io.javaClass.simpleName}")
            // Disk-full is recognised only from the exception message text; any other IOException
            // counts as a network error.
            val full = io.message?.contains("ENOSPC") == true ||
                io.message?.contains("No space", ignoreCase = true) == true
            return FetchOutcome.Failed(if (full) ApkDownloadError.Storage else ApkDownloadError.Network)
        } finally {
            // Only clears the field if it still holds this call, since a newer start may already
            // have stored its own.
            if (activeCall === call) activeCall = null
        }
    }

    private suspend fun readResponse(
        response: Response,
        info: AppUpdateInfo,
        partial: File,
        gen: Long,
        localLength: Long,
        digest: MessageDigest,
    ): FetchOutcome {
        val versionCode = info.versionCode
        // 416 means the server rejects the requested range, usually because the part no longer
        // fits the file, so the caller retries from zero.
        if (response.code == 416) return FetchOutcome.Restart
        if (response.code == 404 || response.code == 410) {
            return FetchOutcome.Failed(ApkDownloadError.Unavailable)
        }
        if (!response.isSuccessful) return FetchOutcome.Failed(ApkDownloadError.Network)

        // A 200 reply to a Range request carries the whole file, so the part is overwritten from
        // byte 0 and the pre-hashed bytes are dropped with digest.reset().
        val resuming = localLength > 0 && response.code == 206
        // Content-Range parçanın sonundan başlamıyorsa parça kullanılamaz.
        if (resuming && !contentRangeStartsAt(response.header("Content-Range"), localLength)) {
            return FetchOutcome.Restart
        }
        // Devam edilmiyorsa dosya ve özet baştan başlar.
        val offset = if (resuming) localLength else 0L
        if (!resuming) digest.reset()

        val body = response.body ?: return FetchOutcome.Failed(ApkDownloadError.Network)
        val length = body.contentLength()
        // Example: resuming at offset 4000 with a Content-Length of 6000 gives a total of 10000;
        // if the length is unknown (-1), sizeBytes is used instead.
        val totalBytes = if (length >= 0) offset + length else info.sizeBytes
        val remaining = if (totalBytes > 0) totalBytes - offset else 0L
        // The free-space check asks for the remaining bytes plus an 8 MiB margin and is skipped
        // when the total is unknown.
        if (remaining > 0 && dir.usableSpace < remaining + SPACE_MARGIN_BYTES) {
            return FetchOutcome.Failed(ApkDownloadError.Storage)
        }

        var downloaded = offset
        var sinceProgress = downloaded
        publish(gen, ApkDownloadState.Running(versionCode, downloaded, totalBytes))
        // The append flag equals resuming: true continues the part, false truncates it.
        FileOutputStream(partial, resuming).use { output ->
            body.byteStream().use { input ->
                val buffer = ByteArray(BUFFER_BYTES)
                while (true) {
                    // Checked before each read, so a cancelled job stops within one 64 KiB buffer.
                    coroutineContext.ensureActive()
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    digest.update(buffer, 0, read)
                    downloaded += read
                    // With 64 KiB reads, this publishes progress about every second buffer, at 128
                    // KiB steps.
                    if (downloaded - sinceProgress >= PROGRESS_STEP_BYTES) {
                        publish(gen, ApkDownloadState.Running(versionCode, downloaded, totalBytes))
                        sinceProgress = downloaded
                    }
                }
            }
        }
        publish(gen, ApkDownloadState.Running(versionCode, downloaded, totalBytes))
        // Bilinen toplam boyuta ulaşılmadıysa indirme eksik sayılır.
        return if (totalBytes <= 0 || downloaded >= totalBytes) {
            FetchOutcome.Complete(digest.hex())
        } else {
            FetchOutcome.Failed(ApkDownloadError.Network)
        }
    }

    private fun isVerified(file: File, sha256: String): Boolean {
        val memo = verifiedMemo
        // The memo holds one entry. Any change in path, expected hash, length or mtime forces a full
        // rehash.
        if (memo != null && memo == Triple("${file.absolutePath}#$sha256", file.length(), file.lastModified())) {
            return true
        }
        // A file that cannot be read counts as not verified rather than throwing.
        return runCatching { sha256Of(file) == sha256 }.getOrDefault(false)
            .also { ok -> if (ok) verifiedMemo = Triple("${file.absolutePath}#$sha256", file.length(), file.lastModified()) }
    }

    /**
     * Yalnızca [gen] hâlâ güncel olduğunda duruma yayınlayın: iptal edilmiş bir Job/Call yeni talebin
     * durumunun üzerine yazmaz.
     */
    private fun publish(gen: Long, state: ApkDownloadState) = synchronized(lock) {
        if (generation.get() == gen) _state.value = state
    }

    private companion object {
        const val TAG = "ApkDownloader"
        const val DIR_NAME = "updates"
        const val BUFFER_BYTES = 64 * 1024
        const val PROGRESS_STEP_BYTES = 128 * 1024L
        const val SPACE_MARGIN_BYTES = 8L * 1024 * 1024
        /**
         * Default grace for pruneInstalled: 10 minutes.
         */
        const val PRUNE_GRACE_MS = 10 * 60 * 1000L

        /** `vaia-<versionCode>` ve ardından `.` ya da `-` ile başlayan dosya adları. */
        val FILE_VERSION = Regex("^vaia-(\\d+)[.-]")

        /** `vaia-1006.apk` veya `vaia-1006-<hex>.apk.part` adından sürüm kodunu okur. */
        fun versionCodeOf(name: String): Long? =
            FILE_VERSION.find(name)?.groupValues?.get(1)?.toLongOrNull()

        /** `Content-Range: bytes 12345-…` başlığının başlangıç konumu [offset] ile eşleşiyor mu. */
        fun contentRangeStartsAt(header: String?, offset: Long): Boolean {
            header ?: return false
            // "bytes 4000-9999/10000" becomes "4000-9999/10000", then "4000", which matches offset
            // 4000; a missing header gives false, so the caller restarts.
            val first = header.replace("bytes ", "").substringBefore('-').trim().toLongOrNull()
            return first == offset
        }

        fun sha256Of(file: File): String {
            val digest = MessageDigest.getInstance("SHA-256")
            digestFile(file, digest)
            return digest.hex()
        }

        /**
         * Adds to the digest's current state without resetting it, which fetchInto depends on to
         * hash the part before appending.
         */
        fun digestFile(file: File, digest: MessageDigest) {
            file.inputStream().use { input ->
                val buffer = ByteArray(BUFFER_BYTES)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
        }

        /**
         * Two lowercase hex digits per byte, so a SHA-256 gives 64 characters; digest() also
         * resets the MessageDigest.
         */
        fun MessageDigest.hex(): String = digest().joinToString("") { "%02x".format(it) }
    }
}
