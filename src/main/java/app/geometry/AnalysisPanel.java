/*
 * Builds a preferences window for a StrokeEditor model. It holds a multi-select analyzer list, a
 * choice with a description field for one selected analyzer, a read-only list of result keys, and
 * a multi-select list of distillers. Changing the analyzer selection runs rebuildAnalyzers, which
 * passes the selected analyzers to model.setModes and then calls refreshDistillers.
 * refreshDistillers lists only the distillers whose tags match the model's result keys, and
 * applyDistillers passes the selected ones to model.setObjects. The static accessors let the
 * anonymous listeners reach this private state through AnalysisPanel.this.
 */
package app.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

final public class AnalysisPanel 
    implements Refreshable2 {

    private StrokeEditor model;
    private ContainerWindow window;

    private ItemList analyzerList;
    /**
     * Analyzers shown in analyzerChoice, in the same order as its entries, so a choice index is
     * used directly as an index here.
     */
    private Vector activeAnalyzers;
    private SelectionChoice analyzerChoice;
    private LabelComponent descriptionLabel;
    private TextInput descriptionField;

    private NavigableTextArea distillerText;
    private Analysator[] analyzers;
    /**
     * Initial selection flags for analyzerList; index i matches analyzers[i].
     */
    private boolean[] analyzerSelected;

    private Distiller[] distillers;
    private ItemList hinterList;
    /**
     * Initial selection flags indexed by position in the full distillers array, not by row of the
     * filtered hinterList.
     */
    private boolean[] hinterSelected;
    /**
     * Distillers currently shown in hinterList, in row order; rebuilt by refreshDistillers.
     */
    private Vector activeDistillers;
    
    public AnalysisPanel(StrokeEditor model) {
        setModel(model);
    }

    /**
     * Reloads everything from the model and creates a new window on each call. analyzerSelected
     * must have an entry for each analyzer, and hinterSelected one for each distiller, because
     * both are read by index.
     */
    public final void setModel(StrokeEditor model) {
        this.model = model;
        analyzers = model.createModes();
        analyzerSelected = model.createFlags();

        distillers = model.createObjects();
        hinterSelected = model.createEnabled();

        window = ButtonFactory.createWindow("ScribbleD prefs");
        
        window.addNamedComponent("cn", ButtonFactory.createLabel("Current Analyzers:"));
        analyzerList = ButtonFactory.createItemList(6, true);
        for (int i = 0; i < analyzers.length; i++) {
            analyzerList.add(analyzers[i].getSimpleName());
        }
        analyzerList.addItemListener(new ItemListener() {
                final public void itemStateChanged(ItemEvent e) {
                    refreshAnalyzers(AnalysisPanel.this);
                }
            });
        // Applies the initial flags before the first rebuild, so the model starts with the
        // preselected analyzers.
        for (int i = 0; i < analyzerList.getItemCount(); i++) {
            if (analyzerSelected[i]) analyzerList.select(i);
        }
        window.addNamedComponent("c", analyzerList);

        {
            final ActionControl b = ButtonFactory.createButton("deselect");

            window.addNamedComponent("cn", b);
            
            b.addActionListener(new ActionListener() {
                    final public void actionPerformed(ActionEvent e) {
                        // Clears every row, then rebuilds once, so the model receives an empty
                        // analyzer array.
                        for (int i = 0; i < getAnalyzers(AnalysisPanel.this).length; i++) {
                            getAnalyzerList(AnalysisPanel.this).deselect(i);
                        }
                        refreshAnalyzers(AnalysisPanel.this);
                        getWindow(AnalysisPanel.this).pack();
                        getWindow(AnalysisPanel.this).repaint();
                    }
                });
        }

        descriptionLabel = ButtonFactory.createLabel(" ");
        descriptionField = ButtonFactory.createStyleByIndex(21);
        analyzerChoice = ButtonFactory.createGraphicsSettings();

        analyzerChoice.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    updateDescriptionOf(AnalysisPanel.this);
                    getWindow(AnalysisPanel.this).pack();
                    getWindow(AnalysisPanel.this).repaint();
                }
            });

        descriptionField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // the chosen analyzer and the entered text are read but not applied
                    getActiveAnalyzers(AnalysisPanel.this).
                        elementAt(getAnalyzerChoice(AnalysisPanel.this).getSelectedIndex());
                    
                    getDescriptionField(AnalysisPanel.this).getText();
                    
                    // The rebuild reselects the first choice entry and reloads the field from that
                    // analyzer's tooltip, replacing the typed text.
                    refreshAnalyzers(AnalysisPanel.this);

                    getDescriptionLabel(AnalysisPanel.this).requestFocus();
                }
            });

        window.addNamedComponent("cn", analyzerChoice);
        window.addNamedComponent("cn", descriptionLabel);
        window.addNamedComponent("cn", descriptionField);

        window.addNamedComponent("cn", ButtonFactory.createLabel("Cur Distillers:"));
        distillerText = ButtonFactory.createTextArea("", 6, 20, 1);
        distillerText.setEditable(false);
        window.addNamedComponent("cn", distillerText);


        {
            window.addNamedComponent("cn", ButtonFactory.createLabel("Cur Hinters:"));
            hinterList = ButtonFactory.createItemList(10, true);
            window.addNamedComponent("c", hinterList);
            hinterList.addItemListener(new ItemListener() {
                    final public void itemStateChanged(ItemEvent e) {
                        applyDistillersOf(AnalysisPanel.this);
                    }
                });

            final ActionControl b = ButtonFactory.createButton("deselect");

            window.addNamedComponent("cn", b);
            
            b.addActionListener(new ActionListener() {
                    final public void actionPerformed(ActionEvent e) {
                        for (int i = 0; i < getDistillers(AnalysisPanel.this).length; i++) {
                            getHinterList(AnalysisPanel.this).deselect(i);
                        }
                        applyDistillersOf(AnalysisPanel.this);
                    }
                });

        }
        

        // Fills the choice and the distiller list from the initial selection and pushes both to
        // the model before the window is first packed.
        rebuildAnalyzers();
        window.pack();
    }

    /**
     * Reads the analyzer at the choice's selected index from activeAnalyzers. When the analyzer
     * has no label, its simple name plus a colon is shown instead: for a name "Foo", the label is
     * "Foo:".
     */
    final private void updateDescription() {
        Analysator analyzer = (Analysator) activeAnalyzers.
            elementAt(analyzerChoice.getSelectedIndex());

        if (analyzer.getLabel() != null) {
            descriptionLabel.setText(analyzer.getLabel());
        } else {
            descriptionLabel.setText(analyzer.getSimpleName()+":");
        }
        
        descriptionField.setText(analyzer.getTooltip());
    }

    
    /**
     * A selected row is mapped through activeDistillers, not through distillers, because the list
     * only shows eligible distillers. An empty selection passes a zero-length array to the model.
     */
    final private void applyDistillers() {
        int[] selectedItems = hinterList.getSelectedIndexes();
        Distiller[] selectedDistillers =
            new Distiller[selectedItems.length];

        for (int i = 0; i < selectedDistillers.length; i++) {
            selectedDistillers[i] = 
                (Distiller) activeDistillers.elementAt(selectedItems[i]);
        }
        model.setObjects(selectedDistillers);
    }

    
    /**
     * active receives every selected analyzer, but only those with a non-null tooltip go into the
     * choice. Example: if rows 0 and 2 are selected and only row 2 has a tooltip, the model gets
     * both and the choice gets one entry. The distiller list is recomputed last, after the modes
     * are set.
     */
    final private void rebuildAnalyzers() {
        Analysator[] active;
        {
            int[] selectedItems = analyzerList.getSelectedIndexes();
            active = new Analysator[selectedItems.length];

            activeAnalyzers = new Vector();
            analyzerChoice.removeAll();
                
            for (int i = 0; i < active.length; i++) {
                Analysator analyzer = (active[i] = analyzers[selectedItems[i]]);
                if (analyzer.getTooltip() != null) {
                    activeAnalyzers.addElement(analyzer);
                    analyzerChoice.add(analyzer.getSimpleName());
                }
            }
            // updateDescription needs an entry to index, so it runs only when the choice got at
            // least one analyzer.
            if (activeAnalyzers.size() > 0) {
                analyzerChoice.select(0);
                updateDescription();
            }

            model.setModes(active);
        }
        refreshDistillers();
    }

    /**
     * Returns true as soon as one result key begins with r; an empty array gives false.
     */
    final private static boolean hasResultPrefix(AnalysisResult[] res, String r) {
        for (int i = 0; i < res.length; i++) {
            if (res[i].getKey().startsWith(r)) return true;
        }
        return false;
    }

    /**
     * A distiller qualifies when each of its tags is a prefix of some result key; one with no tags
     * always qualifies. Example: tags {"ab"} against keys {"abc","x"} qualifies, while tags
     * {"ab","y"} does not.
     */
    final private void refreshDistillers() {
        AnalysisResult[] res = model.controls;
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < res.length; i++) {
            sb.append(res[i].getKey());
            sb.append("\n");
        }
        distillerText.setText(sb.toString());
        hinterList.removeAll();
        activeDistillers = new Vector();
        {
            // dp counts the rows added so far, so flag i from the full array selects row dp of the
            // filtered list. Rows are reselected from hinterSelected on every rebuild.
            int dp = 0;
            for (int i = 0; i < distillers.length; i++) {
                Distiller d = distillers[i];
                String[] pre = d.getTags();
            
                boolean hasAll = true;
                for (int j = 0; j < pre.length; j++) {
                    if (!hasResultPrefix(res, pre[j])) {
                        hasAll = false;
                        break;
                    }
                }
                if (hasAll) {
                    activeDistillers.addElement(d);
                    hinterList.add(d.getDisplayName());
                    if (hinterSelected[i]) {
                        hinterList.select(dp);
                    }
                    dp ++;
                }
            }
            // Passes the refiltered selection to the model, so a distiller that drops out of the
            // list is also dropped from the model.
            applyDistillers();
        }

    }

    public final void refresh() {
        window.setVisible(true);
    }

    public final void reset() {
        window.setVisible(false);
    }

    /**
     * The static methods below each forward to one private member or method for the listener
     * classes.
     */
    final public static void refreshAnalyzers(AnalysisPanel analysisPanel) {
        analysisPanel.rebuildAnalyzers();
    }

    final public static Analysator[] getAnalyzers(AnalysisPanel analysisPanel) {
        return analysisPanel.analyzers;
    }

    final public static ItemList getAnalyzerList(AnalysisPanel analysisPanel) {
        return analysisPanel.analyzerList;
    }

    final public static ContainerWindow getWindow(AnalysisPanel analysisPanel) {
        return analysisPanel.window;
    }

    final public static void updateDescriptionOf(AnalysisPanel analysisPanel) {
        analysisPanel.updateDescription();
    }

    final public static TextInput getDescriptionField(AnalysisPanel analysisPanel) {
        return analysisPanel.descriptionField;
    }

    final public static SelectionChoice getAnalyzerChoice(AnalysisPanel analysisPanel) {
        return analysisPanel.analyzerChoice;
    }

    final public static Vector getActiveAnalyzers(AnalysisPanel analysisPanel) {
        return analysisPanel.activeAnalyzers;
    }

    final public static LabelComponent getDescriptionLabel(AnalysisPanel analysisPanel) {
        return analysisPanel.descriptionLabel;
    }

    final public static Distiller[] getDistillers(AnalysisPanel analysisPanel) {
        return analysisPanel.distillers;
    }

    final public static void applyDistillersOf(AnalysisPanel analysisPanel) {
        analysisPanel.applyDistillers();
    }

    final public static ItemList getHinterList(AnalysisPanel analysisPanel) {
        return analysisPanel.hinterList;
    }

}
