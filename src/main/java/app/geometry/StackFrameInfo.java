/*
 * Captures one frame line from a Throwable's printed stack trace and parses class, method, file
 * and line number out of it on demand. The constructor prints the trace into a shared writer,
 * finds the last line naming the given class and keeps the text of the line after it in traceLine.
 * The getters cut their part out of traceLine, cache it in a transient field and answer "?" when
 * traceLine is null or a delimiter is absent.
 */
package app.geometry;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * Helper class for obtaining line numbers
 * and the like from an exception stack trace.
 */


public final class StackFrameInfo implements Serializable {

    /**
     * Only this field is serialized; the parsed parts are rebuilt from it after deserialization.
     */
    public String traceLine;
    
    public transient String className;
    public transient String fileName;
    public transient String methodName;
    public transient String lineNumber;

    /**
     * Shared by all instances, so the capture below is synchronized on it and the buffer is
     * cleared afterwards.
     */
    private static StringWriter stringBuffer=new StringWriter();
    private static PrintWriter printWriter=new PrintWriter(stringBuffer);

    /**
     * When set, frame lines are taken from their start instead of after "at ", and class names
     * begin after the last space.
     */
    public static boolean isVisualAge=false;

    static {
        try {
            Class.forName("com.ibm.uvm.tools.DebugSupport");
            isVisualAge=true;
            InternalLog.print("Detected IBM VisualAge environment.");
        } catch (Throwable t) { 
        }
    }
    
    
    /** export the given Throwable to a frame info: finds the last occurrence
    of the second argument in the stack trace and keeps the frame on the
    line after it */
    
    public StackFrameInfo(Throwable e, String className) {
        if(e==null) return;
        int line_a, line_b;
        String text;

        // The buffer is emptied before the lock is released, so the next capture starts with no
        // leftover text.
        synchronized (stringBuffer) {
            e.printStackTrace(printWriter);
            text=stringBuffer.toString();
            stringBuffer.getBuffer().setLength(0);
	}
        
        // Example: with className "a.B" and the text "at a.B.m(B.java:10)", newline, "at
        // c.D.n(D.java:20)", traceLine becomes "c.D.n(D.java:20)".
        if ((line_a=text.lastIndexOf(className))==-1)
            return;
        if ((line_a=text.indexOf(Handler.lineSeparator,line_a))==-1)
            return;
            
        line_a+=Handler.lineSeparatorLength;
        if ((line_b=text.indexOf(Handler.lineSeparator,line_a))==-1)
            return;
            
        if (!isVisualAge) {
                if ((line_a=text.lastIndexOf("at ", line_b))==-1)
                    return;
                line_a+=3;
        }

        traceLine=text.substring(line_a,line_b);
    }

    /**
     * For "c.D.n(D.java:20)" the last '(' is at 5 and the dot before it at 3, giving "c.D".
     */
    public final String getClassName() {
        if (traceLine==null) return "?";
        if (className==null) {
            int line_a, line_b, line_c;
            if ((line_a=traceLine.lastIndexOf('('))==-1) { className="?"; return className; }
            if ((line_b=traceLine.lastIndexOf('.',line_a))==-1) { className="?"; return className; }
            line_c=0;
            if (isVisualAge) line_c=traceLine.lastIndexOf(' ', line_b)+1;
            if (line_b==-1) { className="?"; return className; }
            className=traceLine.substring(line_c,line_b);
        }
        return className;
    }
    public final String getMethodName() {
        if (traceLine==null) return "?";
        if (methodName==null) {
            int line_a, line_b, line_c;
            if ((line_a=traceLine.lastIndexOf('('))==-1) { methodName="?"; return methodName; }
            if ((line_b=traceLine.lastIndexOf('.',line_a))==-1) { methodName="?"; return methodName; }
            methodName=traceLine.substring(line_b+1,line_a);
        }
        return methodName;
    }
    /**
     * Gives "20" for the example; without ')' the search start is negative, so the result is "?".
     */
    public final String getLineNumber() {
        if (traceLine==null) return "?";
        if (lineNumber==null) {
            int line_a, line_b;
            line_b=traceLine.lastIndexOf(')');
            if ((line_a=traceLine.lastIndexOf(':',line_b-1))==-1) { lineNumber="?"; return lineNumber; }
            lineNumber=traceLine.substring(line_a+1,line_b);
        }
        return lineNumber;
    }
    /**
     * Takes the text between the last ':' and the '(' before it, "D.java" in the example.
     */
    public final String getFileName() {
        if (traceLine==null) return "?";
        if (fileName==null) {
            int line_a, line_b;
            if ((line_b=traceLine.lastIndexOf(':'))==-1) { fileName="?"; return fileName; }
            line_a=traceLine.lastIndexOf('(',line_b-1);
            fileName=traceLine.substring(line_a+1,line_b);
        }
        return fileName;
    }

}
