// Stand-in for ARCore's AugmentedImageDatabase: named reference images, indexed in insertion order.
package com.google.ar.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {
    private final List<String> names = new ArrayList<>();

    public AugmentedImageDatabase(Session session) {
    }

    public synchronized int addImage(String name, Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap must not be null");
        }
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        // The bitmap's pixels are ignored here, while ARCore rejects images too poor to track.
        names.add(name);
        return names.size() - 1;
    }

    synchronized List<String> names() {
        return new ArrayList<>(names);
    }
}
