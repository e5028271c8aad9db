// Stands in for the integration server's interface RawConnectorConfig: the connection parameters of a component.
package com.ibm.di.config.interfaces;

public interface RawConnectorConfig extends BaseConfiguration {
    void setJavaClass(String className);

    /** The parser setting of the connection; parameter "parserOption". */
    int getParserOption();
}
