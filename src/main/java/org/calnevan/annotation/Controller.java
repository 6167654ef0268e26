package org.calnevan.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标注包含Action的控制器类。
 * 
 * <pre>
 * 用法示例：
 * &#064;Controller("com.sction.system.action")
 * &#064;Namespace("/sys")
 * public class ManageAction{
 * 
 * }
 * </pre>
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Controller {

    /** 查询包含该描述的包的action。 */
    String value() default "";

    /** 包含标识的类 */
    String name() default "";
}
