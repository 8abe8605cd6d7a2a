/*
 * Adapts a java.util.function.Function into an RxJava Func1 through a method reference.
 */
package com.landetia.platform.sdk.util;

import java.util.function.Function;

import javax.annotation.Nonnull;

import rx.functions.Func1;

public class RxUtils {
    @Nonnull
    public static <T, S> Func1<T, S> func1(@Nonnull Function<T, S> javaFunc) {
        return javaFunc::apply;
    }
}
