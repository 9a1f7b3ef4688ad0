package com.ralsavia.reader.util;

/**
 * What an API call gives back: a structure parsed from the response.
 */
public interface ApiResult {
}
