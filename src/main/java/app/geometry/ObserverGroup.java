/*
 * Applies rules in two passes on each notification from the observed source. First every rule
 * checks its condition flags and remembers a pending change, then every rule applies its pending
 * change. Because all checks finish before any target is set, a target set by one rule does not
 * affect another rule's check in the same notification. Rules are appended to handlers by
 * addTripleRule and addQuadRule and run in the order they were added.
 */
package app.geometry;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Sets a target flag whenever a group of other flags reaches
 * the expected combination after one of them changed.
 */

public final class ObserverGroup implements Observer
{
    public Vector handlers;

    private interface Rule
    {
        public void onChange(ObservableFlag changed);
        public void apply();
    }

    /**
     * Registers with source only; any Observable that notifies this group must be an
     * ObservableFlag, since update casts it.
     */
    public ObserverGroup(Observable source)
    {
        handlers = new Vector<Rule>();
        
        source.addObserver(this);
    }

    public final void update(Observable obs, Object source)
    {
        int i;
        Rule on;

        for (i = 0; i < handlers.size(); i ++)
        {
            on = (Rule)handlers.elementAt(i);

            on.onChange((ObservableFlag)obs);
        }

        for (i = 0; i < handlers.size(); i ++)
        {
            on = (Rule)handlers.elementAt(i);

            on.apply();
        }
    }

    /**
     * Adds a rule with two condition flags and one target: (A, true, B, false, C, true) sets C to
     * true when A or B changes while A is enabled and B disabled; a change of C itself never
     * triggers it.
     */
    public final void addTripleRule(
        final ObservableFlag kp1, final boolean bw1,
        final ObservableFlag kp2, final boolean bw2,
        final ObservableFlag kp3, final boolean bw3)
    {
        handlers.addElement(new Rule()
        {
            public ObservableFlag[] props;
            public boolean[] expected;

            // Set by onChange and consumed by apply; reset at the start of each onChange, so a
            // match from an earlier notification never fires.
            public boolean pending = false;

            {
                props = new ObservableFlag[]{
                    kp1, kp2, kp3};

                expected = new boolean[]{
                    bw1, bw2, bw3};
            }
            
            public final void onChange(ObservableFlag changed)
            {
                boolean pm;
                boolean involved;
                
                pending = false;
                pm = true;
                involved = false;
                
                // The last flag is the target, the others are conditions
                for (int i = 0; i < props.length - 1; i ++)
                {
                    pm &= props[i].enabled == expected[i];

                    // Records whether the flag that changed is one of the conditions, so unrelated
                    // notifications leave the target alone.
                    involved |= changed == props[i];
                }

                if (pm && involved)
                {
                    pending = true;
                }
            }

            public final void apply()
            {
                if (pending)
                {
                    props[props.length - 1].setEnabled(expected[expected.length - 1]);
                }

                // Cleared after applying, so the target is set at most once per notification.
                pending = false;
            }
        });
    }

    /**
     * Works like addTripleRule but with three condition flags; the fourth flag is the target.
     */
    public final void addQuadRule(
        final ObservableFlag kp1, final boolean bw1,
        final ObservableFlag kp2, final boolean bw2,
        final ObservableFlag kp3, final boolean bw3,
        final ObservableFlag kp4, final boolean bw4)
    {
        handlers.addElement(new Rule()
        {
            public ObservableFlag[] props;
            public boolean[] expected;

            public boolean pending = false;

            {
                props = new ObservableFlag[]{
                    kp1, kp2, kp3, kp4};

                expected = new boolean[]{
                    bw1, bw2, bw3, bw4};
            }
            
            public final void onChange(ObservableFlag changed)
            {
                boolean pm;
                boolean involved;
                
                pending = false;
                pm = true;
                involved = false;
                
                // The last flag is the target, the others are conditions
                for (int i = 0; i < props.length - 1; i ++)
                {
                    pm &= props[i].enabled == expected[i];

                    involved |= changed == props[i];
                }

                if (pm && involved)
                {
                    pending = true;
                }
            }

            public final void apply()
            {
                if (pending)
                {
                    props[props.length - 1].setEnabled(expected[expected.length - 1]);
                }

                pending = false;
            }
        });
    }
}
