/*
 * Holds a left and a right value that start mutable and can be frozen once, after which every
 * setter throws UnsupportedOperationException while the getters keep working. The static factories
 * set the state: newMutable leaves the pair unfrozen, newImmutable freezes it through freeze, and
 * the null-pair factories cover empty input.
 */
package net.rendavan.library.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * {@code ImmutablePair}와 {@code MutablePair}의 모든 장점을 포함한 클래스입니다.
 *
 * @param <L> slot 1
 * @param <R> slot 2
 */
public class ObjectPair<L, R> extends Pair<L, R> {

    private L left;
    private R right;
    /**
     * Read by confirm before each write and by ifMutable; only freeze writes it, and only to true,
     * so a frozen pair never becomes mutable again.
     */
    private final AtomicBoolean frozen;


    /**
     * One frozen instance with both slots null, returned by nullPair for any type arguments; it
     * can be shared because no setter can change it.
     */
    private static final ObjectPair NULL_PAIR = newImmutable(null, null);

    public static <L, R> ObjectPair<L, R> newMutable(L left, R right) {
        return new ObjectPair<>(left, right);
    }

    public static <L, R> ObjectPair<L, R> newMutable(Pair<L, R> pair) {
        // A null source gives a new mutable pair of nulls, while newImmutable(Pair) returns the
        // shared NULL_PAIR for the same input.
        if (pair == null) {
            return mutableNullPair();
        }

        return newMutable(pair.getLeft(), pair.getRight());
    }

    public static <L, R> ObjectPair<L, R> newImmutable(L left, R right) {
        ObjectPair<L, R> result = newMutable(left, right);
        result.freeze(); // immutable
        return result;
    }

    public static <L, R> ObjectPair<L, R> newImmutable(Pair<L, R> pair) {
        if (pair == null) {
            return nullPair();
        }

        return newImmutable(pair.getLeft(), pair.getRight());
    }

    public static <L, R> ObjectPair<L, R> nullPair() {
        return NULL_PAIR;
    }

    public static <L, R> ObjectPair<L, R> mutableNullPair() {
        return newMutable(null, null);
    }


    private ObjectPair(L left, R right) {
        this.left = left;
        this.right = right;
        this.frozen = new AtomicBoolean(false);
    }


    @Override
    public L getLeft() {
        return this.left;
    }

    @Override
    public R getRight() {
        return this.right;
    }

    private void confirm() throws UnsupportedOperationException {
        if (this.frozen.get()) {
            throw new UnsupportedOperationException();
        }
    }

    public boolean isImmutable() {
        return this.frozen.get();
    }

    public boolean isMutable() {
        return !this.frozen.get();
    }

    public boolean nonNull() {
        return !this.isNull();
    }

    /**
     * Both slots must be null, so (null, "a") gives false here but true for hasNull.
     */
    public boolean isNull() {
        return this.leftNull() && this.rightNull();
    }

    public boolean hasNull() {
        return this.leftNull() || this.rightNull();
    }

    public boolean leftNull() {
        return this.left == null;
    }

    public boolean rightNull() {
        return this.right == null;
    }


    public void setLeft(L left) {
        this.confirm();
        this.left = left;
    }

    /**
     * The function runs before setLeft checks the frozen flag, so on a frozen pair it is still
     * applied and the call then throws.
     */
    public void setLeft(Function<L, L> function) {
        this.setLeft(function.apply(this.left));
    }

    public void setRight(R right) {
        this.confirm();
        this.right = right;
    }

    public void setRight(Function<R, R> function) {
        this.setRight((function.apply(this.right)));
    }

    @Override
    public R setValue(R value) {
        // The old right value is read before setRight so it can be returned; on a frozen pair
        // setRight throws and the value stays as it was.
        R old = this.right;
        this.setRight(value);
        return old;
    }


    public void freeze() {
        this.frozen.set(true);
    }

    public ImmutablePair<L, R> toImmutable() {
        return ImmutablePair.of(this);
    }

    public MutablePair<L, R> toMutable() {
        return MutablePair.of(this);
    }

    public void ifMutable(BiConsumer<L, R> consumer) {
        if (!this.frozen.get()) {
            consumer.accept(this.left, this.right);
        }
    }
}
