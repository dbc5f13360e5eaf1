package app.transfer;

/**
 * Subscriber of a download call (the file's body).
 */
public abstract class DownloadCallback<T> extends TransferCallback<T> {
}
