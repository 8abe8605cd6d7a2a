package com.landetia.platform.sdk.internal.retrofit;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 *
 * A decorator converter factory that wraps around Retrofit 2's {@link JacksonConverterFactory} and
 * handles nulls accordingly.
 *
 */
public final class JacksonConverterFactoryDecorator extends Converter.Factory {

    private final JacksonConverterFactory delegatedFactory;

    public JacksonConverterFactoryDecorator(final ObjectMapper objectMapper) {
        this.delegatedFactory = JacksonConverterFactory.create(objectMapper);
    }

    @Override
    public Converter<?, String> stringConverter(final Type type, final Annotation[] annotations,
            final Retrofit retrofit) {
        return delegatedFactory.stringConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type,
            final Annotation[] parameterAnnotations, final Annotation[] methodAnnotations,
            final Retrofit retrofit) {
        return delegatedFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations,
                retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
            final Annotation[] annotations, final Retrofit retrofit) {
        // The delegate converter is only created once a body is known to be non-empty, so an empty
        // body never reaches Jackson.
        return responseBody -> {
            if (isEmpty(responseBody)) {
                // The body is closed here because the delegate, which would otherwise consume it,
                // is never called on this path.
                responseBody.close();
                return null;
            } else {
                final Converter<ResponseBody, ?> delegatedConverter =
                        delegatedFactory.responseBodyConverter(type, annotations, retrofit);
                return delegatedConverter.convert(responseBody);
            }
        };
    }

    /**
     * A declared length of exactly 2 is treated as empty and turned into null. Any other two-byte
     * body is also treated this way, and an unknown length of -1 is never treated as empty.
     */
    private static boolean isEmpty(final ResponseBody responseBody) {
        // Let's assume empty response body in JSON format is '{}' or '[]' so that contentLength
        // would be 2.
        return responseBody.contentLength() == 2;
    }
}
