package org.calnevan.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定Action中使用的参数集，标注于字段上。
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
@Documented
public @interface Parameter {

    /** 参数名。 */
    String value() default "";

    /** 参数名数组。 */
    String[] names() default {};

    /** 参数值数组。 */
    String[] values() default {};

    /** 是否覆盖参数。 */
    boolean overwrite() default true;
}
