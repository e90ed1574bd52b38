package net.rendavan.library.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to mark fields that should be reset on player death.
 * <p>
 * Only compatible with fields annotated with {@link Staff}.
 * </p>
 * <p>
 * Only compatible with the following primitive types, their wrappers, and {@link String}:
 * </p>
 * <ul>
 *     <li>{@link Byte} / {@link Byte#TYPE}</li>
 *     <li>{@link Integer} / {@link Integer#TYPE}</li>
 *     <li>{@link Short} / {@link Short#TYPE}</li>
 *     <li>{@link Long} / {@link Long#TYPE}</li>
 *     <li>{@link Float} / {@link Float#TYPE}</li>
 *     <li>{@link Double} / {@link Double#TYPE}</li>
 *     <li>{@link Boolean} / {@link Boolean#TYPE}</li>
 *     <li>{@link String}</li>
 *     <li>{@link java.util.UUID}</li>
 *     <li>{@link Tag}</li>
 * </ul>
 *
 * <p><b>Usage:</b></p>
 * <pre>
 *     {@code
 *     @DeathReset
 *     @Staff("myIntField")
 *     private int myIntField = 0;
 *
 *     @DeathReset(false)
 *     @Staff("myStringField")
 *     private String myStringField = "default";
 *     }
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DeathReset {
    /**
     * Whether the field should be reset when the player dies.
     */
    boolean value() default true;
}
