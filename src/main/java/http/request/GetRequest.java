package http.request;

import d.a.a.a.k0.t.e_2;

/**
 * Only the method name is set here; everything else is inherited.
 */
public final class GetRequest extends e_2 {
	@Override 
	public String getMethod() {
		return "GET";
	}
}
