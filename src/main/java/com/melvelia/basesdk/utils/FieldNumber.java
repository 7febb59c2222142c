/*
 * A runtime-retained annotation for fields carrying one int value, so reflection can read the
 * number while the program runs.
 */
package com.melvelia.basesdk.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段序号，{@link BaseParcelable}按此顺序读写字段（值需大于0）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldNumber {
    int value();
}
