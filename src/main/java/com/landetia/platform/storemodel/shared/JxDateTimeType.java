/*
 * Stores a JxDateTime as the double of its getMillis value and rebuilds it from any Number via
 * longValue and JxDateTimeBuilder.fromMillis.
 */
package com.landetia.platform.storemodel.shared;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;

/**
 * The value type for JxDateTime.
 *
 */
public class JxDateTimeType implements ValueType<JxDateTime> {
    @Override
    public Object serializeToObject(JxDateTime value) {
        return (double)value.getMillis();
    }

    @Override
    public JxDateTime deserializeFromObject(TypeRepository types, Object value) {
        return JxDateTimeBuilder.fromMillis(((Number)value).longValue());
    }
}
