// Stand-in for the first-run guide library (NewbieGuide): its guide listener, under the short
// names the app calls. a: the guide was shown; b: the guide was removed.
package com.app.hubert.library;

public interface f {
    void a(b_2 guide);

    void b(b_2 guide);
}
