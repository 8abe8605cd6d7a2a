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
     * Only a body of exactly the two bytes '{}' is treated as empty and turned into null. Any other
     * body, such as '[]' or one of unknown length -1, goes to Jackson.
     */
    private static boolean isEmpty(final ResponseBody responseBody) throws IOException {
        // Let's assume empty response body in JSON format is '{}' so that contentLength would be 2.
        // The bytes are peeked, not consumed, so that Jackson can still read any other body.
        return responseBody.contentLength() == 2
                && "{}".equals(responseBody.source().peek().readUtf8());
    }
}
