/*
 * Turns an ObservableSource into a Maybe. The inner observer holds the first item until
 * completion. Completing with no item gives onComplete, and exactly one item gives onSuccess with
 * it. A second item disposes the upstream and fails with IllegalArgumentException. After the first
 * terminal event, later items are dropped and later errors go to RxPlugins.
 */
package app.rx;

import io.reactivex.MaybeObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import rxcore.RxMaybe;
import rxplugins.RxPlugins;

public final class ObservableToMaybe extends RxMaybe {

    final ObservableSource source;

    public ObservableToMaybe(ObservableSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(MaybeObserver observer) {
        this.source.subscribe(new SingleElementObserver(observer));
    }

    /**
     * Observer handed to the source. done marks that downstream already got a terminal event, and
     * value holds the single item seen so far.
     */
    static final class SingleElementObserver implements Observer, Disposable {

        final MaybeObserver downstream;

        Disposable upstream;
        boolean done;
        Object value;

        SingleElementObserver(MaybeObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            if (this.done) {
                return;
            }

            this.done = true;
            Object v = this.value;
            // The item is cleared before delivery so this observer no longer holds it.
            this.value = null;

            // A null slot means no item arrived, so the Maybe completes empty.
            if (v == null) {
                this.downstream.onComplete();
            } else {
                this.downstream.onSuccess(v);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (this.done) {
                // Downstream has already terminated, so the late error goes to the global
                // RxPlugins handler.
                RxPlugins.onError(e);
            } else {
                this.done = true;

                this.downstream.onError(e);
            }
        }

        @Override
        public void onNext(Object value) {
            if (this.done) {
                return;
            }
            // Example: for items 1 then 2, the 2 finds 1 already stored. It marks done, stops the
            // source and reports the error, and the later onComplete is ignored.
            if (this.value != null) {
                this.done = true;

                this.upstream.dispose();

                this.downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
            } else {
                this.value = value;
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription while upstream is already set.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Downstream receives this observer, so its dispose and isDisposed calls reach the
                // upstream.
                this.downstream.onSubscribe(this);
            }
        }
    }
}
