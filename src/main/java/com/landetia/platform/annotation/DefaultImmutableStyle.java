package com.landetia.platform.annotation;

import org.immutables.value.Value;

/**
 * Immutables style of the platform's value types: a public top level {@code XBuilder} with the package private
 * implementation nested in it.
 */
@Value.Style(
        implementationNestedInBuilder = true,
        visibility = Value.Style.ImplementationVisibility.PACKAGE,
        builderVisibility = Value.Style.BuilderVisibility.PUBLIC,
        privateNoargConstructor = true,
        headerComments = true,
        jdkOnly = true,
        clearBuilder = true,
        depluralize = true)
public @interface DefaultImmutableStyle {
}
