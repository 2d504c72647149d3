/*
 * ObjectInputStream that looks up each serialized class by name through the supplied ClassLoader
 * instead of the default one.
 */
package com.solsatra.android.GAND.GloftASC3;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

final class ClassLoaderObjectInputStream extends ObjectInputStream {
    private ClassLoader classLoader;

    ClassLoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
        super(in);
        this.classLoader = loader;
    }

    @Override
    public final Class resolveClass(ObjectStreamClass streamClass) throws IOException, ClassNotFoundException {
        // The false argument loads the class without running its static initializers.
        Class resolved = Class.forName(streamClass.getName(), false, this.classLoader);
        if (resolved == null) {
            resolved = super.resolveClass(streamClass);
        }
        return resolved;
    }
}
