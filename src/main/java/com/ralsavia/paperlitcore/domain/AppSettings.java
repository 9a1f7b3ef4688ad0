package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * The app's settings as the API serves them.
 */
public class AppSettings extends JsonModel<AppSettings> {
}
