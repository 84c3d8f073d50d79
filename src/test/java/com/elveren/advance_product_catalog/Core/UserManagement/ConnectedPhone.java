package com.elveren.advance_product_catalog.Core.UserManagement;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.URI;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * A phone that is online. Robolectric reports a connected network; the app's reachability probes (a GET of
 * https://www.google.com, or of the address in google.sheets.url that AppUtils probes, where status 200 means
 * "reachable") are answered by the JVM's response cache with the 200 a connected phone gets, so no test reaches an
 * outside host. Every other address goes its normal way.
 * Afterwards the cache is removed and the app's reachability flag is back to its start value.
 */
public class ConnectedPhone extends ExternalResource {

    @Override
    protected void before() {
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                return "www.google.com".equals(uri.getHost()) || uri.toString().equals(System.getProperty("google.sheets.url") + "/") ? new Ok() : null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    @Override
    protected void after() {
        ResponseCache.setDefault(null);
        AppUtils.isReachable = false;
    }

    private static final class Ok extends SecureCacheResponse {
        @Override
        public Map<String, List<String>> getHeaders() {
            Map<String, List<String>> headers = new HashMap<>();
            headers.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
            return headers;
        }

        @Override
        public InputStream getBody() {
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public String getCipherSuite() {
            return "TLS_AES_128_GCM_SHA256";
        }

        @Override
        public List<Certificate> getLocalCertificateChain() {
            return null;
        }

        @Override
        public List<Certificate> getServerCertificateChain() {
            return Collections.emptyList();
        }

        @Override
        public Principal getPeerPrincipal() {
            return null;
        }

        @Override
        public Principal getLocalPrincipal() {
            return null;
        }
    }
}
