package com.landetia.platform.rs.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

/**
 * Common base class for all {@link Feature} implementations.
 * 
 */
public abstract class AbstractPlatformFeature implements Feature {

  /**
   * Shared by every subclass, so messages from all platform features appear under this class's
   * logger name.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractPlatformFeature.class);

  /**
   * Value to use to enable or disable feature configurations for this feature.
   */
  private final String featureProperty;

  /**
   * Starts false, so a feature whose property is absent stays disabled unless a subclass or caller
   * turns this on.
   */
  private boolean enabledByDefault;

  protected AbstractPlatformFeature() {
    // Subclasses using this constructor all share the resource-endpoint auto-discovery property as
    // their switch.
    featureProperty = PlatformJerseyProperties.RESOURCE_ENDPOINTS_AUTO_DISCOVERY_ENABLED;
  }

  protected AbstractPlatformFeature(String featureProperty) {
    this.featureProperty = featureProperty;
  }

  /**
   * Sets whether features are enabled by default without configuration. By default features are disabled.
   * 
   * @param enabledByDefault if true then feature are enabled by default
   */
  public void setEnabledByDefault(boolean enabledByDefault) {
    this.enabledByDefault = enabledByDefault;
  }

  /*
   * (non-Javadoc)
   * @see javax.ws.rs.core.Feature#configure(javax.ws.rs.core.FeatureContext)
   */
  @Override
  public final boolean configure(FeatureContext context) {
    // Stays false when the feature is disabled, telling the runtime that nothing was registered.
    boolean registered = false;
    if (isFeatureEnabled(featureProperty, context)) {
      registered = registerComponents(context);
    } else {
      // Logged at debug only, because a disabled feature is a normal configuration and not an
      // error.
      logger.debug("Platform RESTful Web Service feature was not registered as feature property {} was disabled in this context", featureProperty);
    }
    // Disable Jersey bean validation on the server side
    context.property("jersey.config.beanValidation.disable.server", Boolean.TRUE);
    // Server bean validation is disabled on every call, even when the feature itself was not
    // enabled.
    return registered;
  }

  /**
   * Registers this {@link Feature}'s components to the specific context-this will be <code>ResourceConfig</code> on the server and
   * `ClientConfig` on the client.
   * 
   * @param context this is either <code>ResourceConfig</code> on the server or `ClientConfig` on the client
   * @return true if registration was successful
   */
  protected abstract boolean registerComponents(FeatureContext context);

  /**
   * Helper method to register components (Feature, Provider, etc.) to the context.
   * 
   * @param context - Config param can be either ResourceConfig on the server or ClientConfig on the client.
   * @param components objects to register
   */
  protected boolean registerComponents(FeatureContext context, Class<?>... components) {
    // True if at least one component was newly registered; a call with no components, or with only
    // registered ones, returns false.
    boolean registered = false;
    for (Class<?> component : components) {
      // Already registered classes are skipped, so calling this repeatedly does not register
      // duplicates.
      if (!context.getConfiguration().isRegistered(component)) {
        context.register(component);
        registered = true;
      }
    }
    return registered;
  }

  /**
   * <p>
   * Determines whether this feature is enabled in the given context.
   * </p>
   * <ul>
   * <li>If the property is unset (i.e. null), the feature is enabled only when it is enabled by default.</li>
   * <li>If the property is set, the feature is enabled only when its value equals "true" (ignoring case).</li>
   * </ul>
   * 
   * @param featureProperty property to look at in the context to determine if the feature is enabled
   * @param context either ResourceConfig on the server or ClientConfig on the client
   * @return true if the feature is enabled, otherwise false
   */
  protected boolean isFeatureEnabled(String featureProperty, FeatureContext context) {
    Configuration configuration = context.getConfiguration();
    Object value = configuration.getProperty(featureProperty);
    boolean enabled = false;
    // The default applies only when the property is absent; an explicit non-"true" value such as
    // "false" or "yes" disables the feature even when it is enabled by default.
    if (value == null && enabledByDefault) {
      enabled = true;
    } else if (value != null && value.toString().equalsIgnoreCase(Boolean.TRUE.toString())) {
      enabled = true;
    }
    return enabled;
  }

}
