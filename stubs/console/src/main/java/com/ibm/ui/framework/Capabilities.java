// Stand-in for the web console framework: capabilities a data bean reports (none are used).
package com.ibm.ui.framework;

public class Capabilities {
}
