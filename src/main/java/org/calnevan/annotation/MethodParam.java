package org.calnevan.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于指定action方法参数名。<br>
 * 
 * <pre>
 * 使用示例：
 * &#064;Action
 * public String method(&#064;MethodParam("var") String var){
 * 
 * ......
 * }
 * </pre>
 */
@Target(value = { ElementType.PARAMETER })
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface MethodParam {

    /** 参数名 */
    String value();
}
