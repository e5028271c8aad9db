// Stands in for the integration server's remote API interface SystemQueue (no member is called).
package com.ibm.di.api.remote;

import java.rmi.Remote;

public interface SystemQueue extends Remote {
}
