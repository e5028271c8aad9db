// Stands in for the integration server's class ParserConfigImpl: a parser and its parameters.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ParserConfig;

public class ParserConfigImpl extends BaseConfigurationImpl implements ParserConfig {
    public ParserConfigImpl() {
        super(TYPE_PARSER);
    }
}
