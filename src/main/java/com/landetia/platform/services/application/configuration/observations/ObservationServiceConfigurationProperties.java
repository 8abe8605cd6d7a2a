/*
 * Validated observation service settings under "vsp.services.observation", with accessors
 * generated by Lombok @Data. They hold the per-request observation limit, an optional
 * remainingLevels override and nested housekeeping settings. remainingLevelsFor turns the optional
 * value into a byte, choosing a default by profile name when none is set.
 */
package com.landetia.platform.services.application.configuration.observations;

import com.landetia.platform.services.application.configuration.common.HousekeepingConfigurationProperties;

import javax.annotation.Nullable;
import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(ObservationServiceConfigurationProperties.PROPERTIES_PREFIX)
@Profile(value = { "default", "observations" })
@Validated
@Data
public class ObservationServiceConfigurationProperties {

    public static final String PROPERTIES_PREFIX = "vsp.services.observation";

    // Defaults to 200; a configured value below 1 fails validation.
    @NotNull
    @Valid
    @Min(1)
    private int maxObservationsPerRequest = 200;

    // When null, remainingLevelsFor picks a default depending on the profile.
    @Valid
    @Nullable
    @Min(0)
    @Max(31)
    private Byte remainingLevels = null;

    // Final with an initializer, so Lombok generates no setter and properties under "housekeeping"
    // are bound into this existing object.
    @NotNull
    @Valid
    private final HousekeepingConfigurationProperties housekeeping = new HousekeepingConfigurationProperties();

    // Example: when unset, profile "observations" gives 0, while "default" or any other name gives
    // 31; when set to 5, it gives 5 whatever the profile.
    public byte remainingLevelsFor(String profile) {
        if (remainingLevels == null) {
            // Reached only when no value is set, so a null profile throws NullPointerException
            // here and not on the configured path.
            if (profile.equals("observations")) {
                return 0;
            } else {
                return 31;
            }

        } else {
            return remainingLevels;
        }
    }

}
