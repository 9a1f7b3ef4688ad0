package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The "reader" section; only its toolbar commands are read (see {@link ToolbarCommands}).
 */
class ReaderConfiguration extends JsonConfiguration<ReaderConfiguration> {
}
