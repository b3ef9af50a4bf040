/*
 * Checks the static EventObservable bus. An observer added under MessageConst.GpsStateChanged must
 * receive what is published under the string "GpsStateChanged" and nothing published under
 * LanguageChanged. Once deleted, it must receive nothing more, and isObserverExist must then
 * report false. Because the bus is static, deleting the observer also leaves no subscriber behind
 * for other tests.
 */
package io.zenvetix.navigation.observable;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

public class EventObservableTest {

    @Test
    public void subscribersOfATypeGetWhatIsPublishedUnderThatTypeOnly() {
        List<String> seen = new ArrayList<>();
        // Each ObservableModel is recorded as "type=data", so the single expected entry checks
        // both the type and the boolean payload.
        Observer observer = (o, model) -> seen.add(((ObservableModel) model).getType() + "=" + ((ObservableModel) model).getData());
        EventObservable.addObservables(observer, MessageConst.GpsStateChanged);
        assertTrue(EventObservable.isObserverExist("GpsStateChanged"));

        EventObservable.withType("GpsStateChanged").notifyData(true);
        EventObservable.withType(MessageConst.LanguageChanged).notifyData("en");
        EventObservable.deleteObservables(observer, MessageConst.GpsStateChanged);
        EventObservable.withType("GpsStateChanged").notifyData(false);

        assertEquals(List.of("GpsStateChanged=true"), seen);
        assertFalse(EventObservable.isObserverExist("GpsStateChanged"));
    }
}
