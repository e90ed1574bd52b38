// Stand-in for DataFixerUpper's App: a value of A inside the type F.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {}
