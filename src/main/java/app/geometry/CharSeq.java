/*
 * A case-aware character sequence whose text comes either from a String or from a char array with
 * a separate count. equals and hashCode both follow the CharMap's caseSensitive flag, and when it
 * is off they pass each character through foldCase, so equal sequences hash alike.
 */
package app.geometry;

public final class CharSeq {

  private char[] chars;
  private int charCount;
  private String text;

  private CharMap charMap;

  public CharSeq(CharMap charMap) {
    this.charMap = charMap;
  }

  public CharSeq(String string, CharMap charMap) {
    this.charMap = charMap;
    setText(string);
  }

  /**
   * A String, when set, wins over the array; setText and setChars each clear the other source.
   */
  private final char charAt(int i) {
    if (text != null) {
      return text.charAt(i);
    }
    return chars[i];
  }

  public final boolean equals(Object object) {
    if (!(object instanceof CharSeq)
	&& !(object instanceof String)) {
      return false;
    }
     CharSeq cs;
     // A String is wrapped with this sequence's CharMap, so this sequence's case rule decides the
     // comparison.
     if (object instanceof String) {
       cs = new CharSeq((String) object, charMap);
     } else {
       cs = (CharSeq) object;
     }
     int length = length();
     if (cs.length() != length) {
       return false;
    }
    if (charMap.caseSensitive) {
      for (int i = 0; i < length; i++) {
	if (charAt(i) != cs.charAt(i)) {
	  return false;
	}
      }
      return true;
    }
    for (int i = 0; i < length; i++) {
      if (charMap.foldCase(charAt(i))
	  != charMap.foldCase(cs.charAt(i))) {
	return false;
      }
    }
    return true;
  }

  public final int hashCode() {
    int hash = 0;
    int length = length();
    if (charMap.caseSensitive) {
      for (int i = 0; i < length; i++) {
	// Plain polynomial hash that may overflow and wrap. For "ab" it is 0·151 + 97 = 97, then
	// 97·151 + 98 = 14745.
	hash = hash * 151 + charAt(i);
      }
      return hash;
    }
     for (int i = 0; i < length; i++) {
	hash = hash * 151 + charMap.foldCase(charAt(i));
    }
     return hash;
  }

  private final int length() {
    if (text != null) {
      return text.length();
    }
    return charCount;
  }

  public final void setChars(char[] cs, int i) {
    // The array is stored, not copied, so later writes to it change this sequence; only the first
    // i characters count.
    chars = cs;
    charCount = i;
    text = null;
  }

  public final void setText(String str) {
    // charCount is left as it is; length() ignores it while text is set.
    text = str;
    chars = null;
  }

}
