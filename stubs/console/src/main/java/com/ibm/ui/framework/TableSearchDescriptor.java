// Stand-in for the web console framework: a table's TableSearch criteria (not used by the stand-in).
package com.ibm.ui.framework;

public class TableSearchDescriptor {
}
