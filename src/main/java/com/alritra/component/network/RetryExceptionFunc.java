package com.alritra.component.network;

import com.alritra.component.network.utils.SDKLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * retryWhen 的重试策略：只在连接失败或超时时重试，次数与间隔同 DefaultConfig 的默认值
 * （retryCount 0，retryDelay 500 ms，每次再加 retryIncreaseDelay 1000 ms）。其他错误直接交给订阅者。
 */
public class RetryExceptionFunc implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    /**
     * With count 0 the retry condition never holds, so every error, network or not, goes straight
     * to the subscriber.
     */
    private int count = 0;
    private long delay = 500;
    private long increaseDelay = 1000;
    private int retried = 0;

    public RetryExceptionFunc() {
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                boolean network = throwable instanceof ConnectException
                        || throwable instanceof SocketTimeoutException
                        || throwable instanceof TimeoutException;
                if (network && retried < count) {
                    // The wait grows linearly: 500 ms, then 1500 ms, then 2500 ms for the first
                    // three retries.
                    long wait = delay + retried * increaseDelay;
                    retried++;
                    SDKLog.i("retry " + retried + " after " + wait + " ms: " + throwable);
                    // A timer emission makes retryWhen resubscribe after the wait; the error
                    // branch ends the chain.
                    return Observable.timer(wait, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
