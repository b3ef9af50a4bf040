/*
 * Stand-in for the org.zenvetix.android map SDK: one named style property and its value.
 */
package org.zenvetix.android.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
