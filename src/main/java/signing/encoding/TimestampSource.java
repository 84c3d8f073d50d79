package signing.encoding;

/**
 * Supplies the OAuth timestamp (see TimestampProvider).
 */
public interface TimestampSource {
    String getTimestamp();
}
