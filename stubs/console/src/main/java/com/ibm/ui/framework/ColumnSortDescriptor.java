// Stand-in for the web console framework: a table's ColumnSort criteria (not used by the stand-in).
package com.ibm.ui.framework;

public class ColumnSortDescriptor {
}
