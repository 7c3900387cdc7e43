/*
 * Wraps a reflected Type in its canonical form, caching its raw class and hash at construction;
 * equals and toString defer to TypeUtils on that canonical type.
 */
package app.type;

import java.lang.reflect.Type;
import java.util.Objects;

import reflection.TypeUtils;

public class TypeToken {
    private final int hash;
    private final Class rawType;
    private final Type type;

    /**
     * A null type throws NullPointerException before TypeUtils sees it; rawType and hash both come
     * from the canonical type, not from the argument.
     */
    private TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = TypeUtils.canonicalize(type);
        this.rawType = TypeUtils.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static TypeToken fromClass(Class cls) {
        return new TypeToken(cls);
    }

    public static TypeToken fromType(Type type) {
        return new TypeToken(type);
    }

    public final Class getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof TypeToken) && TypeUtils.equals(this.type, ((TypeToken) obj).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(this.type);
    }
}
