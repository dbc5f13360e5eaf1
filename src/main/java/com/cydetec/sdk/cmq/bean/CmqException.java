package com.cydetec.sdk.cmq.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable is implemented, but writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the message and cause are lost across a parcel.
 */
public class CmqException extends RuntimeException implements Parcelable {


    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public CmqException() {
        super();
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public CmqException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public CmqException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param throwable the cause of this exception.
     */
    public CmqException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing, to match the empty writeToParcel; the rebuilt exception has no message.
     */
    protected CmqException(Parcel in) {
    }

    public static final Creator<CmqException> CREATOR = new Creator<CmqException>() {
        @Override
        public CmqException createFromParcel(Parcel in) {
            return new CmqException(in);
        }

        @Override
        public CmqException[] newArray(int size) {
            return new CmqException[size];
        }
    };
}
