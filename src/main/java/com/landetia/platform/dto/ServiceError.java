/*
 * Holds an immutable error payload with a status, an exception code, a message and a list of
 * per-field validation errors. Callers fill the nested ServiceErrorBuilder and call build(), which
 * hands the builder to the private constructor. The constructor copies the three scalar values. It
 * turns each field reported by an invalid ValidationResponse into a ServiceErrorInfo. Equality and
 * hashing cover all four values.
 */
package com.landetia.platform.dto;

import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.validation.ValidationResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Jackson uses "error" as the wrapper name only when root-value wrapping is enabled on the mapper.
 */
@JsonRootName("error")
public final class ServiceError {

    /**
     * Stays null when the builder's status was never set, because the builder keeps it boxed.
     */
    private final Integer status;

    private final ServiceExceptionCode code;

    private final String message;

    private final List<ServiceErrorInfo> errors;

    /**
     * Delegates to an empty builder, so all scalar fields are null and the errors list is empty.
     */
    private ServiceError() {
        this(new ServiceErrorBuilder());
    }

    private ServiceError(ServiceErrorBuilder builder) {
        this.message = builder.message;
        this.status = builder.status;
        this.code = builder.code;
        List<ServiceErrorInfo> errorInfos = new ArrayList<>();
        // An absent or valid response yields an empty list rather than null, so getErrors never
        // returns null.
        if (builder.response != null && !builder.response.isValid()) {
            Iterator<String> iterator = builder.response.iterator();
            while (iterator.hasNext()) {
                String field = iterator.next();
                // ServiceErrorInfo calls toString on the field code, so a null code for a reported
                // field throws NullPointerException here.
                errorInfos.add(new ServiceErrorInfo(field, builder.response.getFieldCode(field)));
            }
        }
        this.errors = Collections.unmodifiableList(errorInfos);
    }

    public Integer getStatus() {
        return status;
    }

    public ServiceExceptionCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ServiceErrorInfo> getErrors() {
        return Collections.unmodifiableList(errors);
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServiceError that = (ServiceError) o;
        return Objects.equals(status, that.status) &&
                code == that.code &&
                Objects.equals(message, that.message) &&
                Objects.equals(errors, that.errors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, code, message, errors);
    }

    @Override
    public String toString() {
        return "ServiceError{" +
                "status=" + status +
                ", code=" + code +
                ", message=" + message +
                ", errors=" + errors +
                '}';
    }

    /**
     * A mutable fluent builder in which each setter overwrites the previous value. Every build()
     * call creates a new ServiceError from the current builder state.
     */
    public static class ServiceErrorBuilder {

        private String message;

        private Integer status;

        private ServiceExceptionCode code;

        private ValidationResponse response;

        public ServiceErrorBuilder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int is boxed, so once status is set the built error never carries a null status.
         */
        public ServiceErrorBuilder status(int status) {
            this.status = status;
            return this;
        }

        public ServiceErrorBuilder code(ServiceExceptionCode code) {
            this.code = code;
            return this;
        }

        /**
         * The response is only stored here and is read when build() runs.
         */
        public ServiceErrorBuilder validationResponse(ValidationResponse response) {
            this.response = response;
            return this;
        }

        public  ServiceError build() {
            return new ServiceError(this);
        }
    }

    /**
     * One entry per failing field, keeping the code in its string form rather than as the
     * validation enum.
     */
    public static final class ServiceErrorInfo {

        private final String field;

        private final String code;

        private ServiceErrorInfo(String field, ValidationResponse.ValidationErrorCode fieldCode) {
            this.field = field;
            this.code = fieldCode.toString();
        }

        public String getCode() {
            return code;
        }

        public String getField() {
            return field;
        }
    }
}
