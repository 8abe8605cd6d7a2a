package com.landetia.platform.qualitycontrol.service;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.qualitycontrol.service.api.SourceGroupFilter;
import com.landetia.platform.sourcegroup.service.api.RootGroup;
import com.landetia.platform.sourcegroup.service.api.SourceGroup;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Selects all groups that match the regular expression {@link #getSourceGroupPathExpression()}.
 */
@JsonTypeName("pathRegexp")
@JsonDeserialize(builder = RegExPathSourceGroupFilterBuilder.class)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1)
public interface RegExPathSourceGroupFilter extends SourceGroupFilter {
    /**
     * Path expression that is used to select a set of source groups.
     *
     * @return Source group path regular expression
     */
    String getSourceGroupPathExpression();

    @Override
    @Value.Default
    default List<SourceGroup> select(final RootGroup rootGroup) {
        // The pattern is compiled on every call; an invalid expression throws
        // PatternSyntaxException at selection time rather than at construction.
        final Pattern sourceGroupPathPattern = Pattern.compile(getSourceGroupPathExpression());
        // find() matches any substring of the full group path, so the expression must use ^ and $
        // to match the whole path.
        return SourceGroupTools.flattenWithParents(rootGroup, null)
                .stream()
                .filter(
                        sourceGroupWithParent ->
                                sourceGroupPathPattern.matcher(
                                        SourceGroupTools.getSourceGroupPath(sourceGroupWithParent)
                                ).find())
                .map(SourceGroupWithParent::getSourceGroup)
                .collect(Collectors.toList());
    }

    /**
     * Creates a new filter with a given path expression.
     * @param pathExpression Regular expression for matching the source group full paths.
     * @return Filter that uses given path expression
     */
    static RegExPathSourceGroupFilter of(final String pathExpression) {
        return new RegExPathSourceGroupFilterBuilder()
                .sourceGroupPathExpression(pathExpression).build();
    }
}
