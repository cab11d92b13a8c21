/*
 * Wraps a string as a key that caches its hash at construction and compares by identity of the
 * interned name, counting only objects whose runtime class is exactly this one, which is looked up
 * once and cached.
 */
package C;

public final class i
{
  public int hash;
  public String name;
  public static Class cachedClass;
  
  public i(String str)
  {
    name = str.intern();
    hash = str.hashCode();
  }
  
  public final int hashCode()
  {
    return hash;
  }
  
  public final boolean equals(Object o)
  {
    if (this == o) return true;
    // names are interned, so identity comparison suffices
    return (o != null) && ((cachedClass == null ? (cachedClass = loadClass("C.i")) : cachedClass) == o.getClass()) && (name == ((i)o).name);
  }
  
  public static final Class loadClass(String str)
  {
    try
    {
      return Class.forName(str);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
