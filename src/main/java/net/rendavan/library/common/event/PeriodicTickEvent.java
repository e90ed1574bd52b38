package net.rendavan.library.common.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定时触发标记<br>
 * 此注解的类需要满足以下条件:
 * <ol>
 *     <li>使用 {@link NoraEvent#register(Class) NoraEvent register}方法注册到事件系统</li>
 *     <li>这些类的方法必须为static</li>
 *     <li>它们的修饰符必须为public</li>
 *     <li>它们有且只能有一个参数，且为 {@link NoraTickEvent} 事件的子类之一</li>
 * </ol>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PeriodicTickEvent {
    /**
     * The default of 1 runs every tick. Values below 1 are rejected when the class is registered.
     */
    int interval() default 1;
}
