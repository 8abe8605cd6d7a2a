package com.landetia.platform.weathermessage.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Collection of gaps in weather message collection
 */
public class WeatherMessageGapCollection extends ArrayList<WeatherMessageGap> {
    /**
     * Declared because ArrayList is Serializable. Changing the value breaks reading previously
     * serialized data.
     */
    static final long serialVersionUID = 1L;

    /**
     * Constructs an empty list with an initial capacity of ten.
     */
    public WeatherMessageGapCollection() {
        super();
    }

    /**
     * Create WeatherMessageGapCollection with the elements sent in
     *
     * @param gaps elements initialized to the WeatherMessageGapCollection
     */
    public WeatherMessageGapCollection(final WeatherMessageGap... gaps) {
        // The varargs are copied into the list. A null array throws, but null elements are kept.
        super(Arrays.asList(gaps));
    }

    /**
     * Create WeatherMessageGapCollection from other collection type
     *
     * @param gaps other collection containing the elements
     */
    public WeatherMessageGapCollection(final Collection<WeatherMessageGap> gaps) {
        // The elements are copied, so later changes to the source collection are not reflected
        // here.
        super(gaps);
    }
}
