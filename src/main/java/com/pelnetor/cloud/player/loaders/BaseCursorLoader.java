package com.pelnetor.cloud.player.loaders;

import android.content.Context;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Base for loaders that run a media store query on the io scheduler and
 * expose the cached result as an Observable delivered on the main thread.
 *
 * @param <T> type of the loaded result
 */
public abstract class BaseCursorLoader<T> {

    protected Context context;
    protected Observable<T> observable;

    public BaseCursorLoader(final Context context) {
        this.context = context;
    }

    public abstract Observable<T> createObservable();

    /**
     * Built once and cached, so later subscribers get the same result without a new query until
     * reset() is called.
     */
    public final Observable<T> getObservable() {
        if (observable == null) {
            // On error the cache is dropped so the next call queries again, and subscribers get an
            // empty completion instead of the error.
            observable = createObservable()
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            reset();
                            timber.log.Timber.e(throwable, "RxCursorLoader");
                        }
                    })
                    .onErrorResumeNext(Observable.<T>empty())
                    .subscribeOn(Schedulers.io())
                    .cache()
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observable;
    }

    /**
     * The next getObservable call rebuilds the chain and runs the query again.
     */
    public final void reset() {
        observable = null;
    }
}
