package org.calnevan.annotation;

/**
 * Action的返回方式，共十种。
 */
public enum ReturnType {

    /** 重定向返回(重新建立请求)*/
    REDIRECT,

    /** 转置返回(交由下一个处理流程)*/
    FORWARD,

    /** 输出返回(将结果输出到本次请求)*/
    OUTPUT,

    /** 自定义跳转(取得方法执行结果，根据结果设置)*/
    RESULTS,

    /** XML数据输出，在方法返回对象时生效 */
    XML,

    /** JSON数据输出，在方法返回对象时生效 */
    JSON,

    /** 其它，不是程序包含的返回类型 */
    OTHER,

    /** freemarker(返回对应模板文件) */
    FREEMARKER,

    /** velocity(返回对应模板文件) */
    VELOCITY,

    /** 输出图片流 */
    CANVAS;
}
