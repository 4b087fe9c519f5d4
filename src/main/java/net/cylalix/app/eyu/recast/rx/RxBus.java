/*
 * Wraps each posted event with its int code in a two-element array on one shared subject.
 * toObservable filters that stream by code and hands subscribers only the payload.
 */
package net.cylalix.app.eyu.recast.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: each event carries a code that its subscribers filter on.
 */
public class RxBus {
    /**
     * toSerialized lets postEvent be called from several threads at once; a PublishSubject replays
     * nothing, so a subscriber sees only events posted after it subscribes.
     */
    private static final Subject<Object[]> BUS = PublishSubject.<Object[]>create().toSerialized();

    public static void postEvent(int code, Object event) {
        BUS.onNext(new Object[]{code, event});
    }

    public static Observable<Object> toObservable(final int code) {
        return BUS.filter(new Predicate<Object[]>() {
            @Override
            public boolean test(Object[] event) {
                // The code is boxed on post and unboxed here, so codes compare by value, not by
                // Integer identity.
                return (Integer) event[0] == code;
            }
        }).map(new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] event) {
                return event[1];
            }
        });
    }
}
