/*
 * Exception that keeps its cause in a public field and reports the cause's message when it has
 * none of its own.
 */
package app.geometry;

public final class ChainedException
  extends Exception
{
  public Throwable cause;
  
  public ChainedException(String msg)
  {
    super(msg);
  }
  
  public ChainedException(Throwable c) {
    cause = c;
  }
  
  public final String getMessage()
  {
    String msg = super.getMessage();
    
    if ((msg == null) && (cause != null)) {
      msg = cause.getMessage();
    }
    return msg;
  }
}
