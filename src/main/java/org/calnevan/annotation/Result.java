/*
 * Declares an annotation that can only be placed on other annotation types and is kept at runtime,
 * so it is read by reflection as an element of an enclosing annotation; each instance pairs a
 * result name with a location and a transfer type.
 */
package org.calnevan.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定跳转对象，用于{@link Action#results()}中。共有两种类型跳转，forward和redirect<br>
 * 
 * <pre>
 * 用法示例：
 * 
 * &#064;Action(results={&#064;Result(name="error",location="/xxx/xxx/error.jsp",type=Result.Type.FORWARD),
 * &#064;Result(name="success",location="/xxx/xxx/success.jsp",type=Result.Type.FORWARD)})
 * public String method2(String var){
 * 
 * ...
 * }
 * 
 * </pre>
 */
@Target(value = { ElementType.ANNOTATION_TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Result {

    /** 结果名称，用于{@code return "result"}时找到对应要跳转的结果 */
    String name();

    /** 跳转路径 */
    String location();

    /**
     * 跳转类型：{@linkplain Type#FORWARD}转发，{@linkplain Type#REDIRECT}重定向
     */
    public enum Type {
        REDIRECT,
        FORWARD;
    }

    // When type is left out, the default is FORWARD, so a Result given only a name and a location
    // is treated as a forward.
    Type type() default Type.FORWARD;
}
