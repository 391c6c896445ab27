package com.belvofen.vpn.vpn.service

private suspend fun VaiaVpnService.handleProfileConnectExit(code: Int) {
    // The exit code is passed to onXrayExited unchanged.
    onXrayExited(code)
}
