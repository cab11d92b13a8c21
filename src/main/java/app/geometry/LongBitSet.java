/*
 * A bit set in 64-bit words: bit i lives in word i>>6 at position i&63. Reads beyond the array
 * report false. equals treats missing high words as zero, so sets of different lengths can be
 * equal.
 */
package app.geometry;

/**
* A set of bits stored in 64-bit words.
**/
public final class LongBitSet
implements Cloneable
{
public long bits[];


public LongBitSet() {
this(64);
}

/**
 * Uses the given array directly as storage.
 */
public LongBitSet(long theBits[]) {
bits = theBits;
}


public LongBitSet(int i) {
// Allocates just enough words for i bits. For example, 64 gives (63>>6)+1 = 1 word and 65 gives 2.
bits = new long[(i-1>>6)+1];
}

private final long bitMask(int i) {
return 1L << (i & 0x3f);
}

/**
 * The word array is copied, so the clone and this set change independently.
 */
public final Object clone () {
try {
LongBitSet bitset = (LongBitSet)super.clone();
bitset.bits = new long[bits.length];
System.arraycopy(bits,0,bitset.bits,0,bits.length);
return ((Object) (bitset));
}
catch(CloneNotSupportedException _ex) {
throw new InternalError();
}
}

/**
 * Tests all 64 positions of each non-zero word; zero words are skipped.
 */
public final int cardinality () {
int i = 0;
for (int j = bits.length-1; j>=0; j--) {
long l = bits[j];
if (l!=0L) {
for (int k = 63; k>=0; k--) {
if ((l & 1L << k) != 0L) i++;
}
}
}
return i;
}


/**
 * Compares the shared prefix first, then requires every extra word of the longer array to be zero.
 */
public final boolean equals(Object bitset) {
if (bitset!=null && bitset instanceof LongBitSet) {
int i = Math.min(bits.length,((LongBitSet)bitset).bits.length);
for (int k = i; k-- > 0;) {
if (bits[k]!=((LongBitSet)bitset).bits[k])
return false;
}
if (bits.length>i) {
for (int j=bits.length; j-->i;) {
if (bits[j]!=0L)
return false;
}
} 
if (((LongBitSet)bitset).bits.length>i) {
for (int k=((LongBitSet)bitset).bits.length; k-->i;) {
if (((LongBitSet)bitset).bits[k]!=0L) {
return false;
}
}
}
return true;
} else {
return false;
}
}

/**
* Returns true if the bit is set.
**/
public final boolean get(int i) {
int j;
if ((j = wordIndex(i))>= bits.length) return false;
if ((bits[j] & bitMask(i)) != 0L) {
return true;
} else {
return false;
}
}


/**
 * Indices come out in ascending order, in an array sized by cardinality.
 */
public final int[] toIndices() {
int[] key = new int[cardinality()];
int k = 0;
for (int i = 0; i < bits.length << 6; i++) {
if (get(i)) {
key[k++] = i;
}
}
return key;
}


public final String toString () {
return join(",");
}

/**
* Joins the indices of all set bits with the given delimiter.
**/
public final String join(String s) {
// For bits 1 and 5 with "," the result is "1,5". An empty set gives "".
String CVS = "";
for (int i = 0; i < (bits.length << 6); i++) {
if (get(i)) {
if (CVS.length()>0) CVS+=s;
CVS += i;
}
}
return CVS;
}

/**
* Returns the index of the word holding bit i.
**/
private final int wordIndex(int i) {
return i >> 6;
}
}
