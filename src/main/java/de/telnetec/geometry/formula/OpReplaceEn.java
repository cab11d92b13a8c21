/*
 * Applies several text replacements in one left-to-right pass. The right operand is a list of
 * [from, to] text pairs. At each step, the earliest occurrence of any from text after the last
 * insertion is replaced by its partner. findFirstMatch reports each match through the fields
 * matchPos and pairIndex, which evaluate reads right after every call.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.StringValue;

import java.util.Vector;

public class OpReplaceEn extends BaseExpression {
    /**
     * Both are set by findFirstMatch: the position of the chosen match or -1, and the index of the
     * pair it came from.
     */
    public int matchPos, pairIndex;
    
    public final Value evaluate() {
        if ((left == null) || (right == null))
            return null;
        
        Value source = left.evaluate();
        Value pairList = right.evaluate();
        
        Vector pairsIn = new Vector();
        Vector pairsOut = new Vector();
        
        if ( (source==null || source.getKind()!=13) ||
                (pairList==null || pairList.getKind()!=14) )
            return null;
        
        String text = ((StringValue)source).text;
        GeoList list = (GeoList) pairList;
        // Elements that are not two-element lists of kind 13 values are skipped, so pairsIn and
        // pairsOut stay aligned by index.
        for (int i=0;i<list.size();i++) {
            Value elem = (Value) list.get(i);
            if (elem.getKind()==14) {
                GeoList item = (GeoList) elem;
                if (item.size()==2) {
                    Value a = (Value)item.get(0);
                    Value b = (Value)item.get(1);
                    if (a.getKind()==13 && b.getKind()==13) {
                        pairsIn.addElement(((StringValue)a).text);
                        pairsOut.addElement(((StringValue)b).text);
                    }
                }
            }
        }

        // now, the actual replacing..
        String s = text;
        int lastPos = 0;

        // With the pairs [["ab","x"],["b","y"]] on "abb", "ab" at 0 gives "xb", then "b" at 1
        // gives "xy".
        String match = findFirstMatch(s, pairsIn, 0);
        
        while (matchPos!=-1) {
            s = s.substring(0, matchPos) + ((String)pairsOut.elementAt(pairIndex)) + s.substring(matchPos + match.length(), s.length());
            // Scanning restarts after the inserted text, so a replacement is never itself
            // replaced.
            lastPos = matchPos + ((String)pairsOut.elementAt(pairIndex)).length();

            match = findFirstMatch(s, pairsIn, lastPos);
        }
            
        StringValue outText = newGroup();
        outText.text = s;
        return outText;
    }

    
    /**
     * Returns the from text whose first occurrence at or after lastPos comes earliest. On a tie
     * the pair listed first wins, since only a strictly smaller position displaces it. Empty texts
     * are ignored. With no match it returns "" and leaves matchPos and pairIndex at -1.
     */
    private String findFirstMatch(String in, Vector pairs, int lastPos) {
        String bestMatch = "";
        int matchpos = -1;
        pairIndex = -1;
        
        for (int i=0; i<pairs.size(); i++) {
            String s = (String) pairs.elementAt(i);
            int pos;
            if (s.length()>0 && (pos = in.indexOf(s, lastPos))!=-1) {
                if (matchpos==-1) {
                    matchpos = pos;
                    bestMatch = s;
                    pairIndex = i;
                } else if (pos<matchpos) {
                    matchpos = pos;
                    bestMatch = s;
                    pairIndex = i;
                }
            }
        }
        
        matchPos = matchpos;
        return bestMatch;
    }
    
}
