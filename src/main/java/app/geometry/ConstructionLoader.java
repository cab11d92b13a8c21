/*
 * Loads, saves and edits a named construction held by a ConstructionKernel. forConstruction finds
 * the kernel in the static instances table by document name. Each loader forwards edits to the
 * kernel's Construction and fires the shared event bus so that views redraw. load and loadQuietly
 * feed a reader through ScriptReader and CindyScriptParser, passing the current labels via
 * nameTable. load reloads the construction first and resets it on a read or parse failure;
 * loadQuietly does neither. Failures are logged through mainClassRef rather than thrown.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ConstructionLoader
{
    private static final ClassHandle mainClassRef =
        ClassHandle.fromName("de.telnetec.api.Main");
    
    public ConstructionKernel construction;
    private Construction settings; 
    

    /**
     * Returns null when no kernel is registered under docName, so callers must check before use.
     */
    public static final ConstructionLoader forConstruction(String docName)
    {
        ConstructionKernel c;

        if ((c = (ConstructionKernel)
             ConstructionKernel.instances.get(docName)) == null)
        {
            return null;
        }
        else
        {
            return new ConstructionLoader(c, c.construction);
        }            
    }

    private ConstructionLoader(ConstructionKernel c, Construction t)
    {
        construction = c;
        settings = t;
    }

    public final void updatePoint(String name, Vec hv)
    {
        // Moves the element first and fires afterwards, so listeners see the new position.
        settings.moveElementByLabel(name, hv);

        ConstructionKernel.eventBus.fire(construction);
    }

    public final void selectElement(String labelName)
    {
        construction.setMessage(labelName);

        // Selection is skipped when the kernel has no selectionState, but the message is still
        // set.
        if (construction.selectionState != null)
        {
            construction.selectionState.select(
                labelName, false);
        }
    }

    public final void refreshView()
    {
        ConstructionKernel.eventBus.fire(construction);
    }

    /**
     * Refills nameTable with every label of t mapped to itself; clearing first drops names of
     * elements that no longer exist.
     */
    private void rebuildNames(Construction t)
    {
        String key;
        Hashtable h;

        nameTable.clear();
        
        h = t.copyLabelMap();

        for (Enumeration e = h.keys();
             e.hasMoreElements();)
        {
            key = (String)e.nextElement();

            nameTable.put(key, key);
        }
    }

    public final void load(Reader reader)
    {
        // The reload runs before any parsing, and both failure paths below reset the construction
        // and return without repainting.
        construction.reloadConstruction();
        
        mainClassRef.debug((Object)"LOADING");

        ScriptReader ft;

        CindyScriptParser bk;

        try
        {
            ft = new ScriptReader(reader);

            bk = new CindyScriptParser(ft);

            // The parser gets the label table before parseScript, so names in the script can be
            // matched against existing labels.
            rebuildNames(construction.construction);
            
            bk.keysByName = nameTable;
        }
        catch (Exception e)
        {
            construction.construction.reset();

            mainClassRef.error("Cannot read construction", e);
            return;
        }

        try
        {
            bk.construction = construction;

            bk.version = Version.version;

            bk.parseScript();
        }
        catch (ScriptException sE)
        {
            construction.construction.reset();
            
            mainClassRef.error("Cannot parse construction", sE);
            return;
        }
        
        // Only a successful parse reaches here: locus steps are recomputed, the construction is
        // marked changed, and all ports repaint before the event fires.
        construction.construction.updateLocusSteps();
            
        construction.construction.changed = true;

        mainClassRef.info("file read from " + construction.construction.title + "/" + construction.construction.fileName);

        construction.repaintAllPorts();
        
        refreshView();
    }

    /**
     * Label table handed to each parser and rebuilt on every load; instance fields initialise
     * before the constructor body, so its place below the methods does not matter.
     */
    public Hashtable nameTable = new Hashtable();

    /**
     * Parses into the current construction without reloading it or resetting it on failure, so
     * elements read before an error stay; on success it refreshes portList before repainting.
     */
    public final void loadQuietly(Reader reader)
    {
        ScriptReader ft;

        CindyScriptParser bk;

        try
        {
            ft = new ScriptReader(reader);

            bk = new CindyScriptParser(ft);

            rebuildNames(construction.construction);
            
            bk.keysByName = nameTable;
        }
        catch (Exception e)
        {
            mainClassRef.error("Cannot read construction", e);
            return;

        }

        try
        {
            bk.construction = construction;

            bk.version = Version.version;

            bk.parseScript();
        }
        catch (ScriptException sE)
        {
            mainClassRef.error("Cannot parse construction", sE);
            return;
        }

        construction.portList.refresh();

        construction.repaintAllPorts();
        
        refreshView();
    }    

    public final void save(PrintWriter doc)
    {
        construction.construction.writeConstruction(doc, false);   
    }

    /**
     * Constructs a fresh kernel and returns its documentName.
     */
    public final static String createEmptyText()
    {
        ConstructionKernel c;

        c = new ConstructionKernel();

        return c.documentName;
    }

    public final static boolean exists(String name)
    {
        if (ConstructionKernel.instances.get(name) != null)
        {
            return true;
        }

        return false;
    }
}
