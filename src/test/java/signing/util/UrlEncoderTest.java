package signing.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** OAuth 1 percent-encoding that the store connector signs its requests with (RFC 3986 unreserved set). */
public class UrlEncoderTest {

    @Test
    public void encodesSpaceStarAndTildeAsOAuthWants() {
        assertEquals("a%20b%2Ac~d%26e%3Df", UrlEncoder.encode("a b*c~d&e=f"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesNull() {
        UrlEncoder.encode(null);
    }
}
