/*
 * Holds housekeeping settings bound from the housekeeping prefix, with Lombok generating
 * accessors. Wrapper types plus @NotNull make startup fail if any value is missing, and @Min
 * rejects a negative day count.
 */
package com.landetia.platform.services.application.configuration.common;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "housekeeping")
@Data
@Validated
public class HousekeepingConfigurationProperties {

    @NotNull
    private Boolean enabled;

    @NotNull
    private String schedule;

    @NotNull
    @Min(0)
    private Integer housekeepObservedOlderThanDays;

    @NotNull
    @Min(0)
    private Integer housekeepFiltersOlderThanDays;

}
