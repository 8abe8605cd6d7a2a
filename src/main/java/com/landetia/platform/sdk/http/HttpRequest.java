package com.landetia.platform.sdk.http;

import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.util.Map;

import org.immutables.value.Value;

/**
 * An HTTP request with its method, headers and query parameters.
 */
@Value.Immutable
@DefaultImmutableStyle
public interface HttpRequest {

  /**
   * The {@value #OFFSET_QUERY_PARAMETER} query parameter name.
   */
  String OFFSET_QUERY_PARAMETER = "offset";

  /**
   * The {@value #LIMIT_QUERY_PARAMETER} query parameter name.
   */
  String LIMIT_QUERY_PARAMETER = "limit";

  /**
   * The {@value #START_QUERY_PARAMETER} query parameter name.
   */
  String START_QUERY_PARAMETER = "start";

  /**
   * The {@value #END_QUERY_PARAMETER} query parameter name.
   */
  String END_QUERY_PARAMETER = "end";

  /**
   * The {@value #STATE_QUERY_PARAMETER} query parameter name.
   */
  String STATE_QUERY_PARAMETER = "state";

  /**
   * The {@value #ASCENDING_QUERY_PARAMETER} query parameter name.
   */
  String ASCENDING_QUERY_PARAMETER = "ascending";

  /**
   * The {@value #AT_QUERY_PARAMETER} query parameter.
   */
  String AT_QUERY_PARAMETER = "at";

  /**
   * The {@value #BEFORE_QUERY_PARAMETER} query parameter.
   */
  String BEFORE_QUERY_PARAMETER = "before";

  /**
   * The {@value #CURSOR_QUERY_PARAMETER} query parameter.
   */
  String CURSOR_QUERY_PARAMETER = "cursor";

  /**
   * The {@value #EXPAND_QUERY_PARAMETER} query parameter.
   */
  String EXPAND_QUERY_PARAMETER = "expand";


  HttpMethod getMethod();

  Map<String, String> getHeaders();

  Map<String, String> getQueryParameters();
}
