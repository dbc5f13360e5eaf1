/*
 * Runs two requests at once and reports either both results together or a failure, never both.
 * start resets the shared state and gives each loader its own callback. Each success adds to
 * completed, and whichever success comes second calls deliver with both values. deliver acts at
 * most once per start because of the finished flag, and it turns an all-null outcome into a
 * response-error code.
 */
package net.belvezo;

import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

public abstract class DualLoader<A, B> {

    protected A first;
    /**
     * Checked only in the failure callbacks: when set, failures are dropped instead of reported.
     */
    protected boolean cancelled;
    protected B second;
    protected int completed;
    private boolean finished;

    public DualLoader(boolean cancelled) {
        this.cancelled = cancelled;
    }

    protected void deliver(A a, B b, HttpCode httpCode) {
        if (finished) {
            return;
        }
        finished = true;
        if (a == null && b == null && httpCode == null) {
            // When both values are null and there is no error code, the caller gets this error
            // through onError instead of onResult.
            httpCode = new HttpCode(HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode(),
                    HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getMessage());
        }
        if (httpCode != null) {
            onError(httpCode);
        } else {
            onResult(a, b);
        }
    }

    public void start() {
        this.finished = false;
        first = null;
        second = null;
        // Resetting these fields here lets the same loader be started again.
        completed = 0;

        HttpCallback2<A> firstCallback = new HttpCallback2<A>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (cancelled) {
                    return;
                }
                deliver(null, null, httpCode);
            }

            @Override
            public void onSuccess(A data) {
                completed += 1;
                first = data;
                // The later of the two successes sees completed equal to 2 and delivers, so it
                // does not matter which request finishes first.
                if (completed == 2) {
                    deliver(first, second, null);
                }
            }
        };

        HttpCallback2<B> secondCallback = new HttpCallback2<B>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (cancelled) {
                    return;
                }
                deliver(null, null, httpCode);
            }

            @Override
            public void onSuccess(B data) {
                completed += 1;
                second = data;
                if (completed == 2) {
                    deliver(first, second, null);
                }
            }
        };

        loadFirst(firstCallback);
        loadSecond(secondCallback);
    }

    protected abstract void loadFirst(HttpCallback2<A> callback);

    protected abstract void loadSecond(HttpCallback2<B> callback);

    protected abstract void onResult(A a, B b);

    protected abstract void onError(HttpCode code);

}
