/*
 * Stand-in for libhev-socks5-tunnel.so, the hev-socks5-tunnel JNI library that HevTunnelNative loads
 * (System.loadLibrary("hev-socks5-tunnel")). It moves no packets: TProxyStartService blocks until
 * TProxyStopService is called, as the tunnel loop does.
 * Built for the host JVM by stubs/build-hev-stub.sh.
 */
#include <jni.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static long stops = 0;

JNIEXPORT void JNICALL
Java_com_belvofen_vpn_vpn_hev_HevTunnelNative_TProxyStartService(JNIEnv *env, jclass cls, jstring config, jint fd)
{
    pthread_mutex_lock(&lock);
    long seen = stops;
    while (stops == seen)
        pthread_cond_wait(&stopped, &lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_belvofen_vpn_vpn_hev_HevTunnelNative_TProxyStopService(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    stops++;
    pthread_cond_broadcast(&stopped);
    pthread_mutex_unlock(&lock);
}
