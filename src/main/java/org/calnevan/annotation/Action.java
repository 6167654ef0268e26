package org.calnevan.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于指定系统中的Action方法。
 * 
 * <pre>
 * 用法示例：
 * &#064;Action(value="/method2",returnType=ReturnType.OUTPUT,results={
 * &#064;Result(name="error",location="/xxx/xxx/error.jsp",
 * type=Result.Type.FORWARD),&#064;Result(name="success",
 * location="/xxx/xxx/success.jsp",type=Result.Type.FORWARD)}) 
 * public String method(String var){}
 * </pre>
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Action {

    /** 返回全名方法名(含路径) */
    String value() default "";

    /** 返回该方法请求名 */
    String name() default "";

    /** 返回该方法权限标识 */
    String permissions() default "";

    /** 返回action的返回结果集 */
    Result[] results() default {};

    /** 返回该方法请求返回类型 */
    ReturnType returnType() default ReturnType.OUTPUT;
}
