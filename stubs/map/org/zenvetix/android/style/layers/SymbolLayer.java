/*
 * Stand-in for the org.zenvetix.android map SDK: a layer drawing a source's points as icons.
 */
package org.zenvetix.android.style.layers;

public class SymbolLayer extends Layer {
    public SymbolLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public SymbolLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
