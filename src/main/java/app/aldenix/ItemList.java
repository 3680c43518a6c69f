package app.aldenix;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for a named, untyped list of items.
 */
public class ItemList implements Serializable {

    private final ArrayList items;
    private final String name;

    public ItemList(
            ArrayList items,
            String name) {
        this.items = items;
        this.name = name;
    }
}
