/*
 * Growable char array used like a string builder: append doubles the capacity when full, setLength
 * truncates or pads with zero chars, and toString builds a string from the first length chars.
 */
package app.geometry;

public final class CharBuffer {

  public char[] charBuffer = new char[8];
  public int length = 0;

  public final void append(char c) {
    if (length >= charBuffer.length) {
      int l = charBuffer.length;
      while (length >= l) {
	l *= 2;
      }
      char[] nc = new char[l];
      for (int i=0; i<length; i++) nc[i] = charBuffer[i];
      charBuffer = nc;
    }
    charBuffer[length] = c;
    length ++;
  }
  
  public final void setLength(int l) {
    if (l < length) {
      length = l;
    } else
      while (l > length) {
	append((char)0);
      }
  }

  public final String toString() {
    return new String(charBuffer,0,length);
  }

}
