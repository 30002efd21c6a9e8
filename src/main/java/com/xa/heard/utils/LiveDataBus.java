package com.xa.heard.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A message bus over LiveData: one MutableLiveData per key, shared by everyone who asks for that
 * key, so a value set under a key reaches the observers of that key. An observer gets only the
 * values set after it began to observe, not the one the key held before.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new BusLiveData<>();
            bus.put(key, data);
        }
        return (MutableLiveData<T>) data;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /** Counts the values set; each observer is wrapped to pass on only those set after it observed. */
    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;
        private final Map<Observer<? super T>, After> afters = new HashMap<>();

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, after(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(after(observer));
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            After after = afters.remove(observer instanceof BusLiveData.After ? ((After) observer).observer : observer);
            super.removeObserver(after != null ? after : observer);
        }

        private After after(Observer<? super T> observer) {
            After after = afters.get(observer);
            if (after == null) {
                after = new After(observer);
                afters.put(observer, after);
            }
            return after;
        }

        private class After implements Observer<T> {
            final Observer<? super T> observer;
            final int since = version;

            After(Observer<? super T> observer) {
                this.observer = observer;
            }

            @Override
            public void onChanged(T t) {
                if (version > since) {
                    observer.onChanged(t);
                }
            }
        }
    }
}
