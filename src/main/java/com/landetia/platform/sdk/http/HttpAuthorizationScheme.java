package com.landetia.platform.sdk.http;

/**
 * An enumeration of HTTP authorization schemes supported by the SDK when using the authorization
 * request header in HTTP requests.
 */
public enum HttpAuthorizationScheme {
  BASIC("Basic"),
  DIGEST("Digest"),
  NTLM("NTLM");

  private final String value;

  HttpAuthorizationScheme(String value) {
    this.value = value;
  }

  /**
   * Returns the scheme name as written in the Authorization header, for example "Basic".
   */
  @Override
  public String toString() {
    return this.value;
  }
}
