/*
 * Holds geometry elements in twelve lazily created Vectors, one per element category, chosen by
 * the first matching instanceof test in add. Typed getters and counters read one bucket each,
 * while get, toArray, describe and size walk the buckets in index order, so the flat order is
 * bucket by bucket and, within a bucket, by insertion. Segments are not a bucket of their own:
 * they are found by scanning the line bucket. snapshot copies the bucket Vectors but shares the
 * elements.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;

import java.util.Vector;

public class ElementStore {
	private int initialCapacity;

	public ElementStore() {this(10);}
	public ElementStore(int foo) {
		initialCapacity=foo;
	}
	/**
	 * Index 0 points, 1 lines, 2 loci, 3 ConicElement2, 4 polygons, 5 CircleElement, 7 texts, 8
	 * handles, 9 BasisPG, 10 PGTG, 11 everything else.
	 */
	public Vector[] buckets = new Vector[12];
	/**
	 * Returns null both for a bucket that was never created and for an index past its end; a
	 * negative index still throws from Vector.
	 */
	public final PGElement elementAt2(int number, int i) {
		Vector el; int n;
		return ((el=buckets[number])!=null && i<(n=el.size()))
				?(PGElement)el.elementAt(i)
				:null;
	}

	public final FreePointElement getPoint(int i) {
		return (FreePointElement)elementAt2(0,i);
	}

	public final CircleElement getConic(int i) {
		return (CircleElement)elementAt2(5,i);
	}

	public final LineElement getLine(int i) {
		return (LineElement)elementAt2(1,i);
	}
	/**
	 * j is zero-based among SegmentElements only: with lines [L, S1, L, S2], getSegment(1) finds
	 * the second match at line index 3 and returns S2.
	 */
	public final SegmentElement getSegment(int j) {
		int count=0;
		for (int i=0; i<countLines(); i++) {
			if (getLine(i) instanceof SegmentElement) {	
				count++;
				if (count==j+1) return (SegmentElement)getLine(i);
			}
		}
		return null;
	}

	public final ConicElement2 getNumber(int i) {
		return (ConicElement2)elementAt2(3,i);
	}

	public final LocusSettings getLocus(int i) {
		return (LocusSettings)elementAt2(2,i);
	}

	public final PolyElement getPolygon(int i) {
		return (PolyElement)elementAt2(4,i);
	}

	public final TextElement getText(int i) {
		return (TextElement)elementAt2(7,i);
	}
	public final PGElement getRaw(int i) {
		return elementAt2(11,i);
	}
	public final ComparableVectorElement getHandle(int i) {
		return (ComparableVectorElement)elementAt2(8, i);
	}
	public final PGTG getTrace(int i) {
		return (PGTG)elementAt2(10, i);
	}

	
	public final void clearAll() {
		Vector el;
		for (int i=0; i<buckets.length; i++) {
			if ((el=buckets[i])!=null) {
				el.removeAllElements();
			}
		}
	}
	/**
	 * The order of the tests decides the bucket for an element matching several types; a
	 * FreePointElement that is also a LineElement goes to bucket 0.
	 */
	public final void add(PGElement di) {
		if (di instanceof FreePointElement) {
			addToBucket(0,di);
		} else 
		if (di instanceof LineElement) {
			addToBucket(1,di);
		} else
		if (di instanceof CircleElement) {
			addToBucket(5,di);
		} else
		if (di instanceof LocusSettings) {
			addToBucket(2,di);
		} else
		if (di instanceof PolyElement) {
			addToBucket(4,di);
		} else
		if (di instanceof ConicElement2) {
			addToBucket(3,di);
		} else
		if (di instanceof BasisPG) {
			addToBucket(9,di);
		} else 
		if (di instanceof ComparableVectorElement) {
			addToBucket(8,di);
		} else
		if (di instanceof PGTG) {
			addToBucket(10,di);
		} else
		if (di instanceof TextElement) {
			addToBucket(7,di);
		} else {
			addToBucket(11,di);
		}
	}
	
	private void addToBucket(int number, PGElement vec) {
	
		if (buckets[number]==null) buckets[number]=new Vector(initialCapacity);
		buckets[number].addElement(vec);
	}
	/**
	 * Stops after the first bucket that held the element, and removes only its first occurrence
	 * there.
	 */
	public final void remove(PGElement i) {
		for (int j=0; j<buckets.length; j++) {
			Vector v;
			if ((v=buckets[j])!=null) {
				if (v.removeElement(i)) return;
			}
		}
	}

	public final String describe() {
		StringBuffer s=new StringBuffer(30);
		s.append("("); boolean first=true;
		// The literal 12 matches the length of buckets.
		for (int j=0; j<12; j++) {
			Vector v;
			if ((v=buckets[j])!=null) {
				for (int i=0; i<v.size(); i++) {
					if (first) first=false; else s.append(",");
					s.append(v.elementAt(i));
				}
			}
		} 
		s.append(")");
		return s.toString();
	}

	/**
	 * Every slot is filled because the array is sized with size(), which sums the same buckets.
	 */
	public final PGElement[] toArray() {
		PGElement[] ret=new PGElement[size()];
		int i=0;
		for (int j=0; j<buckets.length; j++) {
			Vector v;
			if ((v=buckets[j])!=null) {
				for (int x=0; x<v.size(); x++) ret[i++]=(PGElement)v.elementAt(x);
			}
		}
		return ret;
	}
	/**
	 * @return the result of <code>findInnerText</code> on the only
	 * <code>TextElement</code>, or <code>null</code> if there is not exactly one.
	 */
	public final ConicElement2 getSingleLine() {
		if (countTexts()==1) {
			return getText(0).findInnerText();
		} else return null;
	}
	private int countBucket(int n) {
		Vector v;
		if ((v=buckets[n])==null) return 0; else return v.size();
	}
	public final int countPoints() {
		return countBucket(0); 	
	}

	public final int countLines() {
		return countBucket(1);
	}

	public final int countSegments() {
		int a=0;
		for (int i=0; i<countLines(); i++) {
			if (getLine(i) instanceof SegmentElement) a++;
		}
		return a;
	}

	public final int countConics() {
		return countBucket(5);
	}

	public final int countLoci() {
		return countBucket(2);
	}

	public final int countNumbers() {
		return countBucket(3);
	}

	public final int countPolygons() {
		return countBucket(4);
	}

	public final int countHandles() {
		return countBucket(8);
	}


	public final int countTraces() {
		return countBucket(10);
	}

	public final int countTexts() {
		return countBucket(7);
	}
	public final int countRaw() {
		return countBucket(11);
	}

	public final int size() {
		int a=0;
		for (int j=0; j<buckets.length; j++) {
			a=a+countBucket(j);
		}
		return a;
	}
	public final boolean contains(PGElement x) {
		for (int i=0; i<buckets.length; i++) {
			Vector v;
			if ((v=buckets[i])!=null) {
				if (v.contains(x)) return true;
			}
		}
		return false;
	}
	/**
	 * The index is flat across buckets: with 2 points and 3 lines, get(3) skips the 2 points,
	 * leaving 1, and returns lines element 1.
	 */
	public final PGElement get(int i) {
		for (int j=0; j<buckets.length; j++) {
			Vector v;
			if ((v=buckets[j])!=null) {
				if (i<v.size()) return (PGElement)v.elementAt(i); else i=i-v.size();
			}
		}
		return null;
	}		
	/**
	 * creates a copy of this ElementStore with cloned non-empty buckets.
	 * @return the new copy
	 */
	public final ElementStore snapshot() {
		// Vector.clone is shallow, so both stores share element objects; empty or missing buckets
		// stay null in the copy.
		ElementStore ret=new ElementStore(initialCapacity);
		for (int i=0; i<buckets.length;i++) {
			Vector v=null;
			if ((v=buckets[i])!=null&&!v.isEmpty()) {
				ret.buckets[i]=(Vector)v.clone();
			}
		}
		return ret;
	}
	/**
	 * Takes the last element of the highest-index bucket that exists, not the element added most
	 * recently overall.
	 */
	public final PGElement lastElement() {
		Vector v;
		for (int i=buckets.length-1;i>=0;i--) {
			if ((v=buckets[i])!=null) return (PGElement)v.lastElement();
		}
		return null;
	}
	public final PGElement getFirst() {
		return get(0);
	}
	public final boolean isEmpty() {
		if (size()==0) return true; else return false;
	}
	
	
}
