// Stands in for the integration server's class OperationsConfigImpl: the operations of a component or assembly line.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.OperationsConfig;

public class OperationsConfigImpl extends BaseConfigurationImpl implements OperationsConfig {
    public OperationsConfigImpl() {
        super("OperationsConfig");
    }

    public ContainerConfig getOperations() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "Operations");
    }

    public OperationConfig createOperation(String name) {
        OperationConfig operation = (OperationConfig) createItem(TYPE_OPERATION);
        operation.setName(name);
        getOperations().addConfig(operation);
        return operation;
    }
}
