// Stands in for the integration server's interface ParserConfig: a parser and its parameters.
package com.ibm.di.config.interfaces;

public interface ParserConfig extends BaseConfiguration {
}
