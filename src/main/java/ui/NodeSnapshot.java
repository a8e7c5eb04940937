package ui;

import androidx.collection.IntObjectMap;

import semantics.NodeConfig;
import semantics.UiNode;

/**
 * A copy of one semantics node's configuration, kept between two content-capture checks
 * (TaskRunnable kind 4; Compose 1.7's SemanticsNodeCopy).
 */
public final class NodeSnapshot {
    public final NodeConfig config;

    public NodeSnapshot(UiNode node, IntObjectMap currentNodes) {
        this.config = node.config;
    }
}
