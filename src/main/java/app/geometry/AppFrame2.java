/*
 * A Swing frame whose content pane starts with a GridLayout2 and takes components either directly
 * or under a name; RepaintTarget arguments are cast to Component, so they must be AWT components.
 */
package app.geometry;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JFrame;

public final class AppFrame2 extends JFrame implements ContainerWindow {

    public final void refreshLayout(){
        this.setMenuBar(null);
    }

        public final void setLayoutManager(LayoutManager lm) {
        getContentPane().setLayout(lm);
    }

    public AppFrame2(String title) {
        super(title);
         getContentPane().setLayout(new GridLayout2());
    }

    public final void addNamedComponent(String name, RepaintTarget comp) {
        // The name is handed to the content pane's layout manager as the layout constraint.
        getContentPane().add((Component) comp, name);
    }

    public final void addContainer(RepaintTarget comp) {
        getContentPane().add((Component) comp);
    }

    // add Component
    public final void addComponent(Component comp) {
        getContentPane().add(comp);
    }


}
