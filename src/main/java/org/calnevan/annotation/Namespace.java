package org.calnevan.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于指定Action所在名称空间(路径)，标注于类上。<br>
 * 
 * <pre>
 * 用法示例：
 * &#064;Namespace("/xxx/xxx")
 * public class ExamAction{
 * 
 *  &#064;Action
 *  public String method(){......
 *  
 * }
 * </pre>
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Namespace {

    /** 用于描述/标识一类相关业务的名称。 */
    String value() default "";
}
