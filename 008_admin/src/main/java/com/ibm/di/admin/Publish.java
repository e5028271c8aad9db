package com.ibm.di.admin;

import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.base.ContainerConfigImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.OperationsConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.server.VersionInfoInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NameNotFoundException;

/**
 *  Publish a Configuration. This involves flattening it so that a single
 *  Configuration remains, along with version info of all the appropriate
 *  API's used by the configuration.
 */
public class Publish
{
  /**
   * For a single Configuration, this returns all of the Configurations that this Configuration
   * depends on, so that these can be obtained as well to publish properly.
   *
   * @return List A list of names that this config depends on.
   */
  public static List getDependentObjects(BaseConfiguration config) throws Exception
  {
    // getReferences adds the names to the list it is given.
    ArrayList refs = new ArrayList();
    config.getReferences(refs);
    return refs;
  }

  /**
   * Publishes the given config into a new metamerge.
   *
   * @param config
   *          The Configuration to publish.
   * @param newUrl
   *          The base location where the metamerge should be published.
   * @throws Exception
   *           Thrown if the location cannot be copied to or there is a
   *           problem retrieving version info.
   */
  public static MetamergeConfig publish(BaseConfiguration config, 
    String newUrl)
      throws Exception
  {
    // A container is expanded one level into its children; the container itself is not published.
    ArrayList list = new ArrayList();

    // If this is a group, publish each of its children.
    //
    if (config instanceof ContainerConfig)
    {
      for (int idx = 0; idx < ((ContainerConfig)config).size(); idx++)
      {
        list.add(((ContainerConfig)config).getConfig(idx));
      }
    }
    else
    {
      list.add(config);
    }

    return publish(list, newUrl);
  }

  /**
   * Publishes the given configs into a new metamerge.
   *
   * @param config
   *          The Configurations to publish.
   * @param newUrl
   *          The base location where the metamerge should be published.
   * @throws Exception
   *           Thrown if the location cannot be copied to or there is a
   *           problem retrieving version info.
   */
  public static MetamergeConfig publish(BaseConfiguration[] config, String newUrl) throws Exception
  {
    ArrayList list = new ArrayList();

    for (int idx = 0; idx < config.length; idx++)
    {
      list.add(config[idx]);
    }

    return publish(list, newUrl);
  }

  /**
   * Publishes the given configs into a new metamerge.
   *
   * @param configList
   *          A List of Configurations to be published.
   * @param newUrl
   *          The base location where the metamerge should be published.
   * @throws Exception
   *           Thrown if the location cannot be copied to or there is a
   *           problem retrieving version info.
   */
  public static MetamergeConfig publish(List configList, String newUrl) throws Exception
  {
    // Collects the references of every published config across the loop below.
    List refs = new ArrayList();
    Hashtable params = new Hashtable();
    MetamergeConfig metamergeConfig;
    MetamergeConfig srcMetamergeConfig = null;

    // Copy all configs to new location.
    //
    params.put("com.ibm.di.config.interfaces.createFile", "true");
    // Together with createFile, this makes the new metamerge at newUrl.
    params.put("java.naming.provider.url", newUrl);
    metamergeConfig = new MetamergeConfigXML(params);

    // srcMetamergeConfig ends up as the metamerge of the last config. With an empty list it stays
    // null, but refs is then empty too, so the lookup below never runs.
    for (int idx = 0; idx < configList.size(); idx++)
    {
      BaseConfiguration config = (BaseConfiguration)configList.get(idx);
      // The clone is bound and flattened, so the source config is left as it was.
      BaseConfiguration newConfig = (BaseConfiguration)config.getClone();
      // Bind it into the new location
      //
      metamergeConfig.bind(newConfig.getName(), newConfig);

      // Flatten all dependent objects
      //
      newConfig.getReferences(refs);
      List toFlatten = new ArrayList();
      newConfig.flatten(toFlatten);

      // Remember the source metamerge (we get it from the last config -- there
      // should be only 1 metamerge, but to be safe, we'll get it from each
      // config that we process).
      //
      srcMetamergeConfig = newConfig.getMetamergeConfig();
    }

    // Now create version info for all of the referenced resources, and add the
    // version info to the to-be-published metamerge.
    //

    // Get the Package folder or create as needed.
    //
    ContainerConfig pkgFolder;   
    // lookup throws NameNotFoundException when there is no Package folder; the folder is then
    // created and bound.
    try
    {
      pkgFolder = (ContainerConfig)metamergeConfig.lookup("Package");
    }
    catch (NameNotFoundException e)
    {
      pkgFolder = (ContainerConfig)new ContainerConfigImpl();
      pkgFolder.setName("Package");
      pkgFolder.setMetamergeConfig(metamergeConfig);
      metamergeConfig.bind(pkgFolder.getName(), pkgFolder);
    }

    // Get the Resources folder from the package folder. Create as needed.
    //
    ContainerConfig resFolder = (ContainerConfig)pkgFolder.getConfig("Resources");
    // Resources and Operations are created under Package only when missing, so an existing package
    // keeps its entries.
    if (resFolder == null)
    {
      resFolder = (ContainerConfig)new ContainerConfigImpl();
      resFolder.setName("Resources");
      pkgFolder.addConfig(resFolder);
    }

    // Process each of the referenced configs.
    //
    for (int idx = 0; idx < refs.size(); idx++)
    {
      String ref = (String)refs.get(idx);

      // Skip references that start with "@"
      //
      if (ref.startsWith("@"))
      {
        // References starting with "@" are not looked up in the source metamerge.
        continue;
      }

      BaseConfiguration bConfig = (BaseConfiguration)srcMetamergeConfig.lookup(ref);

      // Only connectors and parsers get version info; other referenced types add nothing.
      if (bConfig instanceof ConnectorConfig)
      {
        addVersionInfo(ref, ((ConnectorConfig)bConfig).getConnectionConfig().getJavaClass(),
          resFolder);
      }
      else if (bConfig instanceof ParserConfig)
      {
        addVersionInfo(ref, ((ParserConfig)bConfig).getJavaClass(), resFolder);
      }
    }

    // Get the Operations folder from the package folder. Create as needed.
    //
    ContainerConfig opsFolder = (ContainerConfig)pkgFolder.getConfig("Operations");
    if (opsFolder == null)
    {
      opsFolder = (ContainerConfig)new ContainerConfigImpl();
      opsFolder.setName("Operations");
      pkgFolder.addConfig(opsFolder);
    }

    // Process each of the configs that have operations.
    //
    for (int idx = 0; idx < configList.size(); idx++)
    {
      BaseConfiguration config = (BaseConfiguration)configList.get(idx);
      if (config instanceof OperationsConfig)
      {
        ContainerConfig ops = ((OperationsConfig)config).getOperations();

        // Process each of the operations.
        //
        for (int idx1 = 0; idx1 < ops.size(); idx1++)
        {
          addOperation(opsFolder, (OperationConfig)ops.getConfig(idx1));
        }
      }
    }

    return metamergeConfig;
  }

  /**
   * Adds an Operation reference into the package area.
   *
   * @param opsFolder
   *          The Operations folder in the package area
   * @param opConfig
   *          The OperationConfig object to add information from
   * @throws Exception
   *           Thrown if any error occurs.
   */
  public static void addOperation(ContainerConfig opsFolder, OperationConfig opConfig)
      throws Exception
  {
    // Every call adds a new "Operation" entry holding the short name and the public flag.
    BaseConfiguration opRef = (BaseConfiguration)new BaseConfigurationImpl();
    opRef.setName("Operation");
    opRef.setStringParameter("name", opConfig.getShortName());
    opRef.setBooleanParameter("public", opConfig.isPublic());

    opsFolder.addConfig(opRef);
  }

  /**
   * Adds a referenced resource to the package area.
   *
   * @param name
   *          The name of the referenced resource.
   * @param className
   *          The classname of the referenced resource.
   * @param resFolder
   *          The Resources folder in the package area
   * @throws Exception
   *           Thrown if any error occurs.
   */
  public static void addVersionInfo(String name, String className, ContainerConfig resFolder)
      throws Exception
  {
    // A null class name adds nothing. Otherwise the class must load, and it is recorded only if it
    // implements VersionInfoInterface. It is instantiated through its no-argument constructor to
    // read the version.
    if (className == null)
    {
      return;
    }

    // Load class for reference and determine what type it is.
    //
    Class resClass = Class.forName(className);
    // The interface class is loaded on first use and kept in the static field.
    Class versionClass = versionInfoInterfaceClass == null ? (versionInfoInterfaceClass =
      loadClass("com.ibm.di.server.VersionInfoInterface")) : versionInfoInterfaceClass;
    if (versionClass.isAssignableFrom(resClass))
    {
      VersionInfoInterface vInfo = (VersionInfoInterface)resClass.newInstance();

      BaseConfiguration resRef = (BaseConfiguration)new BaseConfigurationImpl();
      resRef.setName("Resource");
      resRef.setStringParameter("type", "Resource");
      resRef.setStringParameter("class", resClass.getName());
      resRef.setStringParameter("version", vInfo.getVersion());
      resRef.setStringParameter("name", name);

      resFolder.addConfig(resRef);
    }
  }

  static Class versionInfoInterfaceClass;

  /**
   * ClassNotFoundException is rethrown as NoClassDefFoundError with the cause attached, so callers
   * need not declare it.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException exc) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(exc);
    }
  }
}
