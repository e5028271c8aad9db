package com.ibm.di.ui.curi.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Created by {@link ObjectFactory}.
 * Its elements are not known, so it binds none of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasetItems")
public class DatasetItems {

}
