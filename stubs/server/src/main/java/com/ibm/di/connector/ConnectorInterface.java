// Stands in for the integration server's interface ConnectorInterface: what the server calls on a connector.
package com.ibm.di.connector;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.Log;
import com.ibm.di.server.SearchCriteria;

public interface ConnectorInterface {
    void initialize(Object o) throws Exception;

    void terminate() throws Exception;

    String getName();

    void setName(String name);

    String getParam(String name);

    void setParam(String name, String value);

    BaseConfiguration getConfiguration();

    void setConfiguration(BaseConfiguration config);

    Log getLog();

    void setLog(Log log);

    Object getContext();

    void setContext(Object context);

    void selectEntries() throws Exception;

    Entry getNextEntry() throws Exception;

    void putEntry(Entry entry) throws Exception;

    void modEntry(Entry entry, SearchCriteria search) throws Exception;

    void deleteEntry(Entry entry, SearchCriteria search) throws Exception;

    Entry findEntry(SearchCriteria search) throws Exception;

    ConnectorInterface getNextClient() throws Exception;

    void replyEntry(Entry entry) throws Exception;

    void setServerConnector(ConnectorInterface server);

    Object querySchema(Object o) throws Exception;

    Object queryOperations(Object o) throws Exception;

    String getVersion();
}
