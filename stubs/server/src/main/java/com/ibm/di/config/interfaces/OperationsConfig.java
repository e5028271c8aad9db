// Stands in for the integration server's interface OperationsConfig: the operations of a component or assembly line.
package com.ibm.di.config.interfaces;

public interface OperationsConfig extends BaseConfiguration {
    ContainerConfig getOperations();

    OperationConfig createOperation(String name);
}
