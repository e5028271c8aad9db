package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.Version;
import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FCollection;
import com.ibm.idm.collections.FCollectionImpl;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.Command;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GetObjectCommand;
import com.ibm.idm.dispatcher.NoSuchServiceTypeException;
import com.ibm.idm.dispatcher.ProvisionCommand;
import com.ibm.idm.dispatcher.ProvisionResultStatus;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningService;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.SearchCloseCommand;
import com.ibm.idm.dispatcher.SearchCommand;
import com.ibm.idm.dispatcher.SearchNextCommand;
import com.ibm.idm.dispatcher.SearchResultStatus;
import com.ibm.idm.dispatcher.ServiceInitializationException;
import com.ibm.idm.dispatcher.ServiceType;
import com.ibm.idm.dispatcher.StatusCommand;
import com.ibm.idm.dispatcher.StatusResultStatus;
import com.ibm.idm.dispatcher.UnsupportedProvisioningOperationException;
import com.ibm.idm.dispatcher.log.LogFactory;
import com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineAttributeInformation;
import com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineHelper;
import com.ibm.idm.dispatcher.servicetypes.tdi.AttributeInformation;
import com.ibm.idm.dispatcher.servicetypes.tdi.ConnectorAttributeInformation;
import com.ibm.idm.dispatcher.servicetypes.tdi.OperationInfo;
import com.ibm.idm.dispatcher.servicetypes.tdi.ProfileInformation;

import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Provisioning service type that uses Tivoli Directory Integrator to perform the necessary
 * adapter operations.
 */
public class TdiProvisioningService implements ProvisioningService,
    ProvisioningSearchService {
  
    /** TDI solution directory property */
    static final String SOLUTION_DIR = "ADAPTER_SOLDIR";
    /** The default solution directory where the TDI assembly lines are stored. */
    static final String DEFAULT_SOLUTION_DIR = ".";

    /** The location of service type data below the solution directory. */
    static final public String PROFILES_DIR = "/servicetypes";
    
    /** Object ID attribute name */
    private static final String OBJECT_ID = "ObjectId";
    /** Object class attribute name */
    private static final String OBJECT_CLASS = "ObjectClass";
    /** Object identifier attribute name */
    private static final String ERUID = "eruid";
    /** DolarDN attribute name */
    private static final String DOLLAR_DN = "$dn";
    /** User's distinguished name */
    private static final String USER_DN = "UserDN";
    /** Task call back variable for the request's unique Id. */
    private static final String REQUEST_ID = "requestID";
    /** Task call back variable for the operation to perform (add, delete, modify, query, etc). */
    private static final String OPERATION = "OPERATION";
    /** Assembly line parameter to store the full path to the assembly lines. */
    private static final String AL_FS_PATH = "ALFileSystemPath";


    /** Instance of the TDI Dispatcher. */
    private TdiDispatcher tdiDisp = null;

    /**
     * Construct an instance of the TDI provisioning service
     * @throws ProvisioningServiceException If TDI can not be initialized
     */
    public TdiProvisioningService() throws ProvisioningServiceException  {
      // Each service instance builds its own dispatcher here. If initialization fails, no instance
      // is created.
      tdiDisp = createTdiDispatcher();
    }

    
    /**
     * Configure and return an instance of the TDI dispatcher.
     * @return instance of the TDI dispatcher
     * @throws ServiceInitializationException If an error occurs in initializing the dispatcher
     */
    private TdiDispatcher createTdiDispatcher() throws ServiceInitializationException {
        TdiDispatcher tdiDisp = null;

        try {
            tdiDisp = new TdiDispatcher();
              
            // Only the first configuration instance of the local session is used. If there is
            // none, the index fails and the catch below wraps it as a
            // ServiceInitializationException.
            MetamergeConfig cfg = APIEngine.getLocalSession().getConfigInstances()[0].getConfiguration();
              
            RS rs = RS.getServerByConfig(cfg);

            // The server and configuration are set on the dispatcher before initializeALDispatcher
            // runs below.
            tdiDisp.setItdiRS(rs);
            tdiDisp.setItdiMetamergeConfig(cfg);

            tdiDisp.initializeALDispatcher();
            
            cfg.initializeConfig();
            cfg.instantiateAllObjects();
            
            // This is a static setting, so it applies to TdiDispatcher as a whole, not only to
            // this instance.
            TdiDispatcher.setIsSecure(true);
        } catch (DIException dx) {
            throw new ServiceInitializationException(dx);
        } catch (Exception e) {
            throw new ServiceInitializationException(e);      
        }
          
        return tdiDisp;
    }

    
    /**
     * Map an AttributeValue.OpType to a TDI attribute value operation
     * @param op The attribute value operation
     * @return The mapped TDI operation
     */
    private int mapTdiAttributeValueOp(AttributeValue.OpType op) {
      // The mapping is ADD 1, DELETE 2, REPLACE 3 and UNCHANGED 0; any other constant gives -1.
      // The plain-value branch in createTdiInputEntry hard-codes 3, so it has to stay in step with
      // REPLACE here.
      int mapOp;
      
      switch(op) {
      case ADD:
        mapOp = 1;
        break;
      case DELETE:
        mapOp = 2;
        break;
      case REPLACE:
        mapOp = 3;
        break;
      case UNCHANGED:
        mapOp = 0;
        break;
      default:
        mapOp = -1;
        break;
      }
      return mapOp;
    }
      
    
    /**
     * Map an Attribute.OpType to a TDI attribute operation
     * @param op The attribute operation
     * @return The mapped TDI operation
     */
    private char mapTdiAttributeOp(Attribute.OpType op) {
      char mapOp;
      
      switch(op) {
      case ADD: 
        mapOp = 'a';
        break;
      case DELETE:
        mapOp = 'd';
        break;
      case MODIFY:
        mapOp = 'm';
        break;
      case UNCHANGED:
        mapOp = 'u';
        break;
      // Every operation constant not listed above, including any added later, maps to 'r'.
      default:
        mapOp = 'r';
      }
      
      return mapOp; 
    }
      
      
    /**
     * Create a TDI attribute from a ProvisioningService attribute
     * @param attribute
     * @return The TDI attribute
     */
    private <E> com.ibm.di.entry.Attribute createTdiAttribute(Attribute<? extends E> attribute) {
      final com.ibm.di.entry.Attribute result = 
        new com.ibm.di.entry.Attribute(attribute.getName());

      result.setOper(mapTdiAttributeOp(attribute.getOpType()));
        
      // The attribute's single protected flag is supplied for both protected arguments of the TDI
      // attribute.
      result.setProtected(attribute.isProtected(), attribute.isProtected());
      
      attribute.getValue().forEach(new Action<AttributeValue<? extends E>>() {
        @Override
        public void action(AttributeValue<? extends E> value) {
        	// Each value keeps its own operation, mapped by mapTdiAttributeValueOp, independent of
        	// the attribute-level operation set above.
        	result.addValue(value.getValue(), mapTdiAttributeValueOp(value.getOperation()));
        }
     });
      
      return result;
    }

    
    /**
     * Create a TDI attribute from an attribute name and value.
     * @param name The name of the TDI attribute.
     * @param value The value of the TDI attribute.
     * @return The created TDI attribute.
     */
    private com.ibm.di.entry.Attribute createTdiAttribute(String name, String value) {
      return new com.ibm.di.entry.Attribute(name, value);
    }

    
    /**
     * Create the entry attribute that identifies the object to provision.
     * @param obj The object to provision.
     * @return The entry attribute representing the object to provision. 
     */ 
    private FList<com.ibm.di.entry.Attribute> createObjectId(ProvisioningObject obj) {
      FList<com.ibm.di.entry.Attribute> objectIdList = 
        new FListImpl<com.ibm.di.entry.Attribute>(new ArrayList<com.ibm.di.entry.Attribute>());
      objectIdList.add(createTdiAttribute(ERUID, obj.getIdentifier()));
      return objectIdList;
    }

    
    /**
     * Create a TDI entry which will be used as the input work entry to the assembly line. 
     * @param obj The object to be provisioned
     * @return The provisioning object in TDI entry form
     */
    private Entry createTdiInputEntry(final ProvisioningObject obj) {
      final Entry result = new Entry();
      
      // Add the object identifier
      createObjectId(obj).forEach(new Action<com.ibm.di.entry.Attribute>() {
        @Override
        public void action(com.ibm.di.entry.Attribute attribute) {
        	result.setAttribute(attribute);
        }
      });
      // ObjectClass is added after the identifier and before the input attributes. An input
      // attribute named "ObjectClass" or "eruid" is therefore merged into the existing one instead
      // of replacing it.
      result.addAttributeValue(OBJECT_CLASS, obj.getObjectClassname());
      
      // Add the remaining attributes.
      obj.attributes().forEach(new Action<Attribute<String>>() {
        @Override
        public void action(Attribute<String> attribute) {
          final com.ibm.di.entry.Attribute 
          existingAttribute = result.getAttribute(attribute.getName());
          
          // A name seen for the first time becomes a new attribute with its own operation. Later
          // attributes with the same name only contribute values, and their attribute-level
          // operation is dropped.
          if(existingAttribute == null) {
            result.setAttribute(createTdiAttribute(attribute));
          }
          else {
            //Add the values of this attribute to the existing one, one by one
            for(Object object : createTdiAttribute(attribute).getValuesAV()) {
              // Values that already carry a TDI operation keep it when merged into the existing
              // attribute.
              if(object instanceof com.ibm.di.entry.AttributeValue) {
                com.ibm.di.entry.AttributeValue av = 
                  (com.ibm.di.entry.AttributeValue) object;
                existingAttribute.addValue(av.getValue(), av.getOper()); 
              }
              else {
                // Plain values are added as replace operations
                existingAttribute.addValue(object, 3);
              }
            }
          }
        }
      });
      
      return result;
    }

    
    /**
     * Create a TDI entry which will be used as the input work entry to the assembly line.
     * @param command The GetObjectCommand
     * @return The object to retrieve as a TDI entry. 
     */
    private Entry createTdiInputEntry(GetObjectCommand command) {
      return createTdiInputEntry(command.getRequestObject());
    }

    
    /**
     * Create a TDI entry which will be used as the input work entry to the assembly line.
     * @param command The ProvisionCommand
     * @return The object to provision as a TDI entry.
     */
    private Entry createTdiInputEntry(ProvisionCommand command) {
      return createTdiInputEntry(command.getTargetObject());
    }

    
    /**
     * Get profile information based on a service type.
     * @param st The service type from which to retrieve profile information
     * @throws NoSuchServiceTypeException If the specified service type does not exist.
     * @return The profile (service type) information
     */
    private ProfileInformation getProfileInfo(ServiceType st) throws NoSuchServiceTypeException {
      ProfileInformation pif = AssemblyLineHelper.getProfileInformation(st.getName());
      
      // A missing profile is turned into NoSuchServiceTypeException, so callers of this method
      // never receive null.
      if(pif == null) {
        throw new NoSuchServiceTypeException(st.getName());
      }
      
      return pif;
    }

    
    /**
     * Get operation information based on service type. 
     * @param st The service type.
     * @param operation The operation to perform.
     * @param objectClassName The object class of the account
     * @throws NoSuchServiceTypeException If an error occurs retrieving the service type.
     * @throws  UnsupportedProvisioningOperationException If the operation is not supported
     * @return The operation information
     */
    private OperationInfo getOperationInfo(ServiceType st, 
        Command.OpType operation,
        String objectClassName) throws NoSuchServiceTypeException, 
                  UnsupportedProvisioningOperationException {
      OperationInfo opInfo = null;

      ProfileInformation pif = getProfileInfo(st);
      
      // A null or empty object class falls back to the profile's account class, so commands
      // without a class resolve against the account operations.
      if(objectClassName == null || objectClassName.length() == 0) {
        objectClassName = pif.getAccountClass();
      }

      // The lookup key joins the operation id and the object class with a hyphen. For example,
      // operation id "X" and class "Y" give "X-Y". The profile must define an entry under exactly
      // that key, or the operation is rejected below.
      opInfo = pif.getOperationInfo(operation.getId() + "-" + objectClassName);

      if(opInfo == null) {
        throw new UnsupportedProvisioningOperationException(operation.getId());
      }
      
      return opInfo;
    }

    
    /**
     * Get operation information based on type. 
     * @param command The GetObjectCommand 
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @return The operation information
     */
    private OperationInfo getOperationInfo(GetObjectCommand command) throws NoSuchServiceTypeException, 
        UnsupportedProvisioningOperationException {
      OperationInfo opInfo = getOperationInfo(
          command.getServiceContext().getServiceType(),
          command.getOperation(),
          command.getRequestObject().getObjectClassname());
          
      return opInfo;
    }
    
    
    /**
     * Get operation information based on type. 
     * @param command The ProvisionCommand 
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @return The operation information
     */
    private OperationInfo getOperationInfo(ProvisionCommand command) throws NoSuchServiceTypeException, 
        UnsupportedProvisioningOperationException {
      OperationInfo opInfo = getOperationInfo(
          command.getServiceContext().getServiceType(),
          command.getOperation(),
          command.getTargetObject().getObjectClassname());
          
      return opInfo;
    }

    
    /**
     * Get operation information based on the type of status command. 
     * @param command The status command 
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @return The operation information
     */
    private OperationInfo getOperationInfo(StatusCommand command) throws NoSuchServiceTypeException, 
              UnsupportedProvisioningOperationException {
      OperationInfo opInfo = getOperationInfo(
          command.getServiceContext().getServiceType(),
          command.getOperation(),
          null);
          
      return opInfo;
    }
    
    
    /**
     * Get operation information based on the type of search command. 
     * @param command The search command 
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @return The operation information
     */
    private OperationInfo getOperationInfo(SearchCommand command) throws NoSuchServiceTypeException, 
        UnsupportedOperationException {
        
      OperationInfo opInfo = null;
        
      ProfileInformation pif = getProfileInfo(command.getServiceContext().getServiceType());
            
      // Search operations are looked up by the bare operation id, without the "-" and object class
      // suffix used by the other commands.
      opInfo = pif.getOperationInfo(command.getOperation().getId());
      
      if(opInfo == null) {
        // This is the unchecked java.lang exception rather than
        // UnsupportedProvisioningOperationException. In execute(SearchCommand) it ends in the
        // generic Exception branch.
        throw new UnsupportedOperationException(command.getOperation().getId());
      }
      
      return opInfo;
    }

    
    /**
     * Populate assembly line map with the Connector assembly line name (corresponding to the 
     * connector name), and the connector's details (parameter name, value, isProtected)
     * from the attribute information specified in the profile information.
     * 
     * @param connAttInfo Connector attribute information
     * @param att The provisioning service attribute name, value and operation
     * @param alMap The map to add the connector's assembly line name to
     * @param tcb Task call block to set the connector parameters into
     */
    private void populateConnectorDetails(ConnectorAttributeInformation connAttInfo, 
        Attribute<String> att, 
        Map<String, String> alMap,
        TaskCallBlock tcb) {
      // Populate the connector details
      for(String connectorName : connAttInfo.getConnectorNames()) {
        // Add this connector to the list of connector name to assembly line names
        if(alMap.get(connectorName) == null) {
          // Each connector name maps to itself. An existing entry is never overwritten, and the
          // map is later passed with the task call block to the dispatcher.
          alMap.put(connectorName, connectorName);
        }
        
        // Every connector listed for the attribute gets the same parameter name and only the first
        // value. The protected flag is passed through unchanged.
        tcb.setConnectorParameter(connectorName, 
                connAttInfo.getAttName(), 
                att.getFirstValue().getValue(), 
                att.isProtected());
      }
    }

    
    /**
     * Set any unspecified parameters to their default values.
     *  
     * @param attInfoList Collection of attributes to set from TDI's defaults.
     * @param tcb The task call block to set
     */
    private void setTCBDefaultValues(FCollection<AttributeInformation> attInfoList, 
                    final TaskCallBlock tcb) {
        attInfoList.forEach(new Action<AttributeInformation>() {
          @Override
          public void action(AttributeInformation attInfo) {
            switch(attInfo.getType()) {
            case ASSEMBLYLINE:
              AssemblyLineAttributeInformation alAttInfo = (AssemblyLineAttributeInformation) attInfo;
              
                // Only assembly line parameters receive defaults. A setting already present,
                // including one taken from input, is kept.
                if(tcb.getALSetting(alAttInfo.getAttName()) == null) {
                  tcb.setALSetting(alAttInfo.getAttName(), alAttInfo.getDefaultValue());
                }
                break;
            default:
              // Unused
            }
          }
        });    
     }
    
    
    /**
     * Set TaskCallBlock settings and connector settings for task call back parameters gotten
     * from input.
     * 
     * @param st The service type
     * @param attributes The input attributes
     * @param opInfo The operation information
     * @param alMap The assembly line map to add the connector's name (name and value only) to.
     * @param tcb The task call block to set the connector parameters into
     */
    private void setTCBParametersFromInput(
            ServiceType st,
            FList<Attribute<String>> attributes,
            final OperationInfo opInfo, 
            final Map<String, String> alMap,
            final TaskCallBlock tcb) {
      
      // All five arguments are required. Any null fails with IllegalArgumentException before the
      // task call block is changed.
      if(st == null) {
        throw new IllegalArgumentException();
      }
      
      if(attributes == null) {
        throw new IllegalArgumentException();
      }
      if(opInfo == null) {
        throw new IllegalArgumentException();
      }
      
      if(alMap == null) {
        throw new IllegalArgumentException();
      }
      
      if(tcb == null) {
        throw new IllegalArgumentException();
      }
      
      // Set the path to the assembly lines.
      String alPath = System.getProperty(SOLUTION_DIR, DEFAULT_SOLUTION_DIR).replaceAll("\"", "");
      // The solution directory comes from the ADAPTER_SOLDIR system property and defaults to ".";
      // every double quote is removed. For example, a property value "\"/a/b\"", service type "S"
      // and assembly line name "L" give "/a/b/servicetypes/S/L".
      alPath += PROFILES_DIR + "/" + st.getName();
      // AL_FS_PATH is built from the operation's assembly line name, while the line actually run
      // is the op-impl name set next. The two come from different profile fields.
      tcb.setALSetting(AL_FS_PATH, alPath + "/" + opInfo.getAssemblyLineName());
      
      // Set the assembly line to run.
      tcb.setAssemblyLineName(opInfo.getAssemblyLineOpImplName());
      
      // Iterate through the attributes and set the assembly line or connector code (depending on
      // whether the attribute represents an assembly line parameter or connector) based on the 
      // specified parameters.
      attributes.forEach(new Action<Attribute<String>>() {
        @Override
        public void action(Attribute<String> att) {
          AttributeInformation attInfo = null;
          
          // Attributes are matched first by their own name in the operation's information. Only
          // those with no match are then looked up by source name below, and unmatched attributes
          // are ignored.
          attInfo = opInfo.getAttribute(att.getName());
          
          if(attInfo != null) {
            switch(attInfo.getType()) {
            case ASSEMBLYLINE:
                // Assembly line parameters take only the first value of a multi-valued attribute.
                tcb.setALSetting(att.getName(), att.getFirstValue().getValue());
                break;
            case CONNECTOR:
                populateConnectorDetails((ConnectorAttributeInformation) attInfo, 
                                att, 
                                alMap, 
                                tcb);
                break;
            default:
                // Unused
            }
          }
          
          if(attInfo == null) {
            attInfo = opInfo.getAttributeBySource(att.getName());
            
            if(attInfo != null) {
              // The profile is a special case as it applies to every connector 
              if(!att.getName().equals("PROFILE")) {
                // A match found by source sets the assembly line setting of its dispatcher
                // parameter, or else the connector parameter.
                if(attInfo.getType() == AttributeInformation.AttributeType.ASSEMBLYLINE) {
                  tcb.setALSetting(attInfo.getAttName(), att.getFirstValue().getValue());
                } else {
                  populateConnectorDetails((ConnectorAttributeInformation) attInfo, 
                        att, 
                        alMap, 
                        tcb);
                }
              }
            }
          }
        }
      });
      
      // Defaults run last and only fill assembly line settings that are still null. Any value
      // taken from the input attributes above therefore wins over the profile default, so this
      // call must stay after the attribute loop.
      setTCBDefaultValues(new FCollectionImpl<AttributeInformation>(opInfo.values()), tcb);
    }

    
    /**
     * Set TaskCallBlock settings and connector settings based on provision command.
     * 
     * @param pc The provision command
     * @param alMap The assembly line name/connector map to add the connector's name (name and value only) to.
     * @param tcb The task call block to set the connector parameters into
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @throws UnsupportedProvisioningOperationException If the operation is not supported
     */
    private void setTCBParametersFromInput(ProvisionCommand pc, Map<String, String> alMap, TaskCallBlock tcb) 
    throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
      setTCBParametersFromInput(pc.getServiceContext().getServiceType(), 
        pc.getServiceContext().attributes(),
        getOperationInfo(pc),
        alMap,
        tcb);
    }

    
    /**
     * Set TaskCallBlock settings based on status command.
     * 
     * @param sc The status command
     * @param alMap The assembly line name/connector map to add the connector's name (name and value only) to.
     * @param tcb The task call block to set the connector parameters into
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @throws UnsupportedProvisioningOperationException If the operation is not supported
     */
    private void setTCBParametersFromInput(StatusCommand sc, Map<String, String> alMap, TaskCallBlock tcb) 
    throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
      setTCBParametersFromInput(sc.getServiceContext().getServiceType(), 
        sc.getServiceContext().attributes(),
        getOperationInfo(sc),
        alMap,
        tcb);
    }

    
    /**
     * Set TaskCallBlock settings based on search command.
     * 
     * @param sc The search command
     * @param alMap The assembly line name/connector map to add the connector's name (name and value only) to.
     * @param tcb The task call block to set the connector parameters into
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @throws UnsupportedOperationException If the operation is not supported
     */
    private void setTCBParametersFromInput(SearchCommand sc, Map<String, String> alMap, TaskCallBlock tcb) 
    throws NoSuchServiceTypeException, UnsupportedOperationException {
      setTCBParametersFromInput(sc.getServiceContext().getServiceType(), 
        sc.getServiceContext().attributes(),
        getOperationInfo(sc),
        alMap,
        tcb);
    }

    
    /**
     * Set TaskCallBlock settings based on GetObject command.
     * 
     * @param gsc The GetObject command
     * @param alMap The assembly line name/connector map to add the connector's name (name and value only) to.
     * @param tcb The task call block to set the connector parameters into
     * @throws NoSuchServiceTypeException If the service type doesn't exist
     * @throws UnsupportedProvisioningOperationException If the operation is not supported
     */
    private void setTCBParametersFromInput(GetObjectCommand gsc, Map<String, String> alMap, TaskCallBlock tcb) 
    throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
      setTCBParametersFromInput(gsc.getServiceContext().getServiceType(), 
        gsc.getServiceContext().attributes(),
        getOperationInfo(gsc),
        alMap,
        tcb);
    }

    
    /**
     * Create the task call block to be used for this operation based on
     * information gathered from the GetObject command. 
     * 
     * @param gsc The GetObject command
     * @return The TaskCallbackBlock for use with the adapter dispatcher
     * @param alMap The map of assembly line-TaskCallBlock pairs. An assembly line name
     *          and connector name pair is only added if the connector has parameters.
     * @throws  NoSuchServiceTypeException If the service type is not supported by the adapter.
     * @throws  UnsupportedProvisioningOperationException If the operation is not supported and
     *            cannot be mapped to an assembly line operation name.
     */
    private TaskCallBlock createTdiTCB(GetObjectCommand gsc, Map<String, String> alMap) throws NoSuchServiceTypeException, 
        UnsupportedProvisioningOperationException {
      TaskCallBlock tcb = new TaskCallBlock();
      
      // Set the request id.
      tcb.setProperty(REQUEST_ID, gsc.getRequestId());
      
      // Set the operation name.
      tcb.setProperty(OPERATION, gsc.getOperation().getId());
      
      // Set the TaskCallBlock parameters and possibly the assembly line name management settings
      setTCBParametersFromInput(gsc, alMap, tcb);

      return tcb;
    }
    
    /**
     * Create the task call block to be used for this operation based on
     * information gathered from the Status command. 
     * 
     * @param tsc The StatusCommand
     * @return The TaskCallbackBlock for use with the adapter dispatcher
     * @param alMap The map of assembly line-TaskCallBlock pairs. An assembly line name
     *          and connector name pair is only added if the connector has parameters.
     * @throws  NoSuchServiceTypeException If the service type is not supported by the adapter.
     * @throws  UnsupportedProvisioningOperationException If the operation is not supported, the
     *           operation is unknown and cannot be mapped to an assembly line operation
     *           name
     */
    private TaskCallBlock createTdiTCB(StatusCommand tsc, Map<String, String> alMap) throws NoSuchServiceTypeException, 
        UnsupportedProvisioningOperationException {
      TaskCallBlock tcb = new TaskCallBlock();
      
      // Set the request id and the operation name.
      tcb.setProperty(REQUEST_ID, tsc.getRequestId());
      tcb.setProperty(OPERATION, tsc.getOperation().getId());
      
      // Set the TaskCallBlock parameters and possibly the assembly line name management settings
      setTCBParametersFromInput(tsc, alMap, tcb);
      
      return tcb;
    }
    
    /**
     * Create the task call block to be used for this operation based on
     * information gathered from the Provision command. 
     * 
     * @param pc The Provision command
     * @return The TaskCallbackBlock for use with the adapter dispatcher
     * @param alMap The map of assembly line-TaskCallBlock pairs. An assembly line name
     *          and connector name pair is only added if the connector has parameters.
     * @throws  NoSuchServiceTypeException If the service type is not supported by the adapter.
     * @throws  UnsupportedProvisioningOperationException If the operation is not supported, the
     *           operation is unknown and cannot be mapped to an assembly line
     *           operation name
     */
    private TaskCallBlock createTdiTCB(ProvisionCommand pc, Map<String, String> alMap) throws NoSuchServiceTypeException, 
        UnsupportedProvisioningOperationException {
      TaskCallBlock tcb = new TaskCallBlock();
      
      // Set the request id and the operation name.
      tcb.setProperty(REQUEST_ID, pc.getRequestId());
      tcb.setProperty(OPERATION, pc.getOperation().getId());
      
      // Set the TaskCallBlock parameters and possibly the assembly line name management settings
      setTCBParametersFromInput(pc, alMap, tcb);
      
      return tcb;
    }
    
    /**
     * Create the task call block to be used for this operation based on
     * information gathered from the Search command. 
     * 
     * @param sc The Search command
     * @return The TaskCallbackBlock for use with the adapter dispatcher
     * @param alMap The map of assembly line-TaskCallBlock pairs. An assembly line name
     *          and connector name pair is only added if the connector has parameters.
     * @throws  NoSuchServiceTypeException If the service type is not supported by the adapter.
     */
    private TaskCallBlock createTdiTCB(SearchCommand sc, Map<String, String> alMap) throws NoSuchServiceTypeException {
      TaskCallBlock tcb = new TaskCallBlock();
      
      // Set the request id.
      tcb.setProperty(REQUEST_ID, sc.getRequestId());
      
      // Set the operation name.
      tcb.setProperty(OPERATION, sc.getOperation().getId());
      TdiDispatcher.logMessage("DEBUG", "SearchFilter: " + sc.getFilter());
      
      // This overwrites the operation id stored just above, so the assembly line always sees
      // "search" as OPERATION, whatever id the command carries.
      tcb.setProperty(OPERATION, "search");
      
      // Set the search filter.
      tcb.setProperty("searchFilter", sc.getFilter()); 
      // These settings are written before the input parameters are applied. An input attribute of
      // the same name that the profile defines as an assembly line parameter replaces them; the
      // defaults step does not, because it only fills null settings.
      tcb.setALSetting("ldapSearchFilter", sc.getFilter());
      tcb.setALSetting("searchFilter", sc.getFilter());
      
      // Set the TaskCallBlock parameters and possibly the assembly line name management settings
      setTCBParametersFromInput(sc, alMap, tcb);       
      return tcb;
    }

    @Override
    public ProvisionResultStatus execute(ProvisionCommand pc) {
      return provision(pc);
    }
    
    /**
     * Perform the specified provisioning operation described by pc 
     * @param pc The provisioning operation to perform
     * @return The result status
     */
    private ProvisionResultStatus provision(ProvisionCommand pc) {
      
      LogFactory.getLog().debug("Entered TdiProvisioningService provision method with operation type: " + pc.getOperation().toString());

      ProvisionResultStatus result = null;
      
      AdapterExecStatus execStatus = null;
      // The name starts empty, so failures raised before the task call block is built report an
      // empty assembly line name in the message parameters.
      String alName = "";

      // No exception leaves this method. Every failure becomes a result status with a message key,
      // the assembly line name and, in these branches, the exception attached.
      try {
        // Building the task call block fills this table with connector names, and the same table
        // is passed to executeALRequest.
        Hashtable<String, String> ht = new Hashtable<String, String>();
        // The task call block is built first, so an unknown service type or operation fails before
        // the input entry is created.
        TaskCallBlock tcb = createTdiTCB(pc, ht);
        Entry inputWorkEntry = createTdiInputEntry(pc);

        tcb.setInitialWorkEntry(inputWorkEntry);
        
        alName = tcb.getAssemblyLineName();
        
        TdiDispatcher.dumpEntry(tcb);
        TdiDispatcher.dumpEntry(inputWorkEntry);

        execStatus = tdiDisp.executeALRequest("test", alName, tcb, ht);
        
        result = new TdiProvisionResultStatus(execStatus); 
      } catch (ALNotFoundException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", params);
        result.setException(e);
      } catch (AdaptersException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (RemoteException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (ProvisioningServiceException e) {
        // ProvisioningServiceException, which includes an unknown service type or operation,
        // builds the status from the exception itself rather than from the FAIL_EXECUTE_AL key.
        result = new TdiProvisionResultStatus(e);
        result.setException(e);
      } catch (Exception e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      }
      
      return result;
    }
    
    @Override
    public StatusResultStatus execute(StatusCommand gsc) throws ProvisioningServiceException {
      
      LogFactory.getLog().debug("Entered TdiProvisioningService status method with operation type: " + gsc.getOperation().toString());

      StatusResultStatus result = null;
      
      AdapterExecStatus execStatus = null;
      String alName = "";

      try {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        TaskCallBlock tcb = createTdiTCB(gsc, ht);
        
        tcb.setProperty(REQUEST_ID, gsc.getRequestId());
        
        TdiDispatcher.dumpEntry(tcb);
        
        alName = tcb.getAssemblyLineName();

        execStatus = tdiDisp.executeALRequest("test", alName, tcb, ht);
        
        // The adapter may return no entry, so status attributes are only dumped when one is
        // present.
        if(execStatus.getEntry() != null) {
          // Dump the status attributes.
          LogFactory.getLog().debug("Got status attributes from adapter");
          TdiDispatcher.dumpEntry(execStatus.getEntry());
        }
        
        result = new TdiStatusResultStatus(execStatus); 
        
        // Version values returned by the adapter take precedence. These are added only when its
        // result lacks them.
        if(!result.getStatusAttributes().containsKey("eradapterdispatcherversion")) {
          result.getStatusAttributes().put("eradapterdispatcherversion",
              new GenericAttribute<String>("eradapterdispatcherversion", tdiDisp.getVersion()));
        }

        if(!result.getStatusAttributes().containsKey("eradaptertdiversion")) {
          result.getStatusAttributes().put("eradaptertdiversion",
              new GenericAttribute<String>("eradaptertdiversion", Version.version()));
        }
      } catch (ALNotFoundException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        result = new TdiStatusResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", params);
        result.setException(e);
      } catch (AdaptersException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiStatusResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (RemoteException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiStatusResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (ProvisioningServiceException e) {
        result = new TdiStatusResultStatus(e);
        result.setException(e);
      } catch (Exception e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiStatusResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      }
      
      return result;
    }

    @Override
    public SearchResultStatus execute(SearchCommand sc) throws ProvisioningServiceException {
      AdapterSearchStatus execStatus = null;
      SearchResultStatus result = null;
      
      String alName = "";

      try {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        TaskCallBlock tcb = createTdiTCB(sc, ht);
        
        tcb.setProperty(REQUEST_ID, sc.getRequestId());
        
        TdiDispatcher.dumpEntry(tcb);

        alName = tcb.getAssemblyLineName();
        
        // The command's maximum result set size is passed when the search starts. Later results
        // are fetched by execute(SearchNextCommand) using the search handle from its search
        // context.
        execStatus = tdiDisp.executeALSearchStart("test", alName, tcb, ht, sc.getMaxResultSetSize());

        result = new TdiSearchResultStatus(execStatus); 
      } catch (ALNotFoundException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", params);
        result.setException(e);
      } catch (AdaptersException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (RemoteException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (ProvisioningServiceException e) {
        result = new TdiSearchResultStatus(e);
        result.setException(e);
      } catch (Exception e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      }
      
      return result;
    }
    
    @Override
    public SearchResultStatus execute(SearchNextCommand snc) throws ProvisioningServiceException {
      AdapterSearchStatus execStatus = null;
      SearchResultStatus result = null;
      
      // No assembly line name is known when continuing or closing a search, so error parameters
      // always carry an empty name.
      String alName = "";

      try {
        execStatus = tdiDisp.executeALSearchNext(snc.getSearchContext().getSearchHandle());

        result = new TdiSearchResultStatus(execStatus); 
      } catch (AdaptersException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (RemoteException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (Exception e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      }
      
      return result;
    }
    
    @Override
    public ResultStatus execute(SearchCloseCommand scc) throws ProvisioningServiceException {
      ResultStatus result = null;
      
      String alName = "";

      try {
        tdiDisp.executeALSearchClose(scc.getSearchContext().getSearchHandle());

        // Success yields a TdiSearchCloseResultStatus, while every failure below is reported as a
        // TdiSearchResultStatus.
        result = new TdiSearchCloseResultStatus(); 
      } catch (AdaptersException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (RemoteException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (Exception e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      }
      
      return result;
    }

    /**
     * A get-object request runs like a provision request, with the request object as the input
     * entry, but its outcome is wrapped as a search result.
     */
    @Override
    public SearchResultStatus execute(GetObjectCommand gsc) throws ProvisioningServiceException {
      AdapterExecStatus execStatus = null;
      SearchResultStatus result = null;

      String alName = "";

      try {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        TaskCallBlock tcb = createTdiTCB(gsc, ht);
        Entry inputWorkEntry = createTdiInputEntry(gsc);

        tcb.setInitialWorkEntry(inputWorkEntry);
        
        alName = tcb.getAssemblyLineName();
        
        TdiDispatcher.dumpEntry(tcb);
        TdiDispatcher.dumpEntry(inputWorkEntry);
        
        execStatus = tdiDisp.executeALRequest("test", alName, tcb, ht);
        
        result = new TdiSearchResultStatus(execStatus); 
      } catch (ALNotFoundException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", params);
        result.setException(e);
      } catch (AdaptersException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (RemoteException e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      } catch (Exception e) {
        Vector<String> params = new Vector<String>();
        params.add(alName);
        params.add(e.toString());
        result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", params);
        result.setException(e);
      }
      
      return result;
    }
    
    
    /**
     * Determine if the specified object class is the account class/object class.
     * @param obj The object in which to determine if it's the account
     * @param st The service type
     * @return true if the specified object is the account; false if not.
     */
    private boolean isAccountClass(ProvisioningObject obj, ServiceType st) {
      boolean accountClass = false;

      try {
        ProfileInformation profileInfo = getProfileInfo(st);
        // getProfileInfo throws instead of returning null, so an unknown service type ends in the
        // catch and yields false. The class comparison is exact and case-sensitive, and an empty
        // account class never matches.
        accountClass = (profileInfo != null) &&
               profileInfo.getAccountClass() != null &&
               profileInfo.getAccountClass().length() > 0 &&
               profileInfo.getAccountClass().equals(obj.getObjectClassname());
      } catch (NoSuchServiceTypeException e) {
        accountClass = false;
      }
      
      return accountClass;
    }

    /**
     * Escape the characters that have a special meaning in an LDAP search filter value (RFC 4515).
     * @param value The assertion value
     * @return The escaped assertion value
     */
    private static String escapeFilterValue(String value) {
      // The input is scanned once, so backslashes written here are never escaped again. For
      // example, "a*(b)" becomes "a\2a\28b\29". Only these five characters change, and a null
      // value throws NullPointerException.
      StringBuilder sb = new StringBuilder(value.length());
      for(int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch(c) {
        case '\\':
          sb.append("\\5c");
          break;
        case '*':
          sb.append("\\2a");
          break;
        case '(':
          sb.append("\\28");
          break;
        case ')':
          sb.append("\\29");
          break;
        case '\0':
          sb.append("\\00");
          break;
        default:
          sb.append(c);
        }
      }
      return sb.toString();
    }

   /**
    * Returns null, not an empty filter, when the identifier is null or empty. For a class other
    * than the account class, it also returns null when the object class is missing.
    */
   @Override
    public String createSearchFilter(ProvisioningObject obj, ServiceType st) {
     StringWriter filterWriter = null;
     String filter = null;
     
     if(obj == null) {
         throw new IllegalArgumentException();
     }
     
     if(st == null) {
         throw new IllegalArgumentException();
     }
     
      final boolean accountClass = isAccountClass(obj, st);

      if(accountClass) {
        // Search by ERUID
        if(obj.getIdentifier() != null && obj.getIdentifier().length() > 0) {
          // Account objects are found by identifier alone. For example, identifier "u1" gives
          // "(eruid=u1)".
          filterWriter = new StringWriter();
          filterWriter.write("(");
          filterWriter.write(ERUID);
          filterWriter.write("=");
          filterWriter.write(escapeFilterValue(obj.getIdentifier()));
          filterWriter.write(")");
          filter = filterWriter.toString();
        }
      }
      else {
        // Search by dolarDN
        if(obj.getIdentifier() != null && obj.getIdentifier().length() > 0 &&
            obj.getObjectClassname() != null && obj.getObjectClassname().length() > 0) {
          // Other objects need both identifier and class. For example, identifier "d1" and class
          // "c1" give "(&($dn=d1)(objectclass=c1))".
          filterWriter = new StringWriter();
          filterWriter.write("(&(");
          filterWriter.write(DOLLAR_DN);
          filterWriter.write("=");
          filterWriter.write(escapeFilterValue(obj.getIdentifier()));
          filterWriter.write(")(");
          // lower-case the ObjectClass attribute name
          filterWriter.write(OBJECT_CLASS.toLowerCase());
          filterWriter.write("=");
          filterWriter.write(escapeFilterValue(obj.getObjectClassname()));
          filterWriter.write("))");
          filter = filterWriter.toString();
        }
      }
      
      return filter;
   }
 }
