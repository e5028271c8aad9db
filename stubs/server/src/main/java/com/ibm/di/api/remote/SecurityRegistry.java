// Stands in for the integration server's remote API interface SecurityRegistry (no member is called).
package com.ibm.di.api.remote;

import java.rmi.Remote;

public interface SecurityRegistry extends Remote {
}
