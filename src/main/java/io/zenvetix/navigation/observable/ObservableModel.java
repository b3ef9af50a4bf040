/*
 * The message an EventObservable channel hands to its observers: the channel's type name and the
 * value last published on it.
 */
package io.zenvetix.navigation.observable;

import lombok.Data;

@Data
public class ObservableModel {
    private String type;
    private Object data;
}
