/*
 * Drives a Compose SlotWriter and Applier together. moveNodes and ascendTo only forward to private
 * helpers, which step the writer and call the applier's up and down along the way, with
 * countNodesInGroup supplying the starting count for moveNodesAndCount.
 */
package composition;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.e_2;
import actions.ActionSequence;

public abstract class SlotTableUtils {

    public static final int moveNodes(SlotWriter slots, ActionSequence from, Applier applier) {
        return moveNodesAndCount(slots, from, applier);
    }

    public static final void ascendTo(SlotWriter slots, Applier applier, int group) {
        ascendToGroup(slots, applier, group);
    }

    private static final int countNodesInGroup(SlotWriter slots) {
        int end = slots.a0();

        // walk up to the nearest enclosing node group
        int parent;
        for (parent = slots.c0(); parent >= 0 && !slots.s0(parent); parent = slots.F0(parent)) {
        }

        int nodes = 0;
        // Starts just past the parent found above, or at 0 if that loop ended at -1. When n0(end,
        // current) holds it steps one slot and resets the count if s0(current) holds; otherwise it
        // adds one for an s0 slot or D0's value, then jumps ahead by k0.
        for (int current = parent + 1; current < end; ) {
            if (slots.n0(end, current)) {
                if (slots.s0(current)) {
                    nodes = 0;
                }
                current++;
            } else {
                if (slots.s0(current)) {
                    ++nodes;
                } else {
                    nodes = nodes + slots.D0(current);
                }
                current += slots.k0(current);
            }
        }

        return nodes;
    }

    private static final int moveNodesAndCount(SlotWriter slots, ActionSequence to, Applier applier) {
        int start = slots.E(to);
        if (!(slots.a0() < start)) {
            e_2.s("Check failed");
        }

        // ascendToGroup runs first, so counting begins only once o0(start) holds.
        ascendToGroup(slots, applier, start);

        int nodes = countNodesInGroup(slots);
        while (slots.a0() < start) {
            if (slots.m0(start)) {
                if (slots.r0()) {
                    applier.down(slots.B0(slots.a0()));
                    nodes = 0;
                }
                slots.j1();
            } else {
                nodes += slots.Y0();
            }
        }

        if (!(slots.a0() == start)) {
            e_2.s("Check failed");
        }

        return nodes;
    }

    private static final void ascendToGroup(SlotWriter slots, Applier applier, int group) {
        // Repeats until o0(group) holds, calling applier.up once for each step where s0(c0()) is
        // true after Z0.
        while (!slots.o0(group)) {
            slots.Z0();
            if (slots.s0(slots.c0())) {
                applier.up();
            }

            slots.T();
        }
    }
}
