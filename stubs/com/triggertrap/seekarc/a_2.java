// Stand-in for SeekArc's change listener under its shrunk name (com.triggertrap SeekArc, not served
// by a registry): start of touch, progress change, end of touch.
package com.triggertrap.seekarc;

public interface a_2 {
    void a(SeekArc seekArc);

    void a(SeekArc seekArc, int progress, boolean fromUser);

    void b(SeekArc seekArc);
}
