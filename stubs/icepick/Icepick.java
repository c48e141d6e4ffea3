// Replacement for the Icepick runtime: saves and restores the @State fields of a target through the
// checked-in X$$Icepick class of its class, or of its nearest superclass that has one (the targets
// are the generated subclasses such as SearchFragment_, which have none of their own).
package icepick;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Icepick {

    /** Found injectors by target class; a class without any X$$Icepick maps to the no-op base. */
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new ConcurrentHashMap<>();

    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
        if (state != null) {
            injectorFor(target.getClass()).save(target, state);
        }
    }

    /**
     * A null bundle (a first creation) leaves every field as it is.
     */
    public static <T> void restoreInstanceState(T target, Bundle state) {
        if (state != null) {
            injectorFor(target.getClass()).restore(target, state);
        }
    }

    private static Injector.Object<Object> injectorFor(Class<?> targetClass) {
        Injector.Object<Object> injector = INJECTORS.get(targetClass);
        if (injector == null) {
            injector = findInjector(targetClass);
            INJECTORS.put(targetClass, injector);
        }
        return injector;
    }

    /**
     * The X$$Icepick classes are generic (T extends X), so they are created reflectively and used
     * through their raw base type.
     */
    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> findInjector(Class<?> targetClass) {
        for (Class<?> c = targetClass; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            Class<?> injectorClass;
            try {
                injectorClass = Class.forName(name + "$$Icepick", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                return (Injector.Object<Object>) injectorClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + injectorClass.getName(), e);
            }
        }
        return new Injector.Object<>();
    }
}
