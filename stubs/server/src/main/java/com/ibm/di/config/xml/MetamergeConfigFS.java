// Stands in for the integration server's class MetamergeConfigFS: a library file holding one configuration item, in the same plain XML.
package com.ibm.di.config.xml;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeFolder;

import java.io.File;
import java.util.Hashtable;

import javax.naming.Context;

public class MetamergeConfigFS extends MetamergeConfigXML {
    private static final long serialVersionUID = 1L;

    private String defaultName;

    /** The file of Context.PROVIDER_URL, read when it exists. */
    public MetamergeConfigFS(Hashtable env) throws Exception {
        super(new File(String.valueOf(env.get(Context.PROVIDER_URL))).exists() ? env : null);
        setDriverParameter(Context.PROVIDER_URL, String.valueOf(env.get(Context.PROVIDER_URL)));
    }

    public static MetamergeConfigFS getInstance(String path) throws Exception {
        return getInstance(path, false);
    }

    /** The library file at the path; a missing one is an empty configuration only when create is set. */
    public static MetamergeConfigFS getInstance(String path, boolean create) throws Exception {
        if (!create && !new File(path).exists())
            throw new java.io.FileNotFoundException(path);
        Hashtable env = new Hashtable();
        env.put(Context.PROVIDER_URL, path);
        return new MetamergeConfigFS(env);
    }

    /** The item the file holds: the first item of its folders. */
    public BaseConfiguration getDefaultConfigObject() {
        for (BaseConfiguration folder : getChildren())
            if (folder instanceof MetamergeFolder && !folder.getChildren().isEmpty()) {
                BaseConfiguration item = folder.getChildren().get(0);
                if (defaultName != null)
                    item.setName(defaultName);
                return item;
            }
        return null;
    }

    public void setDefaultName(String name) {
        this.defaultName = name;
    }

    /** The file extension for an item: its type in lower case. */
    public String getExtensionFor(BaseConfiguration item) {
        return item == null ? null : item.getType().toLowerCase();
    }

    /** Binds the item as the file's one item, in the folder for its type. */
    public void rebind(String name, BaseConfiguration item) {
        for (BaseConfiguration folder : getChildren())
            folder.getChildren().clear();
        String folder = FOLDERS[0];
        for (String[] ft : new String[][] { { TYPE_CONNECTOR, CONNECTORS }, { TYPE_PARSER, PARSERS }, { TYPE_FUNCTION, FUNCTIONS },
                { TYPE_SCRIPT, SCRIPTS }, { TYPE_EVENTHANDLER, EVENTHANDLERS }, { TYPE_PROPERTYSTORE, PROPERTYSTORES } })
            if (ft[0].equals(item.getType()))
                folder = ft[1];
        rebind((Object) (folder + "/" + name), item.getClone());
    }

    /** Takes the file's present content as its committed version. */
    public void commitVersion() {
        setModified(false);
    }
}
