package com.landetia.platform.core.shared.util;

/**
 * Validator functions for use in value object constructors.
 */
public final class ValidatorUtils {

  private ValidatorUtils() {
    throw new AssertionError("Utility class");
  }

  /**
   * Validates string is not empty string.
   *
   * @param string String to be validated
   * @param errorMsg Error message in case of exception
   * @throws IllegalArgumentException if the string is null or empty
   */
  public static void validateNotEmpty(String string, String errorMsg) {
    if (string == null || string.isEmpty()) {
      throw new IllegalArgumentException("Empty string error:" + errorMsg);
    }
  }

  /**
   * Validates string against String.matches(regexp).
   *
   * @param string String to be validated
   * @param regexp regular expression
   * @param errorMsg Error message in case of exception
   * @throws IllegalArgumentException if the string is null or does not match
   */
  public static void validateRegexp(String string, String regexp, String errorMsg) {
    // String.matches requires the whole string to match the pattern, not just a substring.
    if (string == null || !string.matches(regexp)) {
      throw new IllegalArgumentException("String '" + string + "'does not match regexp "
              + regexp + " :" + errorMsg);
    }
  }

  /**
   * Validates if integer is a positive number.
   *
   * @param i number to be validated
   * @param errorMsg message in case of error
   * @throws IllegalArgumentException if the number is not positive
   */
  public static void validatePositiveInteger(int i, String errorMsg) {
    if (i <= 0) {
      throw new IllegalArgumentException("Not positive integer error: " + errorMsg);
    }
  }

  /**
   * Validates if double is a positive number.
   *
   * @param d number to be validated
   * @param errorMsg message in case of error
   * @throws IllegalArgumentException if the number is not positive
   */
  public static void validatePositiveDouble(double d, String errorMsg) {
    // NaN passes this check, because NaN compared with 0 is false.
    if (d <= 0) {
      throw new IllegalArgumentException("Not positive double error: " + errorMsg);
    }
  }

  /**
   * Validates if an integer is any positive number (0 is included).
   * @param width number to be validated
   * @param errorMsg message in case of error
   * @throws IllegalArgumentException if the number is negative
   */
  public static void validatePositiveOrZeroInteger(int width, String errorMsg) {
    // Despite the parameter name, this checks any integer, not only widths.
    if (width < 0) {
      throw new IllegalArgumentException("Not positive or zero integer error: " + errorMsg);
    }
  }

  /**
   * Validates that the {@code value} is between (inclusive) the {@code min} and {@code max} values.
   * @param value value to check
   * @param min smallest allowed value
   * @param max largest allowed value
   * @param errorMsg message in case of error
   * @throws IllegalArgumentException if the value is outside the range
   */
  public static void validateBetween(double value, double min, double max, String errorMsg) {
    // NaN for value passes, because both comparisons with NaN are false.
    if (value < min || value > max) {
      throw new IllegalArgumentException(errorMsg);
    }
  }

  /**
   * Validates that the {@code value} is between (inclusive) the {@code min} and {@code max} values.
   * @param value value to check
   * @param min smallest allowed value
   * @param max largest allowed value
   * @param errorMsg message in case of error
   * @throws IllegalArgumentException if the value is outside the range
   */
  public static void validateBetween(int value, int min, int max, String errorMsg) {
    if (value < min || value > max) {
      throw new IllegalArgumentException(errorMsg);
    }
  }

  /**
   * Validates if object is not null.
   *
   * @param o object that is checked
   * @param errorMsg message in case of error
   * @throws IllegalArgumentException if the object is null
   */
  public static void validateNotNull(Object o, String errorMsg) {
    // Callers pass the parameter name, so the message reads like "Null error: lowerLeft".
    if (o == null) {
      throw new IllegalArgumentException("Null error: " + errorMsg);
    }
  }

  /**
   * Validates if condition is true.
   * @param condition boolean value that is checked
   * @param errorMsg error message
   * @throws IllegalArgumentException if condition is false
   */
  public static void validateTrue(boolean condition, String errorMsg) {
    if (!condition) {
      throw new IllegalArgumentException(errorMsg);
    }
  }
}
