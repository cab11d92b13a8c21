/*
 * Indexes tree nodes by attribute, keeping one TreeMap per originY level that maps each attribute
 * to the set of nodes carrying it. add2 and remove2 maintain those sets and notify
 * ElementListeners only when a set reaches one node or becomes empty. setValue pushes a value to
 * every node in an attribute's set, and getValue asks the attribute for a common value across that
 * set. iterator2 walks, level by level, all attributes whose sets are non-empty.
 */
package app.geometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public final class AttributeGroups {
	private static final ClassHandle LOG = ClassHandle.fromName("de.telnetec.inspector.Tab");
	private ArrayList groups = new ArrayList();
	/**
	 * Orders attributes by extent, then by ordinal. Two attributes equal in both count as the same
	 * key and therefore share one node set.
	 */
	private final Comparator orderComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			AbstractAttribute left = (AbstractAttribute)first;
			AbstractAttribute right = (AbstractAttribute)second;
			return (left.extent - right.extent != 0) ? left.extent - right.extent : left.ordinal - right.ordinal;
		}
	};
	/**
	 * Nodes are ordered by hashCode. A TreeSet using this comparator treats two nodes with equal
	 * hash codes as the same element and keeps only one of them.
	 */
	private final Comparator hashComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			return first.hashCode() - second.hashCode();
		}
	};
	private Vector listeners = new Vector();

	public final void add2(AbstractAttribute attribute, TreeNode node) {
		// Grows the level list until originY is a valid index. For example, originY 2 on an empty
		// list adds three maps.
		while(this.groups.size() <= attribute.originY) {
			this.groups.add(new TreeMap(this.orderComparator));
		}

		TreeSet nodes;
		(nodes = this.getGroup(attribute)).add(node);
		// Listeners are told only when the set holds exactly one node after the add.
		if (nodes.size() == 1) {
			this.notifyGroupAdded(attribute);
		}

	}

	private void notifyGroupAdded(AbstractAttribute attribute) {
		for(int index = 0; index < this.listeners.size(); ++index) {
			ElementListener listener;
			(listener = (ElementListener)this.listeners.elementAt(index)).elementAdded(attribute);
		}

	}

	/**
	 * Creates and stores an empty set on the first lookup of an attribute. The originY level must
	 * already exist, which only add2 guarantees; otherwise ArrayList.get throws.
	 */
	private TreeSet getGroup(AbstractAttribute attribute) {
		TreeMap group = (TreeMap)this.groups.get(attribute.originY);
		TreeSet nodes;
		if ((nodes = (TreeSet)group.get(attribute)) == null) {
			nodes = new TreeSet(this.hashComparator);
			group.put(attribute, nodes);
		}

		return nodes;
	}

	public final void remove2(AbstractAttribute attribute, TreeNode node) {
		TreeSet nodes;
		(nodes = this.getGroup(attribute)).remove(node);
		// Fires whenever the set ends up empty, whether or not the node was actually present. The
		// empty set stays in the map, which is why iterator2 skips empty sets.
		if (nodes.isEmpty()) {
			this.notifyGroupRemoved(attribute);
		}

	}

	private void notifyGroupRemoved(AbstractAttribute attribute) {
		for(int index = 0; index < this.listeners.size(); ++index) {
			ElementListener listener;
			(listener = (ElementListener)this.listeners.elementAt(index)).elementRemoved(attribute);
		}

	}

	public final void dump() {
		if (LOG.isDebugEnabled()) {
			int groupIndex = 0;

			for(; groupIndex < this.groups.size(); ++groupIndex) {
				LOG.debug((Object)(new StringBuffer("   Gruppe ")).append(groupIndex).toString());
				TreeMap group = (TreeMap)this.groups.get(groupIndex);
				Iterator keys = group.keySet().iterator();

				while(keys.hasNext()) {
					AbstractAttribute attribute = (AbstractAttribute)keys.next();
					LOG.debug((Object)(new StringBuffer()).append(attribute).append(" -> ").append(group.get(attribute)).toString());
				}
			}

		}
	}

	public final void addListener(ElementListener listener) {
		this.listeners.addElement(listener);
	}

	public final void setValue(AbstractAttribute attribute, ValueConverter value) {
		TreeSet nodes = this.getGroup(attribute);
		if (LOG.isDebugEnabled()) {
			LOG.debug((Object)(new StringBuffer("setvalue attribute = ")).append(attribute).append("to ").append(attribute.format(value)).append(" in ").append(nodes).toString());
		}

		Iterator nodeIterator = nodes.iterator();

		while(nodeIterator.hasNext()) {
			TreeNode node = (TreeNode)nodeIterator.next();

			// A parse or evaluation failure on one node is logged, and the loop continues with the
			// remaining nodes.
			try {
				node.visitWith(attribute, value);
			} catch (ParseFailure parseFailure) {
				LOG.error("illegal value", parseFailure);
			} catch (EvalError evalError) {
				LOG.fatal("error 123", evalError);
			}
		}

	}

	public final Iterator iterator2() {
		// current is always computed one step ahead, so hasNext only checks it for null and next
		// returns it before advancing.
		return new Iterator() {
			public AbstractAttribute current;
			public Iterator groupIterator;
			public Iterator keyIterator;
			private TreeMap currentMap;
			private TreeMap keyMap;

			{
				this.groupIterator = AttributeGroups.getGroups(AttributeGroups.this).iterator();
				if (this.groupIterator.hasNext()) {
					this.currentMap = (TreeMap)this.groupIterator.next();
				}

				this.keyIterator = null;
				this.advance();
			}

			// moves to the next attribute whose node set is not empty
			private void advance() {
				// When the current level's keys are exhausted, keyMap switches to the level about
				// to be read and currentMap prefetches the following one. keyMap is needed because
				// currentMap has already moved on.
				if (this.keyIterator == null && this.currentMap != null) {
					this.keyMap = this.currentMap;
					this.keyIterator = this.currentMap.keySet().iterator();
					if (this.groupIterator.hasNext()) {
						this.currentMap = (TreeMap)this.groupIterator.next();
					} else {
						this.currentMap = null;
					}
				}

				if (this.keyIterator == null) {
					this.current = null;
				} else if (this.keyIterator.hasNext()) {
					this.current = (AbstractAttribute)this.keyIterator.next();
					// Skips attributes left with empty sets by remove2 by recursing to the next
					// key.
					if (((TreeSet)this.keyMap.get(this.current)).isEmpty()) {
						this.advance();
					}
				} else {
					this.keyIterator = null;
					this.advance();
				}
			}

			public final boolean hasNext() {
				return this.current != null;
			}

			public final Object next() {
				AbstractAttribute result = this.current;
				this.advance();
				return result;
			}

			public final void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * The attribute itself decides how one value is derived from all nodes in its set.
	 */
	public final Object getValue(AbstractAttribute attribute) {
		return attribute.commonValue(this.getGroup(attribute));
	}

	/**
	 * Gives the anonymous iterator direct access to the level list.
	 */
	public static final ArrayList getGroups(AttributeGroups attributeGroups) {
		return attributeGroups.groups;
	}
}
