package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A Data entry of {@link Rows}.
 * Its elements are not known, so it binds none of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RowData")
public class RowData {

}
