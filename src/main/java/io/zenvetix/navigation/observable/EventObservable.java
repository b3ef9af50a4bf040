/*
 * Keeps one Observable per message-type string in a static registry, created on first lookup, so
 * publishers and subscribers meet by type name alone. Subscribers join or leave through
 * addObservables and deleteObservables. A publisher calls withType(type).notifyData(value), which
 * stores the value in that channel's one reused model and pushes the model to every observer.
 */
package io.zenvetix.navigation.observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class EventObservable extends Observable {
    private static final Map<String, EventObservable> map = new HashMap<>();
    private final ObservableModel model;

    /**
     * Looking up an unknown type here also registers an empty channel for it.
     */
    public static boolean isObserverExist(String type) {
        return withType(type).countObservers() > 0;
    }

    public static EventObservable withType(String messageType) {
        EventObservable eventObservable = map.get(messageType);
        if (eventObservable == null) {
            eventObservable = new EventObservable();
            eventObservable.model.setType(messageType);
            map.put(messageType, eventObservable);
        }
        return eventObservable;
    }

    public static void addObservables(Observer observer, String... observable) {
        if (observable == null || observer == null) return;
        for (String data : observable) {
            withType(data).addObserver(observer);
        }
    }

    public static void deleteObservables(Observer observer, String... observables) {
        if (observables == null || observer == null) return;
        for (String data : observables) {
            withType(data).deleteObserver(observer);
        }
    }

    private EventObservable() {
        this.model = new ObservableModel();
    }

    private void notifyEvent(ObservableModel model) {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag afterwards.
        this.setChanged();
        this.notifyObservers(model);
    }

    public <T> void notifyData(T object) {
        model.setData(object);
        notifyEvent(model);
    }
}
