/* Stand-in for ConvenientBanner 2.x (com.bigkoo:convenientbanner, not served by any registry): makes a Holder for each page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
