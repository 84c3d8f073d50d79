/*
 * Minimal GET request type for the bundled Apache HttpClient port; it only names its method.
 */
package http.request;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

public final class GetRequest extends HttpRequestBase {
	@Override 
	public String getMethod() {
		return "GET";
	}
}
