/*
 * Process-wide registry of RxJava PublishSubjects keyed by tag. Each register call creates a new
 * subject, adds it to the tag's list and returns it. unregister takes that same observable back
 * out and drops the tag once its list is empty.
 */
package com.welvenex.fvideo;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    /**
     * Map from tag to every subject currently registered under it; a tag is kept only while its
     * list is non-empty.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjects = new ConcurrentHashMap<>();

    @NonNull
    public static RxBus getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class is loaded on the first getInstance call, so the single RxBus is created lazily.
     */
    private static class InstanceHolder {
        private static RxBus instance = new RxBus();
    }

    private RxBus() {
        //no instance
    }

    @NonNull
    public <T> Observable<T> register(@NonNull Object tag) {
        List<Subject> subjectList = subjects.get(tag);
        if (subjectList == null) {
            subjectList = new ArrayList<>();
            subjects.put(tag, subjectList);
        }

        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    /**
     * The observable must be the exact one returned by register for this tag, because removal
     * matches it against the stored subjects.
     */
    public void unregister(@NonNull Object tag, @NonNull Observable observable) {
        List<Subject> subjectList = subjects.get(tag);
        if (subjectList != null) {
            subjectList.remove(observable);
            if (subjectList.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }


}
