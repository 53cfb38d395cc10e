/*
 * Source-only int constants for platform environments, checked as an annotation on env parameters.
 */
package com.evlenor.cashier.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定义支付平台环境参数,数值越大,环境越高级
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlatformEnvironment {

    int SIT1 = 1;
    int SIT2 = 2;
    int UAT = 3;
    int PPRO = 4;
    int PRO = 5;

}
