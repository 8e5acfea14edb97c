/*
 * Tests the app's OkHttp setup: HostInterceptor moving requests onto the selected line, the page
 * service fetching absolute URLs, the user agents two clients send, and certificate checks on two
 * clients. In the host test, recorder sits after HostInterceptor, stores the rewritten request in
 * sent and answers it with an empty 200, so no server is needed; the other tests use MockWebServer
 * and run under Robolectric for the app context and settings.
 */
package com.welvenex.fvideo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.webkit.WebSettings;

import com.welvenex.fvideo.InitApp;
import com.welvenex.fvideo.TestSupport;
import com.welvenex.fvideo.util.ConfigPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * A one-slot array lets the anonymous interceptor keep the last request; each call overwrites
     * it and the test reads sent[0] right after.
     */
    private final Request[] sent = new Request[1];

    /** Records the request HostInterceptor passes on and answers it without any network. */
    private final Interceptor recorder = new Interceptor() {
        @Override
        public Response intercept(Chain chain) {
            sent[0] = chain.request();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(null, "")).build();
        }
    };

    @Test
    public void sendsToTheSelectedLineAndSetsBaseUrl() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HostInterceptor()).addInterceptor(recorder).build();
        String[] hosts = {InitApp.LINE1_HOST, InitApp.LINE2_HOST};
        for (int line = 1; line >= 0; line--) {
            ConfigPrefs.setHostInt(line);
            // Scheme, host and port of this URL are replaced, and only the path and query survive,
            // for example dy/index.html?p=2 on the line's host.
            client.newCall(new Request.Builder().url("https://placeholder.example:8443/dy/index.html?p=2").build())
                    .execute().close();
            assertEquals(hosts[line] + "dy/index.html?p=2", sent[0].url().toString());
            // HostInterceptor also sets InitApp.baseUrl to the line's host as it rewrites.
            assertEquals(hosts[line], InitApp.baseUrl);
        }
    }

    @Test
    public void pageServiceFetchesAFullUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<ul class='nav-type'></ul>"));
        server.start();
        try {
            // server.url gives an absolute URL, and the recorded path below shows it was requested
            // as given.
            String url = server.url("/live/index.html").toString();
            assertEquals("<ul class='nav-type'></ul>",
                    PageServiceHolder.getPageService().getPageByUrl(url).blockingFirst().string());
            assertEquals("/live/index.html", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void interceptorsSendTheirUserAgentAndKeepTheResponseHeaders() throws Exception {
        TestSupport.freshStart(KankanRetrofitFactory.class, "retrofit");
        OkHttpClient[] clients = {new OkHttpClient.Builder().addInterceptor(new CacheInterceptor()).build(),
                (OkHttpClient) KankanRetrofitFactory.getRetrofit().callFactory()};
        // agents[i] is the prefix expected from clients[i]: the CacheInterceptor client sends an
        // iPhone browser string, the factory's client the WebView default.
        String[] agents = {"Mozilla/5.0 (iPhone; CPU iPhone OS 10_1_1", WebSettings.getDefaultUserAgent(InitApp.appContext)};
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            for (int i = 0; i < clients.length; i++) {
                // One response is queued for each client, since every call consumes one.
                server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("<p>"));
                try (Response response = clients[i].newCall(new Request.Builder().url(server.url("/p")).build()).execute()) {
                    assertEquals("text/html", response.header("Content-Type"));
                }
                String agent = server.takeRequest().getHeader("User-Agent");
                // Only the prefix is compared because the full agent continues past it; the agent
                // itself is the failure message.
                assertTrue(agent, agent.startsWith(agents[i]));
            }
        } finally {
            server.shutdown();
        }
    }

    /**
     * The shared client and the one VideoDownloader builds take the resolver's certificate (the run
     * trusts standin.p12) but not it for another host, nor other.p12's one for the resolver's name.
     */
    @Test
    public void clientsRefuseACertificateForAnotherHostOrOneNotTrusted() throws Exception {
        TestSupport.freshStart(KankanRetrofitFactory.class, "retrofit");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Gives a plain builder the factory's certificate checks, for comparison with the shared
        // client.
        RetrofitFactory.useDefaultCertificateChecks(builder);
        OkHttpClient[] clients = {builder.build(), (OkHttpClient) KankanRetrofitFactory.getRetrofit().callFactory()};
        MockWebServer other = new MockWebServer();
        // other.p12 holds a certificate the run does not trust, which this server presents under
        // the resolver's name.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = NetworkTest.class.getResourceAsStream("other.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // false makes the server speak TLS directly instead of acting as a tunnelling proxy.
        other.useHttps(tls.getSocketFactory(), false);
        // One response per client, in case a request gets through.
        other.enqueue(new MockResponse());
        other.enqueue(new MockResponse());
        // Binds to the address the resolver's name resolves to, on a free port.
        other.start(InetAddress.getByName("1717.jiexilaikan.com"), 0);
        try {
            for (OkHttpClient client : clients) {
                // The resolver's own URL has to succeed with 200 on each client.
                assertEquals(200, status(client, "https://1717.jiexilaikan.com/m3u8/t04-0-1/index.m3u8"));
                // Two refusals per client: a trusted certificate presented for another host name,
                // and an untrusted certificate for the right name on other's port.
                for (String url : new String[] {"https://m.kkkkwo.com/", "https://1717.jiexilaikan.com:" + other.getPort() + "/"}) {
                    try {
                        status(client, url);
                        fail(url);
                    } catch (SSLException refused) {
                    }
                }
            }
        } finally {
            other.shutdown();
        }
    }

    private static int status(OkHttpClient client, String url) throws IOException {
        // try-with-resources closes the response before its code is returned.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }
}
