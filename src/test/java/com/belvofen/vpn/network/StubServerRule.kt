/*
 * ExternalResource runs before() ahead of the class's first test and after() once the last test
 * has finished, even if a test fails.
 */
package com.belvofen.vpn.network

import StubServer
import org.junit.rules.ExternalResource

/**
 * The stand-in server (stubs/StubServer.java) for one test class, up from its first test to its
 * last: `@ClassRule @JvmField val server = StubServerRule()` in the companion. With [trusted], the
 * JDK also trusts the stand-in's self-signed certificate as a platform root meanwhile.
 */
class StubServerRule(private val trusted: Boolean = false) : ExternalResource() {
    /**
     * Tests only read stub; the rule alone assigns it, in before().
     */
    lateinit var stub: StubServer
        private set

    override fun before() {
        stub = StubServer.start(0, 0)
        if (trusted) {
            // These are JVM-wide system properties. While they are set, they point the JDK's
            // default trust store at the stub's PKCS12 file for everything in the process.
            System.setProperty("javax.net.ssl.trustStore", stub.trustStorePath().toString())
            System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }

    override fun after() {
        stub.stop()
        // Clears the same three properties that before() set, so later classes get the default
        // trust store back.
        if (trusted) listOf("", "Password", "Type").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
    }
}
