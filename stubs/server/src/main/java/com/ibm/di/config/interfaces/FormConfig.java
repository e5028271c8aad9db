// Stands in for the integration server's interface FormConfig: a form: its fields in order.
package com.ibm.di.config.interfaces;

public interface FormConfig extends BaseConfiguration {
    java.util.Vector getFormItemNames();

    FormItemConfig getFormItem(Object name);

    FormItemConfig newFormItem(Object name) throws javax.naming.NamingException;

    void removeFormItem(Object name);

    void renameFormItem(Object newName, Object oldName) throws javax.naming.NamingException;
}
