package com.landetia.platform.weathermessage.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Collection of WeatherMessages.
 * 
 */
public class WeatherMessageCollection extends ArrayList<WeatherMessage>
{
	/**
	 * Fixed so that serialized collections keep a stable serial version identity across compiles.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * Initialize new WeatherMessageCollection
	 */
	public WeatherMessageCollection()
	{
		super();
	}

	/**
	 * Initialize new WeatherMessageCollection
	 * 
	 * @param messages array of messages
	 */
	public WeatherMessageCollection(WeatherMessage... messages)
	{
		// The array elements are copied into this list; a null array throws, while null elements
		// are kept.
		super(Arrays.asList(messages));
	}

	/**
	 * Initialize new WeatherMessageCollection
	 * 
	 * @param messages messages
	 */
	public WeatherMessageCollection(Collection<WeatherMessage> messages)
	{
		super(messages);
	}
}
