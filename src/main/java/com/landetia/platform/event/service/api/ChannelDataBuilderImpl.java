package com.landetia.platform.event.service.api;

import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A builder for ChannelData objects.
 * <p>
 * The builder must be given either an href or an ID and a name as well as an optional description. The builder ignores
 * properties that are irrelevant to a specific state of a ChannelData object. The object built will contain an href,
 * if available, or an ID, name, and an optional description, if available.
 *
 */
public class ChannelDataBuilderImpl implements ChannelDataBuilder {

    private String href;
    private String id;
    private String name;
    private String description;
    /**
     * Null means build skips validation entirely.
     */
    private ChannelDataValidator validator;

    public ChannelDataBuilderImpl() {
    }

    /**
     * @param validator the validator used to validate the built ChannelData object, or {@code null} for no validation
     *
     * @see #build()
     */
    public ChannelDataBuilderImpl(final ChannelDataValidator validator) {
        this();
        this.validator = validator;
    }

    @Override
    public ChannelDataBuilder id(final String id) {
        this.id = id;
        return this;
    }
    @Override
    public ChannelDataBuilder href(final String href) {
        this.href = href;
        return this;
    }

    @Override
    public ChannelDataBuilder name(final String name) {
        this.name = name;
        return this;
    }

    @Override
    public ChannelDataBuilder description(final String description) {
        this.description = description;
        return this;
    }

    @Override
    public ChannelDataBuilder channelData(final ChannelData channelData) {
        // Copies the ID, name and description, but not the href. A null argument throws
        // NullPointerException.
        this.id = channelData.getId();
        this.name = channelData.getName();
        this.description = channelData.getDescription();
        return this;
    }

    /**
     * Returns a new ChannelData object built from the builder's properties.
     * @return a new ChannelData object
     * @throws ValidationFailedException if the configured validator signals that the properties make up an invalid object
     */
    @Override
    public ChannelData build() throws ValidationFailedException {
        final ChannelData channelData;
        try {
            // A malformed href becomes a ValidationFailedException with an href INVALID_CONTENT
            // error, so callers handle a single failure type.
            channelData = buildChannelData();
        } catch (final URISyntaxException uriException) {
            final ValidationResponse response = new ValidationResponse(false);
            response.addError("href", ValidationResponse.ValidationErrorCode.INVALID_CONTENT);
            throw new ValidationFailedException("Invalid href specified", uriException, response);
        }

        // The validator only sees a fully constructed object.
        if (validator != null) {
            final ValidationResponse response = validator.validate(channelData);
            if (!response.isValid()) {
                throw new ValidationFailedException(response);
            }
        }
        return channelData;
    }

    private ChannelData buildChannelData() throws URISyntaxException {
        // With a blank href the object is built from ID, name and description. With an href, only
        // the ID and the parsed URI are kept.
        if (StringUtils.isBlank(href)) {
            return new ChannelDataImpl(id, name, description);
        } else {
            return new ChannelDataImpl(id, new URI(href));
        }
    }

}
