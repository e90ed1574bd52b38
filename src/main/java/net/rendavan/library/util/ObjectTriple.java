/*
 * Holds left, middle and right values in one object that starts mutable and can be frozen once,
 * after which every setter throws UnsupportedOperationException while the getters keep working.
 * The static factories set the state: newMutable leaves the flag false, newImmutable sets it
 * through freeze, and nullTriple returns one shared frozen triple of three nulls.
 */
package net.rendavan.library.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.MutableTriple;
import org.apache.commons.lang3.tuple.Triple;
import org.apache.logging.log4j.util.TriConsumer;

/**
 * 3중 or 3차원 값의 스냅샷을 제공하는 클래스입니다.
 *
 * @param <L> Left
 * @param <M> Middle
 * @param <R> Right
 */
public class ObjectTriple<L, M, R> extends Triple<L, M, R> {

    private L left;
    private M middle;
    private R right;

    /**
     * Read by confirm and isImmutable, and through isImmutable by isMutable and ifMutable; only
     * freeze writes it, and only to true, so a frozen triple never becomes mutable again.
     */
    private final AtomicBoolean frozen;



    /**
     * Returned by every nullTriple call for any type arguments, which works because it is frozen
     * when the class initialises and no setter can change it.
     */
    private static final ObjectTriple NULL_TRIPLE = newImmutable(null, null, null);

    public static <L, M, R> ObjectTriple<L, M, R> newMutable(L left, M middle, R right) {
        return new ObjectTriple<>(left, middle, right);
    }

    public static <L, M, R> ObjectTriple<L, M, R> newMutable(Triple<L, M, R> triple) {
        // The source triple has no null check, so a null argument throws NullPointerException
        // here; mutableNullTriple gives an empty mutable triple instead.
        return newMutable(triple.getLeft(), triple.getMiddle(), triple.getRight());
    }

    public static <L, M, R> ObjectTriple<L, M, R> newImmutable(L left, M middle, R right) {
        ObjectTriple<L, M, R> result = newMutable(left, middle, right);
        result.freeze(); // immutable
        return result;
    }

    public static <L, M, R> ObjectTriple<L, M, R> newImmutable(Triple<L, M, R> triple) {
        return newImmutable(triple.getLeft(), triple.getMiddle(), triple.getRight());
    }

    public static <L, M, R> ObjectTriple<L, M, R> nullTriple() {
        return NULL_TRIPLE;
    }

    public static <L, M, R> ObjectTriple<L, M, R> mutableNullTriple() {
        return newMutable(null, null, null);
    }


    private ObjectTriple(L left, M middle, R right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
        this.frozen = new AtomicBoolean(false);
    }


    @Override
    public L getLeft() {
        return this.left;
    }

    @Override
    public M getMiddle() {
        return this.middle;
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
        return !this.isImmutable();
    }

    public boolean nonNull() {
        return !this.isNull();
    }

    /**
     * True only when all three slots are null, while hasNull is true when at least one is, so (1,
     * null, 2) gives false here and true there.
     */
    public boolean isNull() {
        return this.leftNull() && this.middleNull() && this.rightNull();
    }

    public boolean hasNull() {
        return this.leftNull() || this.middleNull() || this.rightNull();
    }

    public boolean leftNull() {
        return this.left == null;
    }

    public boolean middleNull() {
        return this.middle == null;
    }

    public boolean rightNull() {
        return this.right == null;
    }


    public void setLeft(L left) {
        this.confirm();
        this.left = left;
    }

    public void setLeft(Function<L, L> function) {
        this.setLeft(function.apply(this.left));
    }

    public void setMiddle(M middle) {
        this.confirm();
        this.middle = middle;
    }

    /**
     * The function is applied before setMiddle checks the frozen flag, so on a frozen triple it
     * still runs and the call then throws.
     */
    public void setMiddle(Function<M, M> function) {
        this.setMiddle((function.apply(this.middle)));
    }

    public void setRight(R right) {
        this.confirm();
        this.right = right;
    }

    public void setRight(Function<R, R> function) {
        this.setRight((function.apply(this.right)));
    }


    public void freeze() {
        this.frozen.set(true);
    }

    /**
     * Copies the current slot values into a new commons-lang triple, so later setter calls on this
     * object do not show up in the result.
     */
    public ImmutableTriple<L, M, R> toImmutable() {
        return ImmutableTriple.of(this.left, this.middle, this.right);
    }

    public MutableTriple<L, M, R> toMutable() {
        return MutableTriple.of(this.left, this.middle, this.right);
    }

    public void ifMutable(TriConsumer<L, M, R> consumer) {
        if (this.isMutable()) {
            consumer.accept(this.left, this.middle, this.right);
        }
    }
}
