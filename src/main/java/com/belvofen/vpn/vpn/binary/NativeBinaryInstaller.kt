/*
 * Resolves runnable files for Xray and an optional hev-socks5-tunnel, matched to the device ABI.
 * ensureInstalled picks one ABI, makes a per-ABI folder under the code cache and calls
 * installBinary for each program; a missing Xray throws, while a missing tunnel gives null.
 * installBinary first uses a non-empty file from the native library folder, in place if it can
 * execute and otherwise copied; next it copies an asset over the target; last it reuses a target
 * left by an earlier run. Each file returned passes through ensureExecutable.
 */
package com.belvofen.vpn.vpn.binary

import android.content.Context
import android.os.Build
import android.system.Os
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NativeBinaryInstaller @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    data class Binaries(
        val xray: File,
        val hevTunnel: File?,
    )

    private val tag = "NativeBinaryInstaller"

    fun ensureInstalled(): Binaries {
        val abi = preferredAbi()
        // A separate folder per ABI keeps binaries for different ABIs apart.
        val binDir = File(context.codeCacheDir, "bin/$abi").apply { mkdirs() }
        val xray = installBinary(
            assetPaths = listOf("xray/$abi/xray", "xray/$abi/libxray.so"),
            libNames = listOf("libxray.so", "xray"),
            target = File(binDir, "xray"),
        ) ?: throw IllegalStateException("Нет бинарника Xray для $abi. Переустановите приложение.")
        val hev = installBinary(
            assetPaths = listOf(
                "hev-socks5-tunnel/$abi/hev-socks5-tunnel",
                "hev-socks5-tunnel/$abi/libhev-socks5-tunnel.so",
            ),
            libNames = listOf("libhev-socks5-tunnel.so", "hev-socks5-tunnel"),
            target = File(binDir, "hev-socks5-tunnel"),
        )
        return Binaries(xray = xray, hevTunnel = hev)
    }

    private fun preferredAbi(): String {
        val abis = Build.SUPPORTED_ABIS.toList()
        // The fixed order wins over the order of SUPPORTED_ABIS, so ["x86_64", "arm64-v8a"] gives
        // arm64-v8a; an empty list falls back to arm64-v8a.
        return when {
            "arm64-v8a" in abis -> "arm64-v8a"
            "armeabi-v7a" in abis -> "armeabi-v7a"
            "x86_64" in abis -> "x86_64"
            "x86" in abis -> "x86"
            else -> abis.firstOrNull() ?: "arm64-v8a"
        }
    }

    // Сначала ищем бинарник в nativeLibraryDir, затем в assets; иначе берём ранее скопированный target.
    private fun installBinary(
        assetPaths: List<String>,
        libNames: List<String>,
        target: File,
    ): File? {
        val nativeDir = File(context.applicationInfo.nativeLibraryDir)
        // The first non-empty name decides the result, and later names are not tried.
        for (name in libNames) {
            val native = File(nativeDir, name)
            if (native.exists() && native.length() > 0) {
                ensureExecutable(native)
                if (native.canExecute()) return native
                return copyExecutable(native, target)
            }
        }
        // An asset counts as present when it opens without throwing.
        val assetPath = assetPaths.firstOrNull { path ->
            runCatching { context.assets.open(path).close() }.isSuccess
        } ?: return if (target.exists() && target.length() > 0) {
            ensureExecutable(target)
            target
        } else null

        target.parentFile?.mkdirs()
        // An existing target is overwritten on each call that finds the asset.
        context.assets.open(assetPath).use { input ->
            FileOutputStream(target).use { output -> input.copyTo(output) }
        }
        ensureExecutable(target)
        return target
    }

    private fun copyExecutable(source: File, target: File): File {
        // Equal length is taken as equal content, which skips the copy.
        if (target.exists() && target.length() == source.length()) {
            ensureExecutable(target)
            if (target.canExecute()) return target
        }
        target.parentFile?.mkdirs()
        FileInputStream(source).use { input ->
            FileOutputStream(target).use { output -> input.copyTo(output) }
        }
        ensureExecutable(target)
        return target
    }

    private fun ensureExecutable(file: File) {
        // The mode 0b111_101_101 is octal 755, the same mode the fallback command sets.
        runCatching { Os.chmod(file.absolutePath, 0b111_101_101) }
        runCatching { file.setExecutable(true, false) }
        if (!file.canExecute()) {
            try {
                // The exit code is ignored, and only IOException is caught.
                Runtime.getRuntime().exec(arrayOf("chmod", "755", file.absolutePath)).waitFor()
            } catch (e: IOException) {
                Log.w(tag, "chmod failed for ${file.absolutePath}", e)
            }
        }
        // This logs the final state even when every attempt failed.
        Log.i(tag, "binary=${file.absolutePath} size=${file.length()} exec=${file.canExecute()}")
    }
}
