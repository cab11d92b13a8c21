package app.geometry;

/**
 * Key of the logger table: a logger name with its hash code computed once.
 */
public final class InternedKey {
    public final String name;
    private final int hash;

    public InternedKey(String name) {
        this.name = name;
        this.hash = name.hashCode();
    }

    public final int hashCode() {
        return this.hash;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return (o instanceof InternedKey) && this.name.equals(((InternedKey) o).name);
    }
}
