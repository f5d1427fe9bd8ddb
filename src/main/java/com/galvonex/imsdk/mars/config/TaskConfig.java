package com.galvonex.imsdk.mars.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface TaskConfig {

    /**
     * The host which this task used for.
     * 如果不填的话，走默认域名
     */
    String host() default "";

    /**
     * The path of this task's action.
     * 必填
     */
    String path();

    /**
     * The priority in network task queue
     */
    int priority() default -1;

    /**
     * true表示使用长连，否则为短连
     */
    boolean enableLongLink() default true;

    /**
     * If this task is expected to send its request with auth info
     */
    boolean requireAuth() default false;
}
