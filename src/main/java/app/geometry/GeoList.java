/*
 * Holds a list value whose entries are read as Value objects, such as complex numbers, nested
 * lists or geometric elements, and geometric elements are replaced by their owner before
 * arithmetic. A list of equal-length lists of complex numbers acts as a matrix: getInnerSize
 * checks the shape, and transpose, minor, the determinant, row and column access and the static
 * multiply all build on it. Lists of two or three complex numbers convert into per-instance Vec2
 * and Vec scratch objects through resolve, asLine and asTriangle, so an object returned by one
 * call is overwritten by the next. Element-wise add, subtract and dot product, and in-place
 * scaling, recurse into nested lists.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entries are stored untyped and cast to Value, GeoList or Complex on read, so a foreign object in
 * the list throws ClassCastException at that cast.
 */
public final class GeoList extends ArrayList implements Value,Evaluable,ListValue {
	
	/**
	 * Copied into the tag of the Vec returned by resolve and asTriangle, and into the copy made by
	 * simplify.
	 */
	public int flags=0;
	
	/**
	 * Stays null until getOrCreateMap first runs, so callers of getMap must handle null.
	 */
	public HashMap properties=null;
	
	/**
	 * Scratch object created on first use by ensureVec and handed out by several methods, so
	 * callers that keep a result must copy it first.
	 */
	private Vec vecTmp;
	
	private Vec2 vec2Tmp;
	
	public final HashMap getOrCreateMap() {
	    if (properties==null) {
	        properties=new HashMap();
	    }
	    return properties;
	}
	public final HashMap getMap() { return properties; }
	
	/**
	 * An empty list counts as all complex, because the loop never runs.
	 */
	public final boolean isAllComplex() {
		for (int i=0; i<size(); i++) {
			Value g=(Value)get(i);
			if ( (g==null) || (g.getKind()!=2) ) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Besides the rectangular shape, every entry of every row must be complex; a list of empty
	 * lists has inner size 0 and passes.
	 */
	public final boolean isMatrix() {
		int innerSize=getInnerSize();
		if (innerSize==-1) {
			return false;
		}
		int n=size();
		for (int i=0; i<n; i++) {
			GeoList l1=(GeoList)get(i);
			for (int j=0; j<innerSize; j++) {
				Value g=(Value)l1.get(j);
				if ( (g==null) || (g.getKind()!=2) ) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Gives the common row length, or -1 if the list is empty, any entry is not a list, or two
	 * rows differ. Example: ((1,2),(3,4)) gives 2, while ((1),(2,3)) gives -1 at the second row.
	 */
	public final int getInnerSize() {
		int innerSize=-1;
		for (int i=0; i<size(); i++) {
			Value g=(Value)get(i);
			if ( (g==null) || (g.getKind()!=14) ) {
				return -1;
			} else {
				if (innerSize==-1) {
					innerSize=((GeoList)g).size();
				} else {
					if (innerSize!=((GeoList)g).size()) {
						return -1;
					}
				}
			}
		}
		return innerSize;
	}
	/**
	 * Returns null unless the list is rectangular; the new rows hold the same entry objects as the
	 * old ones.
	 */
	public final GeoList transpose() {
		int innerSize=getInnerSize();
		if (innerSize==-1) {
			return null;
		}
		int n=size();
		GeoList res=new GeoList();
		for (int i=0; i<innerSize; i++) {
			GeoList l=new GeoList();
			for (int j=0; j<n; j++) {
				l.add(((GeoList)get(j)).get(i));
			}
			res.add(l);
		}
		return res;
	}
	public final GeoList toColumnVectors() {
		int n=size();
		GeoList res=new GeoList();
		for (int i=0; i<n; i++) {
			GeoList l1=new GeoList();
			l1.add(get(i));
			res.add(l1);
		}
		return res;
	}
	public final GeoList asSingleton() {
		GeoList l=new GeoList();
		l.add(this);
		return l;
	}
	/**
	 * Indices are zero-based and the sizes are taken as given, so a size beyond the real shape
	 * throws IndexOutOfBoundsException.
	 */
	public final GeoList minor(int i0, int j0, int size0, int size1) {
		GeoList res=new GeoList();
		for (int i=0; i<size0; i++) {
			if (i==i0) {
				continue;
			}
			GeoList v0=new GeoList();
			for (int j=0; j<size1; j++) {
				if (j==j0) {
					continue;
				}
				v0.add(((GeoList)get(i)).get(j));
			}
			res.add(v0);
		}
		return res;
	}
	/**
	 * Converts one-based indices to zero-based. Example: cofactor(1,2) on a 3x3 list keeps rows 1
	 * and 2 and columns 0 and 2.
	 */
	public final GeoList cofactor(int i1, int j1) {
		int i0=i1-1;
		int j0=j1-1;
		int size0=size();
		int size1=getInnerSize();
		if (size1==-1) {
			return null;
		}
		if ( (j0>=0) && (j0<size1) && (i0>=0) && (i0<size0) ) {
			return minor(i0, j0, size0, size1);
		}
		return null;
	}
	public final Complex determinant() {
		if  (isMatrix()) {
			int size0=size();
			int size1=getInnerSize();
			if (size0==size1) {
				return determinantExpansion(size0);
			}
		}
		return null;
	}
	/**
	 * Expands along the first column with signs +,-,+..., recursing on each minor, so the work
	 * grows factorially with size. Example ((a,b),(c,d)): a*det((d)) - c*det((b)) = ad - cb.
	 */
	public final Complex determinantExpansion(int size) {
		Complex value=new Complex();
		Complex cmp=new Complex();
		int sign=1;
		if (size==1) {
			// The one-by-one case hands back the stored Complex itself rather than a new one.
			return (Complex)((GeoList)get(0)).get(0);
		}
		for (int i=0; i<size; i++) {
			GeoList l=minor(i, 0, size, size); 
			cmp.setProduct((Complex)((GeoList)get(i)).get(0), l.determinantExpansion(size-1)).scale(sign);
			sign=sign*(-1);
			value.add(cmp);
		}
		value=(Complex)value.simplify(); 
		return value;
	}
	/**
	 * Shared by every call to multiply on every instance, so each result is taken from sumTmp
	 * through simplify before the next step resets it.
	 */
	public static Complex sumTmp=new Complex();
	public static Complex termTmp=new Complex();
	/**
	 * Tries four shapes in order: two equal-length complex vectors give an unconjugated sum of
	 * products, then matrix times vector, vector times matrix, and matrix times matrix; anything
	 * else gives null. A matrix never passes isAllComplex, so the first case only catches plain
	 * vectors.
	 */
	public static final ListValue multiply(GeoList l1, GeoList l2) {
		if ( (l1.size()==l2.size()) && (l1.isAllComplex()) && (l2.isAllComplex()) ) {
			sumTmp.setComponents(0.0, 0.0);
			int n=l1.size();
			for (int i=0; i<n; i++) {
				termTmp.setProduct((Complex)l1.get(i), (Complex)l2.get(i));
				sumTmp.add(termTmp);
			}
			Complex ret=(Complex)sumTmp.simplify(); 
			return ret;
		}
		if ( (l1.isMatrix()) && (l2.isAllComplex()) && (l1.getInnerSize()==l2.size()) ) {
			int n=l1.size();
			int m=l2.size();
			GeoList ret=new GeoList();
			for (int i=0; i<n; i++) {
				sumTmp.setComponents(0.0, 0.0);
				for (int j=0; j<m; j++) {
					Complex a=(Complex)((GeoList)l1.get(i)).get(j);
					Complex b=(Complex)l2.get(j);
					termTmp.setProduct(a, b);
					sumTmp.add(termTmp);
				}
				ret.add(sumTmp.simplify());
			}
			return ret;
		}
		// Vector times matrix: entry i sums l1[j]*l2[j][i] over the rows j, giving one value per
		// column of l2.
		if ( (l2.isMatrix()) && (l1.isAllComplex()) && (l1.size()==l2.size()) ) {
			int m=l2.getInnerSize();
			int n=l1.size();
			GeoList ret=new GeoList();
			for (int i=0; i<m; i++) {
				sumTmp.setComponents(0.0, 0.0);
				for (int j=0; j<n; j++) {
					Complex a=(Complex)((GeoList)l2.get(j)).get(i);
					Complex b=(Complex)l1.get(j);
					termTmp.setProduct(a, b);
					sumTmp.add(termTmp);
				}
				ret.add(sumTmp.simplify());
			}
			return ret;
		}
		if ( (l1.isMatrix()) && (l2.isMatrix()) && (l1.getInnerSize()==l2.size()) ) {
			int m=l2.getInnerSize();
			int n=l1.size();
			int f=l2.size();
			GeoList ret=new GeoList();
			for (int i=0; i<n; i++) {
				GeoList row=new GeoList();
				for (int j=0; j<m; j++) {
					sumTmp.setComponents(0.0, 0.0);
					for (int k=0; k<f; k++) {
						Complex a=(Complex)((GeoList)l1.get(i)).get(k);
						Complex b=(Complex)((GeoList)l2.get(k)).get(j);
						termTmp.setProduct(a, b);
						sumTmp.add(termTmp);
					}
					row.add(sumTmp.simplify());
				}
				ret.add(row);
			}
			return ret;
		}
		return null;
	}
	/**
	 * Row index is one-based; returns null for a non-rectangular list or an index outside
	 * 1..size().
	 */
	public final GeoList getRow(int i1) {
		int i=i1-1;
		int m=getInnerSize();
		if (m==-1) {
			return null;
		}
		if ( (i>=size()) || (i<0) ) {
			return null;
		}
		GeoList row=new GeoList();
		for (int j=0; j<m; j++) {
			row.add(((GeoList)get(i)).get(j));
		}
		return row;
	}
	/**
	 * Column index is one-based and must lie within 1..inner size; each entry of the result is the
	 * same object as in its row.
	 */
	public final GeoList getColumn(int j1) {
		int j=j1-1;
		int m=getInnerSize();
		if (m==-1) {
			return null;
		}
		int n=size();
		if ( (j>=m) || (j<0) ) {
			return null;
		}
		GeoList col=new GeoList();
		for (int i=0; i<n; i++) {
			col.add(((GeoList)get(i)).get(j));
		}
		return col;
	}
	private void ensureVec2() {
		if (vec2Tmp==null) {
			vec2Tmp=new Vec2();
		}
	}
	private void ensureVec() {
		if (vecTmp==null) {
			vecTmp=new Vec();
		}
	}
	public final boolean isTwoOrThreePoints() {
		if (size()==2) {
			Value g1=(Value)get(0);
			Value g2=(Value)get(1);
			if ( (g1==null) || (g1.getKind()!=2) 
			  || (g2==null) || (g2.getKind()!=2) ) {
				return false;
			}
			return true;
		}
		if (size()==3) {
			Value g1=(Value)get(0);
			Value g2=(Value)get(1);
			Value g3=(Value)get(2);
			if ( (g1==null) || (g1.getKind()!=2) 
			  || (g2==null) || (g2.getKind()!=2)
			  || (g3==null) || (g3.getKind()!=2) ) {
				return false;
			}
			return true;
		}
		return false;		
	}
	
	/**
	 * Returns this unchanged unless the list has exactly two or three complex entries. Example:
	 * (1+2i, 3+4i) fills vec2Tmp from the components 1, 2, 3 and 4.
	 */
	public final Value resolve() {
		if (size()==2) {
			Value g1=(Value)get(0);
			Value g2=(Value)get(1);
			if ( (g1==null) || (g1.getKind()!=2) 
			  || (g2==null) || (g2.getKind()!=2) ) {
				return this;
			}
			ensureVec2();
			vec2Tmp.setAll(((Complex)g1).re, ((Complex)g1).im, ((Complex)g2).re, ((Complex)g2).im);
			
			return vec2Tmp;
		}
		if (size()==3) {
			Value g1=(Value)get(0);
			Value g2=(Value)get(1);
			Value g3=(Value)get(2);
			if ( (g1==null) || (g1.getKind()!=2) 
			  || (g2==null) || (g2.getKind()!=2)
			  || (g3==null) || (g3.getKind()!=2) ) {
				return this;
			}
			ensureVec();
			vecTmp.set(((Complex)g1).re, ((Complex)g1).im, 
			         ((Complex)g2).re, ((Complex)g2).im,
			         ((Complex)g3).re, ((Complex)g3).im);
			vecTmp.tag=flags;
			return vecTmp;
		}
		return this;
	}
	public final boolean isTriangle() {
		if (size()==3) {
			Value p1=(Value)get(0);
			Value p2=(Value)get(1);
			Value p3=(Value)get(2);
			if ( (p1==null) || (p1.getKind()!=2) ||
			     (p2==null) || (p2.getKind()!=2) ||
				 (p3==null) || (p3.getKind()!=2) ) {
				return false;
			}
			return true;
		}
		return false;
	}
	public final boolean isLine() {
		if (size()==2) {
			Value p1=(Value)get(0);
			Value p2=(Value)get(1);
			if ( (p1==null) || (p1.getKind()!=2) ||
			     (p2==null) || (p2.getKind()!=2) ) {
				return false;
			}
			return true;
		}
		return false;		
	}
	/**
	 * Returns the same scratch Vec as resolve, so the returned object changes on the next call.
	 * A point [x, y] gives its homogeneous (x, y, 1), marked as a point.
	 */
	public final Vec asTriangle() {
		// A two-point list goes through asLine first, which also overwrites vec2Tmp.
		if (isLine()) {
			ensureVec();
			return vecTmp.set(asLine());
		}
		if (size()==3) {
			Value p1=(Value)get(0);
			Value p2=(Value)get(1);
			Value p3=(Value)get(2);
			if ( (p1==null) || (p1.getKind()!=2) ||
			     (p2==null) || (p2.getKind()!=2) ||
				 (p3==null) || (p3.getKind()!=2) ) {
				return null;
			}
			ensureVec();
			vecTmp.set(((Complex)p1).re, ((Complex)p1).im,
			         ((Complex)p2).re, ((Complex)p2).im,
			         ((Complex)p3).re, ((Complex)p3).im);
			vecTmp.tag=flags;
			return vecTmp;
		}
		return null;		
	}
	public final Vec2 asLine() {
		if (size()==2) {
			Value p1=(Value)get(0);
			Value p2=(Value)get(1);
			if ( (p1==null) || (p1.getKind()!=2) ||
			     (p2==null) || (p2.getKind()!=2) ) {
				return null;
			}
			ensureVec2();
			vec2Tmp.setAll(((Complex)p1).re, ((Complex)p1).im, ((Complex)p2).re, ((Complex)p2).im);
			return vec2Tmp;
		}
		return null;		
	}
	public final GeoList asVector() { return this; }
	/**
	 * Compares lists lexicographically with valuesEqual and lessThan; a proper prefix is less.
	 * Example: (1,2) against (1,2,0) stops at i=2, where the left list has ended, so the result is
	 * true.
	 */
	public final boolean isLess(Value g) {
		if (g.getKind()!=14) {
			// not a list: use the general ordering
			return ValueCompare.lessThan(this, g);
		}
		int i=0;
		GeoList l1=this;
		GeoList l2=(GeoList)g;
		int s1=l1.size();
		int s2=l2.size();
		// advance until two values differ
		while ( (i<s1) && (i<s2) && (ValueCompare.valuesEqual((Value)l1.get(i), (Value)l2.get(i))) ) {
			i++;
		}
		if ( (i==s1) && (i<s2) ) {
			// left list has ended: less
			return true;
		}
		if ( (i==s2) && (i<s1) ) {
			// right list has ended: left list is greater
			return false;
		}
		if ( (i==s1) && (i==s2) ) {
			// both are equal: not less
			return false;
		}
		return ValueCompare.lessThan((Value)l1.get(i), (Value)l2.get(i));
	}
	// kinds used here: 2 complex number, 11 geometric element, 14 list
	public final int getKind() {
		return 14;
	}
	public final boolean isNumeric() {
		return false;
	}
	/**
	 * Joins the entries' text with commas inside parentheses and writes ___ for a null entry, so a
	 * list of 1 and null reads (1,___) if the first entry prints as 1.
	 */
	public final String asText() {
		StringBuffer lin=new StringBuffer();
		lin.append("(");
		for (int i=0; i<size(); i++) {
			Value g=(Value)get(i);
			if (g!=null) {
				lin.append(g.asText());
			} else {
				lin.append("___");
			}
			if (i<size()-1) {
				lin.append(",");
			}
		}
		lin.append(")");
		return lin.toString();
	}

	/**
	 * Requires equal sizes and valuesEqual for each pair at the same index.
	 */
	public final boolean equalsList(GeoList l) {
		int s1=size();
		int s2=l.size();
		if (s1!=s2) {
			return false;
		}
		if ( (s1==0) && (s2==0) ) {
			return true;
		}
		int i=0;
		while (i<size()) {
			Value g1=(Value)get(i);
			Value g2=(Value)l.get(i);
			if (!ValueCompare.valuesEqual(g1, g2)) {
				return false;
			}
			i++;
		}
		return true;		
	}
	/**
	 * Mutates in place: a geometric element is replaced in this list by its owner, which may leave
	 * a null slot, and then nested lists and complex entries are multiplied by with.
	 */
	public final GeoList multiplyAll(Complex with) {
		for (int i=0; i<this.size(); i++) {
			Value g=(Value)this.get(i);
			if (g!=null) {
			    if (g.getKind()==11) {
			        // resolve
			        Value g2=((PGElement)g).getOwner();
			        this.set(i, g2);
					g=g2;
			    }
			    if (g!=null) {
		    		if (g.getKind()==14) {
		    			((GeoList)g).multiplyAll(with);
		    		}
		    		if (g.getKind()==2) {
		    			((Complex)g).multiply(with);
		    		}
			    }
			}
		}
		return this;
	}

	/**
	 * Builds a new list the same size as the inputs; a null, a mixed kind or an owner that
	 * resolves to null gives a null slot, and nested lists with different sizes give a null entry.
	 * Resolved owners are not written back into l1 or l2.
	 */
	public final static GeoList addLists(GeoList l1, GeoList l2) {
		if (l1.size()!=l2.size()) {
			return null;
		}
		GeoList ret=new GeoList();
		for (int i=0; i<l1.size(); i++) {
			Value g1=(Value)l1.get(i);
			Value g2=(Value)l2.get(i);
			if ( (g1!=null) && (g2!=null) ) {
			    if (g2.getKind()==11) {
			        // resolve
			        g2=((PGElement)g2).getOwner();
			    }
			    if (g1.getKind()==11) {
			        // resolve
			        g1=((PGElement)g1).getOwner();
			    }
			    if ( (g1!=null) && (g2!=null) ) {
			        if ( (g2.getKind()==2) && (g1.getKind()==2) ) {
						Complex c=new Complex();
						c.setSum((Complex)g2, (Complex)g1);
						ret.add(c);
					} else if ( (g2.getKind()==14) && (g1.getKind()==14) ) {
						ret.add(addLists((GeoList)g2, (GeoList)g1));
					} else {
						ret.add(null);
					}
			    }  else {
			        ret.add(null);
			    }
			} else {
				ret.add(null);
			}
		}
		return ret;
	}
	
	public static Complex diffTmp=new Complex();
	/**
	 * Sums conj(g1)*g2 over the entries, recursing into nested lists. Example: g1=1+2i, g2=3 adds
	 * (1-2i)*3 = 3-6i. Any null, mixed kind or size mismatch makes the whole result null.
	 */
	public final static Complex dotProduct(GeoList l1, GeoList l2) {
		if (l1.size()!=l2.size()) {
			return null;
		}
		Complex res=new Complex(0.0);
		for (int i=0; i<l1.size(); i++) {
			Value g1=(Value)l1.get(i);
			Value g2=(Value)l2.get(i);
			if ((g1==null) || (g2==null)) {
				return null;
			}
			if (g2.getKind()==11) {
			    // resolve
			    g2=((PGElement)g2).getOwner();
			}
			if (g1.getKind()==11) {
			    // resolve
			    g1=((PGElement)g1).getOwner();
			}
			if ( (g1==null) || (g2==null) ) {
			    return null;
			}
			
			if ( (g2.getKind()==2) && (g1.getKind()==2) ) {
				// diffTmp is shared by all calls; its value is added into res right away.
				diffTmp.setComponents(((Complex)g1).re, -((Complex)g1).im).multiply((Complex)g2);
				res.add(diffTmp);
			} else if ( (g2.getKind()==14) && (g1.getKind()==14) ) {
				Complex l3=dotProduct((GeoList)g1, (GeoList)g2);
				if (l3==null) {
					return null;
				}
				res.add(l3); 
			} else {
				return null;
			}
		}
		return res;
	}
	
	/**
	 * Same rules as addLists, but each slot is g1 minus g2.
	 */
	public final static GeoList subtractLists(GeoList l1, GeoList l2) {
		if (l1.size()!=l2.size()) {
			return null;
		}
		GeoList ret=new GeoList();
		for (int i=0; i<l1.size(); i++) {
			Value g1=(Value)l1.get(i);
			Value g2=(Value)l2.get(i);
			if ( (g1!=null) && (g2!=null) ) {
			    if (g1.getKind()==11) {
			        // resolve
			        g1=((PGElement)g1).getOwner();
			    }
			    if (g2.getKind()==11) {
			        // resolve
			        g2=((PGElement)g2).getOwner();
			    } 
				if ( (g1!=null) && (g2!=null) ) {
				    if ( (g1.getKind()==2) && (g2.getKind()==2) ) {
					Complex c=new Complex();
					c.setDifference((Complex)g1, (Complex)g2);
					ret.add(c);
				} else if ( (g1.getKind()==14) && (g2.getKind()==14) ) {
					ret.add(subtractLists((GeoList)g1, (GeoList)g2));
				} else {
					ret.add(null);
				}
				}
				else {
				    ret.add(null);
				}
			} else {
				ret.add(null);
			}
		}
		return ret;
	}
	/**
	 * In-place counterpart of multiplyAll that divides complex entries by the given value.
	 */
	public final GeoList divideAll(Complex by) {
		for (int i=0; i<this.size(); i++) {
			Value g=(Value)this.get(i);
			if (g!=null) {
			    if (g.getKind()==11) {
			        Value g2=((PGElement)g).getOwner();
			        this.set(i, g2);
			        g=g2;
			    } 
			    if (g!=null) {
		    		if (g.getKind()==14) {
		    			((GeoList)g).divideAll(by);
		    		}
		    		if (g.getKind()==2) {
		    			((Complex)g).divide(by);
		    		}
			    }
			}
		}
		return this;
	}
	/**
	 * Adds normSquared of each complex entry, recurses into nested lists, and skips nulls and
	 * other kinds.
	 */
	public final double sumValues() {
		double sum=0;
		for (int i=0; i<this.size(); i++) {
			Value g=(Value)this.get(i);
			if (g!=null) {
				switch (g.getKind()) {
				case 2:
					sum=sum+((Complex)g).normSquared();
					break;
				case 14:
					sum=sum+((GeoList)g).sumValues();
					break;
				default:
				}
			}
		}
		return sum;
	}
	/**
	 * Returns a new list of ValueNode.copyOf results for each entry and keeps flags, leaving this
	 * list unchanged.
	 */
	public final Value simplify() {
		GeoList li=new GeoList();
		int n=size();
		for (int i=0; i<n; i++) {
			Value g=(Value)get(i);
			li.add(app.geometry.ValueNode.copyOf(g));
		}
		li.flags=flags;
		return li;
	}
	/**
	 * Replaces all entries with three Complex values built from the given reals.
	 */
	public final void setFromReals(double r1, double r2, double r3) {
		this.clear();
		this.add(new Complex(r1));
		this.add(new Complex(r2));
		this.add(new Complex(r3));
	}
	public final void setFromVec(Vec v) {
		this.clear();
		this.add(new Complex(v.re1, v.im1));
		this.add(new Complex(v.re2, v.im2));
		this.add(new Complex(v.re3, v.im3));
	}
	/**
	 * Leaves n untouched unless the list is a two-point line or a three-point triangle.
	 */
	public final void toVec(Vec n) {
		if (isLine()) {
			Vec2 l=asLine();
			// If any of the four line components reaches 3000 in magnitude, n gets the fixed
			// values 3000, 3000, 1 instead.
			if ( (Math.abs(l.real1)<3000) && (Math.abs(l.imag1)<3000)
			  && (Math.abs(l.real2)<3000) && (Math.abs(l.imag2)<3000) ) {
				n.set(l.real1, l.imag1, -l.real2, -l.imag2, 1.0, 0.0);				
			} else {
				n.setValues(3000.0, 3000.0, 1.0);				
			}
		} else if (isTriangle()) {
			n.copyFrom(asTriangle());
		}
	}
}
