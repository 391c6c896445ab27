package com.belvofen.vpn.ui.update

/** Why the update flow stopped: the check, the download (network, checksum, storage), no download offered, or the install. */
enum class UpdateErrorReason {
    Check,
    Network,
    Checksum,
    Storage,
    Unavailable,
    Install,
}
