// Stand-in for DataFixerUpper's Applicative type marker.
package com.mojang.datafixers.kinds;

public interface Applicative<F extends K1, M> {}
