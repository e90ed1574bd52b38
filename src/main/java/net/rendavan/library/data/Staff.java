package net.rendavan.library.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to mark fields to be stored in the {@link SimpleData} system.<br>
 * <p>
 *     Fields marked with this annotation will be automatically attached to the player's data,
 *     saved to NBT and copied over when the player is cloned.
 * </p>
 *
 * <p>
 *     Optionally, the {@link DeathReset} annotation can be used to automatically reset the field on death.
 * </p>
 *
 * <p>
 *     Only compatible with the following primitive types, their wrappers, and {@link String}:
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
 *     @Staff("myIntField")
 *     private int myIntField = 0;
 *
 *     @Staff("myStringField")
 *     @DeathReset(false)
 *     private String myStringField = "default";
 *     }
 * </pre>
 */
@SuppressWarnings("unused")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Staff {
    /**
     * The name to be used in NBT serialization / deserialization.
     * The name must be unique in the class.
     * If this is not specified, the field name will be used instead.
     */
    String value() default "";
}
