/*
 * Stand-in for the org.zenvetix.android map SDK: a layer drawing a source's lines.
 */
package org.zenvetix.android.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public LineLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
