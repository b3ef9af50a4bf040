/*
 * Stand-in for the org.zenvetix.android map SDK: a style source, known by its id.
 */
package org.zenvetix.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
