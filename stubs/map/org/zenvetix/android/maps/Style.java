/*
 * Stand-in for the org.zenvetix.android map SDK: a loaded style as plain state, holding its
 * sources, its layers in drawing order and its images.
 */
package org.zenvetix.android.maps;

import android.graphics.drawable.Drawable;

import org.zenvetix.android.style.layers.Layer;
import org.zenvetix.android.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps sources by id and layers in drawing order; a duplicate source or layer id throws, as does
 * removing a source some layer still names. addLayerAbove appends first, so the duplicate check
 * runs, then moves the layer just past its anchor.
 */
public class Style {
    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Drawable> images = new HashMap<>();

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isFullyLoaded() {
        return true;
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public boolean removeSource(String id) {
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) {
                throw new IllegalStateException("Source " + id + " is in use by layer " + layer.getId());
            }
        }
        return sources.remove(id) != null;
    }

    public void addLayer(Layer layer) {
        if (getLayer(layer.getId()) != null) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(layer);
    }

    /**
     * Puts the layer right above the named one, or on top when that layer is not in the style.
     */
    public void addLayerAbove(Layer layer, String above) {
        Layer below = getLayer(above);
        addLayer(layer);
        if (below != null) {
            layers.remove(layer);
            layers.add(layers.indexOf(below) + 1, layer);
        }
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        return null;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public boolean removeLayer(String id) {
        return layers.remove(getLayer(id));
    }

    public void addImage(String name, Drawable image) {
        images.put(name, image);
    }

    public Drawable getImage(String name) {
        return images.get(name);
    }
}
