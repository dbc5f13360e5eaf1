/*
 * Helpers that tie RxJava subscriptions to an Android lifetime through AutoDispose converters,
 * which are meant for use with as(...). A LifecycleOwner can be bound either to ON_DESTROY or to
 * the event matching the point of subscription, and a View to its attachment. safeDispose ends a
 * Disposable by hand and accepts null.
 */
package com.ke.live.presenter.utils;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.ViewScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopeProvider;

import io.reactivex.disposables.Disposable;

/**
 * RX工具类
 */
public final class RXUtils {
    /**
     * Private constructor: the class only offers static helpers.
     */
    private RXUtils(){

    }
    public static void safeDispose(Disposable disposable) {
        // Skips null and already-disposed handles, so calling it more than once is harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    /// 非VIEW的链式调用
    public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner protocol) {
        // Always ends the stream at ON_DESTROY, whatever lifecycle state it was subscribed in.
        return AutoDispose.autoDisposable(disposeScopeFrom(protocol));
    }
    public static <T> AutoDisposeConverter<T> autoDisposeCorrespond(LifecycleOwner protocol) {
        // With no end event given, AutoDispose picks the matching one: subscribing after ON_START
        // ends at ON_STOP, and after ON_RESUME ends at ON_PAUSE.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(protocol));
    }
    /// 放在View上的链式调用
    public static <T> AutoDisposeConverter<T> autoDispose(View view) {
        // Ends the stream when the view is detached from its window.
        return  AutoDispose.autoDisposable(disposeScopeFrom(view));
    }


    private static LifecycleScopeProvider<Lifecycle.Event> disposeScopeFrom(LifecycleOwner o, Lifecycle.Event until) {
        return AndroidLifecycleScopeProvider.from(o, until);
    }

    private static LifecycleScopeProvider<Lifecycle.Event> disposeScopeFrom(LifecycleOwner owner) {
        return disposeScopeFrom(owner, Lifecycle.Event.ON_DESTROY);
    }

    private static ScopeProvider disposeScopeFrom(View view) {
        return  ViewScopeProvider.from(view);
    }
}
