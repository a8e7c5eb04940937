package ui;

import semantics.UiNode;

/** A current semantics node of the content-capture check (TaskRunnable kind 4; Compose's SemanticsNodeWithAdjustedBounds). */
public final class NodeEntry {
    public final UiNode node;

    public NodeEntry(UiNode node) {
        this.node = node;
    }
}
