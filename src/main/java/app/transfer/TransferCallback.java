/*
 * Turns an rx Subscriber into a two-callback interface, which can be tied to a RequestManager tag
 * so the transfer can be cancelled by name. Both ending paths, onNext and onError, drop the tag's
 * entry before handing over to the subclass.
 */
package app.transfer;

import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.ResponseInterceptor;

import app.net.RequestManager;
import retrofit2.HttpException;
import rx.Subscriber;

/**
 * An rx Subscriber for a one-result transfer call (an upload or a download): the result goes to
 * onSuccess, an error (as the app's HttpCode) to onFail.
 */
public abstract class TransferCallback<T> extends Subscriber<T> {

    public abstract void onSuccess(T result);

    public abstract void onFail(HttpCode code);

    /**
     * Null until setTag is called, and in that case release has nothing to unregister.
     */
    private String tag;

    /**
     * Registers this transfer under the tag, so that RequestManager.cancelRequest(tag) stops it; the
     * entry goes when the transfer ends.
     */
    public void setTag(String tag) {
        this.tag = tag;
        RequestManager.getInstance().addSubscription(tag, this);
    }

    private void release() {
        if (tag != null) {
            RequestManager.getInstance().removeRequest(tag);
        }
    }

    @Override
    public void onNext(T t) {
        // The tag's entry is dropped before onSuccess runs, so it is gone even if the subclass
        // code throws.
        release();
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        release();
        // HTTP errors are mapped from the server's response; any other throwable goes through the
        // common mapping.
        if (e instanceof HttpException) {
            onFail(ResponseInterceptor.isIntercept(((HttpException) e).response()));
        } else {
            onFail(ResponseInterceptor.commonErrorIntercept(e));
        }
    }

    /**
     * Left empty because onNext has already delivered the result and released the tag.
     */
    @Override
    public void onCompleted() {
    }
}
