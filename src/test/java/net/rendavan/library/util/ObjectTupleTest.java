/*
 * Tests ObjectPair and ObjectTriple as mutable or frozen tuples that compare equal to the
 * commons-lang Pair and Triple they hold. It covers setters that take either a value or a function
 * of the old value, and copies that do not follow later changes. It also covers ifMutable
 * callbacks, freezing, and the shared null tuples.
 */
package net.rendavan.library.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.junit.jupiter.api.Test;

class ObjectTupleTest {

  @Test
  void pair() {
    final ObjectPair<String, String> pair = ObjectPair.newMutable("a", null);
    // Here one slot is null, so hasNull holds but isNull does not.
    assertTrue(pair.hasNull() && !pair.isNull());
    pair.setLeft(s -> s + "b");
    pair.setRight("r");
    // setValue replaces the right value and returns the old one, as Map.Entry's setValue does.
    assertEquals("r", pair.setValue("s"));
    pair.setRight(s -> s + "t");
    assertEquals(Pair.of("ab", "st"), pair);
    assertFalse(pair.hasNull());

    final var immutable = pair.toImmutable();
    // Both copies are detached: setting left to x afterwards changes neither.
    final var mutable = pair.toMutable();
    pair.setLeft("x");
    assertEquals(Pair.of("ab", "st"), immutable);
    assertEquals(Pair.of("ab", "st"), mutable);

    final List<String> seen = new ArrayList<>();
    pair.ifMutable((l, r) -> seen.add(l + r));
    // freeze makes this same pair immutable in place, so the next ifMutable callback is skipped
    // and every setter throws.
    pair.freeze();
    pair.ifMutable((l, r) -> seen.add("frozen"));
    assertEquals(List.of("xst"), seen);
    assertTrue(pair.isImmutable());
    assertThrows(UnsupportedOperationException.class, () -> pair.setLeft("y"));
    assertThrows(UnsupportedOperationException.class, () -> pair.setRight(s -> "y"));
    assertThrows(UnsupportedOperationException.class, () -> pair.setValue("y"));
    assertEquals(Pair.of("x", "st"), pair);

    final ObjectPair<String, String> none = ObjectPair.nullPair();
    // A null Pair given to newImmutable returns the shared nullPair instance itself.
    assertSame(none, ObjectPair.newImmutable((Pair<String, String>) null));
    assertTrue(none.isNull() && none.isImmutable());
    assertThrows(UnsupportedOperationException.class, () -> none.setLeft("y"));
    // newMutable with a null Pair gives a new writable pair, so setting it leaves the shared null
    // pair untouched.
    final ObjectPair<String, String> fresh = ObjectPair.newMutable((Pair<String, String>) null);
    fresh.setLeft("y");
    assertTrue(fresh.hasNull() && !fresh.isNull() && ObjectPair.mutableNullPair().isMutable());
    assertTrue(none.isNull());
    assertEquals(Pair.of("x", "st"), ObjectPair.newImmutable(pair));
  }

  @Test
  void triple() {
    final ObjectTriple<String, String, String> triple = ObjectTriple.newMutable(Triple.of("a", null, "c"));
    assertTrue(triple.hasNull() && !triple.isNull());
    triple.setLeft(s -> s + "1");
    triple.setMiddle("m");
    triple.setMiddle(s -> s + "2");
    triple.setRight(s -> s + "3");
    assertEquals(Triple.of("a1", "m2", "c3"), triple);

    final var immutable = triple.toImmutable();
    final var mutable = triple.toMutable();
    triple.setRight("z");
    assertEquals(Triple.of("a1", "m2", "c3"), immutable);
    assertEquals(Triple.of("a1", "m2", "c3"), mutable);

    final List<String> seen = new ArrayList<>();
    triple.ifMutable((l, m, r) -> seen.add(l + m + r));
    // Unlike the pair, the triple is frozen by copying it through newImmutable, so the copy holds
    // the latest right value z.
    final var frozen = ObjectTriple.newImmutable(triple);
    frozen.ifMutable((l, m, r) -> seen.add("frozen"));
    assertEquals(List.of("a1m2z"), seen);
    assertThrows(UnsupportedOperationException.class, () -> frozen.setLeft("y"));
    assertThrows(UnsupportedOperationException.class, () -> frozen.setMiddle(s -> "y"));
    assertThrows(UnsupportedOperationException.class, () -> frozen.setRight("y"));
    assertEquals(Triple.of("a1", "m2", "z"), frozen);

    final ObjectTriple<String, String, String> none = ObjectTriple.nullTriple();
    assertTrue(none.isNull() && none.isImmutable() && ObjectTriple.mutableNullTriple().isMutable());
    assertThrows(UnsupportedOperationException.class, () -> none.setMiddle("y"));
    assertTrue(none.isNull());
  }
}
