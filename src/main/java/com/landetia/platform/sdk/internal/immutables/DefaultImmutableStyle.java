package com.landetia.platform.sdk.internal.immutables;

import org.immutables.value.Value;

/**
 * Annotation to define immutables style settings used in the service SDK.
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
