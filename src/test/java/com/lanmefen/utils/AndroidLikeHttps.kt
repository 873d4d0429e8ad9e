package com.lanmefen.utils

import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler

/**
 * The host's part that the JVM does otherwise than Android: Android's HttpURLConnection lets a
 * GET have a chunked streaming mode set (the Facebook SDK sets one on every request), the JVM's
 * then fails to read the answer. Installed for https, this hands each connection to the JVM's
 * and applies the streaming mode only to a request that sends a body, as Android does.
 */
object AndroidLikeHttps {

    private val jvmHttps = URL("https://127.0.0.1/")

    fun install() {
        try {
            URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") Handler else null }
        } catch (e: Error) {
            // Already installed in this JVM by an earlier sandbox.
        }
    }

    private object Handler : URLStreamHandler() {
        override fun openConnection(u: URL) = Connection(URL(jvmHttps, u.toString()).openConnection() as HttpURLConnection)
    }

    private class Connection(private val real: HttpURLConnection) : HttpURLConnection(real.url) {
        private var chunkLength = -1
        override fun setChunkedStreamingMode(chunklen: Int) { chunkLength = chunklen }
        override fun setDoOutput(dooutput: Boolean) {
            real.doOutput = dooutput
            if (dooutput && chunkLength >= 0) real.setChunkedStreamingMode(chunkLength)
        }
        override fun getDoOutput() = real.doOutput
        override fun setRequestMethod(method: String) { real.requestMethod = method }
        override fun getRequestMethod(): String = real.requestMethod
        override fun setRequestProperty(key: String, value: String?) = real.setRequestProperty(key, value)
        override fun addRequestProperty(key: String, value: String?) = real.addRequestProperty(key, value)
        override fun getRequestProperty(key: String): String? = real.getRequestProperty(key)
        override fun setConnectTimeout(timeout: Int) { real.connectTimeout = timeout }
        override fun setReadTimeout(timeout: Int) { real.readTimeout = timeout }
        override fun setUseCaches(usecaches: Boolean) { real.useCaches = usecaches }
        override fun setDoInput(doinput: Boolean) { real.doInput = doinput }
        override fun setInstanceFollowRedirects(followRedirects: Boolean) { real.instanceFollowRedirects = followRedirects }
        override fun connect() = real.connect()
        override fun disconnect() = real.disconnect()
        override fun usingProxy() = real.usingProxy()
        override fun getOutputStream(): OutputStream = real.outputStream
        override fun getInputStream(): InputStream = real.inputStream
        override fun getErrorStream(): InputStream? = real.errorStream
        override fun getResponseCode() = real.responseCode
        override fun getResponseMessage(): String? = real.responseMessage
        override fun getContentType(): String? = real.contentType
        override fun getContentLength() = real.contentLength
        override fun getHeaderField(name: String?): String? = real.getHeaderField(name)
        override fun getHeaderField(n: Int): String? = real.getHeaderField(n)
        override fun getHeaderFieldKey(n: Int): String? = real.getHeaderFieldKey(n)
        override fun getHeaderFields(): Map<String?, List<String>> = real.headerFields
        override fun getURL(): URL = real.url
    }
}
