/*
 * Models one node of a tree of XML items: each node holds a text value and a numeric kind and
 * links to its parent, its previous and next siblings, and its first child. Children are reached
 * only through firstChild and then the nextBrother chain, so lookups for the last child or for a
 * child by name walk that chain. setParent is the method here that rewires links, unhooking the
 * node from its current siblings and appending it as the last child of the new parent. getNextNode
 * and getPreviousNode step through the tree one node at a time, while getPath, getDeep and
 * getRootNode climb the parent links.
 */
package cat.lib.xml;

import cat.lib.utils.StringUtils;

/**
 * Representa un node XML
 *
 *
 */
public class XmlNode {

    /**
     * Codes stored in type; getTypeDescription turns each of them into a label and any other
     * number into UNKNOW.
     */
    public static final int ROOT_NODE = 0;
    public static final int COMMENT_NODE = 1;
    public static final int LABEL_NODE = 2;
    public static final int ATTRIBUTE_NODE = 3;
    public static final int DATA_NODE = 4;
    public static final int DOCTYPE_NODE = 5;

    // ========================================================================================
    private String value;
    /**
     * The constructor always overwrites this starting value, and setType accepts any number
     * without checking it against the codes above.
     */
    private int type = -1;

    /**
     * The links are protected, so classes in this package can read and write them directly;
     * setParent updates the links on both sides when a node is moved.
     */
    protected XmlNode parent = null; // el node pare d'aquest node
    /**
     * null when the node is the first among its siblings.
     */
    protected XmlNode previousBrother = null; // el node germà anterior a aquest node
    /**
     * null when the node is the last among its siblings.
     */
    protected XmlNode nextBrother = null;     // el node germà posterior a aquest node

    /**
     * Only the first child is stored; the others follow through its nextBrother chain, and null
     * means the node has no children.
     */
    protected XmlNode firstChild = null;      // el primer node fill d'aquest node
    // ========================================================================================

    // ========================================================================================
    public XmlNode(String value, int type) {
        this.value = value;
        this.type = type;

        // A new node starts detached; setParent places it in a tree.
        this.parent = null;
        this.previousBrother = null;
        this.nextBrother = null;

        this.firstChild = null;
    }
    // ========================================================================================


    // ========================================================================================
    public String getPath() {
        // Prepends each ancestor's value and a dot to the path built so far, walking up from the
        // parent, so the root comes first and the node's own value is left out; a node under a,
        // itself under root r, gets r.a. and a root gets the empty string.
        String path = "";
        XmlNode node;

        node = this.parent;
        while (node != null) {
            path = StringUtils.concat(node.value, ".", path);
            node = node.parent;
        }
        return path;
    }
    // ========================================================================================

    // ========================================================================================
    public int getDeep() {
        // Counts the ancestors, so a root is at depth 0 and its children are at depth 1.
        int deep = 0;
        XmlNode node;

        node = this.parent;
        while (node != null) {
            deep++;
            node = node.parent;
        }
        return deep;
    }
    // ========================================================================================

    // ========================================================================================
    public String getFirstChildValue() {
        XmlNode childNode;
        String result = null;

        // Only the first child is read, and its own children are not looked at; the result is null
        // when there are no children.
        childNode = this.firstChild;
        if (childNode != null) {
            result = childNode.getValue();
        }
        return result;
    }
    // ========================================================================================


    // ========================================================================================
    public String getValue() {
        return this.value;
    }
    // ========================================================================================

    // ========================================================================================
    public int getType() {
        return this.type;
    }
    // ========================================================================================

    // ========================================================================================
    public String getTypeDescription() {
        String typeDescription;

        switch (this.type) {
            case ROOT_NODE:
                typeDescription = "ROOT";
                break;
            case COMMENT_NODE:
                typeDescription = "COMMENT";
                break;
            case LABEL_NODE:
                typeDescription = "LABEL";
                break;
            case ATTRIBUTE_NODE:
                typeDescription = "ATTRIBUTE";
                break;
            case DATA_NODE:
                typeDescription = "DATA";
                break;
            case DOCTYPE_NODE:
                typeDescription = "DOCTYPE";
                break;
            default:
                typeDescription = "UNKNOW";
                break;
        }
        return typeDescription;
    }
    // ========================================================================================

    // ========================================================================================
    
    // ========================================================================================
    public XmlNode getRootNode() {
        XmlNode node;

        node = this;
        // Climbs parent links to the node that has no parent, which is this node itself when it is
        // a root.
        while (node.parent != null) {
            node = node.parent;
        }

        return node;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getParent() {
        return this.parent;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getFirstBrother() {
        XmlNode node;

        // For a node with no earlier sibling this returns the node itself.
        node = this;
        while (node.previousBrother != null) {
            node = node.previousBrother;
        }

        return node;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getPreviousBrother() {
        return this.previousBrother;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getNextBrother() {
        return this.nextBrother;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getLastBrother() {
        XmlNode node;

        // Returns the node itself when it has no later sibling.
        node = this;
        while (node.nextBrother != null) {
            node = node.nextBrother;
        }

        return node;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getFirstChild() {
        return firstChild;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getLastChild() {
        XmlNode node;

        // Walks the whole sibling chain from the first child, so the cost grows with the number of
        // children.
        node = this.firstChild;
        if (node != null) {
            node = node.getLastBrother();
        }
        return node;
    }
    // ========================================================================================

    // ========================================================================================

    public XmlNode getChild(String value) {
        XmlNode node;
        XmlNode trobat;

        trobat = null;

        // Searches only the direct children and returns the first whose value matches ignoring
        // case; children with a null value are skipped, and a null argument matches nothing
        // because equalsIgnoreCase returns false for null.
        node = this.firstChild;
        // Busca el node
        while ((node != null) && (trobat == null)) {
            if (node.value != null) {
                if (node.value.equalsIgnoreCase(value)) {
                    trobat = node;
                }
            }
            node = node.getNextBrother();
        }

        return trobat;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getPreviousNode() {
        XmlNode node;
        XmlNode trobat;

        // Steps in pre-order with children taken from last to first: the last child if any, else
        // the previous sibling, else the previous sibling of the nearest ancestor that has one.
        // For a root a with children b and c, a gives c, c gives b and b gives null, so from c it
        // returns b, not a.
        node = this;
        trobat = null;

        // Si te fills agafa l'últim
        if (firstChild != null) {
            trobat = firstChild.getLastBrother();
        } else if (previousBrother != null) { // Sino mira el germà anterior
            trobat = previousBrother;
        } else {

            // Si no te fills ni germans, puja pels pares fins trobar-ne un amb germà anterior
            while ((trobat == null) && (node != null)) {
                // When no ancestor has a previous sibling, node climbs past the root to null and
                // the method returns null.
                if (node.parent != null && node.parent.previousBrother != null) {
                    trobat = node.parent.previousBrother;
                } else {
                    node = node.parent;
                }
            }
        }

        return trobat;
    }
    // ========================================================================================

    // ========================================================================================
    public XmlNode getNextNode() {
        XmlNode node;
        XmlNode trobat;

        // Steps in document pre-order: the first child if any, else the next sibling, else the
        // next sibling of the nearest ancestor that has one. For a root a with children b and c,
        // where b has a child d, calls starting at a give b, d, c and then null.
        node = this;
        trobat = null;

        // Si te fills agafa el primer
        if (firstChild != null) {
            trobat = firstChild;
        } else if (nextBrother != null) { // sino mira si te germà posterior
            trobat = nextBrother;
        } else {

            // Si no te fills ni germans, puja pels pares fins trobar-ne un amb germà posterior
            while ((trobat == null) && (node != null)) {
                if (node.parent != null && node.parent.nextBrother != null) {
                    trobat = node.parent.nextBrother;
                } else {
                    node = node.parent;
                }
            }
        }

        return trobat;
    }
    // ========================================================================================

    // ========================================================================================

    // ========================================================================================
    public void setValue(String value) {
        this.value = value;
    }
    // ========================================================================================

    // ========================================================================================
    public void setType(int type) {
        this.type = type;
    }
    // ========================================================================================

    // ========================================================================================
    public void setParent(XmlNode newParent) {
        XmlNode node;

        // The node is unlinked first: its two neighbours are joined to each other so the old
        // sibling chain stays unbroken.
        if (previousBrother != null) {
            previousBrother.nextBrother = nextBrother;
        }

        if (nextBrother != null) {
            nextBrother.previousBrother = previousBrother;
        }

        // This must run before nextBrother is cleared below, because it passes the parent's
        // firstChild pointer on to that next sibling.
        if ((this.parent != null) && (this.parent.firstChild == this)) {
            this.parent.firstChild = this.nextBrother;
        }

        this.previousBrother = null;
        this.nextBrother = null;
        // Passing null leaves the node detached; its own children stay attached to it, because
        // firstChild is not changed here.
        this.parent = newParent;

        if (newParent != null) {
            // The node is appended after the current last child, so repeated calls keep children
            // in call order; finding that last child walks the whole chain.
            if (newParent.firstChild != null) {
                node = newParent.firstChild.getLastBrother();
                node.nextBrother = this;
                this.previousBrother = node;
            } else {
                newParent.firstChild = this;
            }
        }
    }
    // ========================================================================================

    // ========================================================================================


    @Override
    public String toString() {
        // Returns just the value, which may be null.
        return this.value;
    }
}
// ============================================================================================
