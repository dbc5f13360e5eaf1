package app.transfer;

/**
 * Subscriber of the last step of an upload (the stored file).
 */
public abstract class UploadCallback2<T> extends TransferCallback<T> {
}
