package app.sheets;

/**
 * Error of a failed Google Sheets request. The sync managers catch it beside the checked
 * request failures and read it back as the cause of an Rx error.
 */
public class ApiException extends RuntimeException {
}
