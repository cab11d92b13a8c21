/*
 * Event carrying a Candidate payload from its source; toString prefixes the payload's text with
 * "PE: ".
 */
package app.geometry;

import java.util.EventObject;

public final class ModelEvent extends EventObject{

  public Candidate payload;

  public ModelEvent(Object source, Candidate element){
    super(source);
    payload=element;
  }
  public final String toString(){
    return "PE: "+payload.toString();
  }
}
