/*
 * Combines two list operands into a result vector. Their flags decide which operand acts as the
 * line and which as the point. The point is multiplied by the euclidean matrix and crossed with
 * the line.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class ConnectorLine extends BaseExpression {
public Vec vector = new Vec();


public final Value evaluate() {
if (left!=null && right!=null) {
GeoList vec1 = (GeoList)evaluateOperand(left);
GeoList vec2 = (GeoList)evaluateOperand(right);
if (vec1!=null && vec2!=null) {
Vec line, point;
line = point = null;
int type1 = vec1.flags;
int type2 = vec2.flags;
// The seven handled pairs are (1,2), (2,1), (1,0), (2,0), (0,2), (0,1) and (0,0). For example,
// flags 2 and 1 make the right operand the line.
if (type1==1 && type2==2) {
line = vec1.asTriangle();
point = vec2.asTriangle();
}
if (type1==2 && type2==1) {
line = vec2.asTriangle();
point = vec1.asTriangle();
}
if (type1==1 && type2==0) {
line = vec1.asTriangle();
point = vec2.asTriangle();
}
if (type1==2 && type2==0) {
line = vec2.asTriangle();
point = vec1.asTriangle();
}
if (type1==0 && type2==2) {
line = vec1.asTriangle();
point = vec2.asTriangle();
}
if (type1==0 && type2==1) {
line = vec2.asTriangle();
point = vec1.asTriangle();
}
if (type1==0 && type2==0) {
line = vec1.asTriangle();
point = vec2.asTriangle();
}
// Unhandled pairs such as (1,1) or (2,2) leave both null and return null.
if (line==null || point==null) {
return null;
}
// The result is built in the field vector, which every call overwrites. It carries the union of
// both operands' flags.
vector.setProduct(((GeometryBase)GeometryBase.euclidean).matrix,point).cross(line).applyFlags(line.flags|point.flags);
vector.tag = 2;
return vector.asVector();
} else {
return null;
}
} else {
return null;
}
}
}
