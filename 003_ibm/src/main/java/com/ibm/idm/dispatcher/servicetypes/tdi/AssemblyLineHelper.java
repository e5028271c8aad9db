package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AssemblyLineHelper {


	private final static String SERVICEDEF = "service.def";
	
	/**
	 * variable that means a value for a attribute comes from the request
	 */
	private final static String ENVIRONMENT_VARIABLE = "$";

	/**
	 * Process-wide cache keyed by lower-cased profile name. Loads only add or overwrite entries
	 * and never clear any.
	 */
	private static HashMap<String, ProfileInformation> profileMap = new HashMap<String, ProfileInformation>();

	/**
	 * returns a set of all known profiles
	 */
	public synchronized static Set<String> getProfileNames() {
		// Returns a snapshot copy of the map's keys taken under the lock.
		return new HashSet<String>(profileMap.keySet());
	}

	/*
	 * loads and parses mapped service.defs files located in give directory
	 */
	public synchronized static void loadAssemblyLineInformation(String directory) {
		LogFactory.getLog().info("Loading AL info " + directory);
		ArrayList<String> serviceDefsFiles = new ArrayList<String>();
		File serviceDir = new File(directory);
		// A missing path or a plain file scans nothing, so the load that follows does nothing.
		if (serviceDir.isDirectory()) {
			scanDirectory(serviceDir, serviceDefsFiles);
		}
		loadAssemblyLineInformation(serviceDefsFiles);
	}

	private static void scanDirectory(File dir, Collection<String> defFilesFound) {
		File[] sourceFiles = dir.listFiles();
		for (File sourceFile : sourceFiles) {
			LogFactory.getLog().info("Scanning service def info at: " + sourceFile.getName());
			// The name match ignores case, so "SERVICE.DEF" is found too. Every subdirectory is
			// searched.
			if (sourceFile.isFile() && sourceFile.getName().equalsIgnoreCase(SERVICEDEF)) {
				defFilesFound.add(sourceFile.getPath());
			} else if (sourceFile.isDirectory()) {
				scanDirectory(sourceFile, defFilesFound);
			}
		}
	}

	/*
	 * loads all files in the collection of file paths
	 */
	private static void loadAssemblyLineInformation(Collection<String> defFiles) {
		for (String defFilePath : defFiles) {
			FileInputStream fis = null;
			try {
				LogFactory.getLog().info("loading AL info from " + defFilePath);
				fis = new FileInputStream(defFilePath);
				InputStreamReader reader = new InputStreamReader(fis);
				ServiceDefDescriptor descriptor = new ServiceDefTransformer(reader).getDescriptor();
				//get the profile info from defFile and instantiate it
				String pName = descriptor.getParameter("profilename");
				String aClass = descriptor.getParameter("accountclass");
				ProfileInformation profileInfo = new ProfileInformation(pName, aClass);
				//cache profile info into profile hashMap to be queried later
				profileMap.put(pName.toLowerCase(), profileInfo);
				//for each operation descriptor pull op info out of its xml
				for (ServiceDefOperation operationDesc : descriptor.getOperationDescriptors()) {
					ItdiServiceTrans transformer = new ItdiServiceTrans();
					//parse the op definitions xml into operationTable obj
					String opDescString = operationDesc.toXML();
					transformer.parse(opDescString);
					//from mapped op def create normal op info to be stored in the profile info
					for (Object opName : transformer.operationTable.keySet()) {
						OperationInfo opInfo = profileInfo.createOperationInfo(opName.toString());
						//get the operation def we want to map to
						OperationDefinitionType opDef = (OperationDefinitionType) transformer.operationTable.get(opName);
						opInfo.setAssemblyLineName(opDef.getAssemblyLine());
						opInfo.setAssemblyLineOpImplName(opDef.getCn());
						//parse complete mapping info into req attrs that get sent to al
						SearchableVector inputs = opDef.getInput();
						for (int i = 0; i < inputs.size(); i++) {
							MappedFieldDefinitionType field = (MappedFieldDefinitionType) inputs.get(i);
							opInfo.addInput(field.getName(), field.getSource());
						}
						// envirnment constants to pass to assembly line
						SearchableVector dParams = opDef.getDispatcherParameter();
						for (int i = 0; i < dParams.size(); i++) {
							MappedFieldDefinitionType field = (MappedFieldDefinitionType) dParams.get(i);
							AssemblyLineAttributeInformation attInfo = new AssemblyLineAttributeInformation(field.getName());
							// A default starting with "$" takes its value from the request, so no
							// default value is stored for it.
							if (field.get_default() != null
									&& !field.get_default().startsWith(ENVIRONMENT_VARIABLE)) {
								attInfo.setDefaultValue(field.get_default());
							}
							opInfo.addAttribute(attInfo);
							if (field.getSource() != null) {
								opInfo.addAttributeSource(field.getSource(), attInfo);
							}
						}
						// Connector fields are added after the dispatcher parameters. A name
						// already held by an assembly line attribute is therefore skipped, not
						// turned into a connector attribute.
						SearchableVector connectedSystems = opDef.getConnector();
						for (int i = 0; i < connectedSystems.size(); i++) {
							ConnectorType connField = (ConnectorType) connectedSystems.get(i);
							SearchableVector connInputs = connField.getInput();
							String connectorName = connField.getName();
							for (int j = 0; j < connInputs.size(); j++) {
								MappedFieldDefinitionType field = (MappedFieldDefinitionType) connInputs.get(j);
								addConnectorAttributeToOpInfo(field,opInfo,connectorName);
							}
							SearchableVector connDispParams = connField.getParameter();
							for (int j = 0; j < connDispParams.size(); j++) {
								MappedFieldDefinitionType field = (MappedFieldDefinitionType) connDispParams.get(j);
								addConnectorAttributeToOpInfo(field,opInfo,connectorName);
							}
							SearchableVector connParams = connField.getDispatcherParameter();
							for (int j = 0; j < connParams.size(); j++) {
								MappedFieldDefinitionType field = (MappedFieldDefinitionType) connParams.get(j);
								addConnectorAttributeToOpInfo(field,opInfo,connectorName);
							}
						}
					}
				}
			} catch (Exception e) {
				// A failing file is logged and skipped, and the remaining files still load.
				LogFactory.getLog().warn(e.getMessage(), e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Adds or extends connector info for a field. An existing attribute of another kind is left
	 * alone, and a connector name is recorded only once per attribute.
	 */
	private static void addConnectorAttributeToOpInfo(MappedFieldDefinitionType field,OperationInfo opInfo, String connectorName) {
		ConnectorAttributeInformation connAttInfo=null;
		if (opInfo.containsAttribute(field.getName())) {
			if (opInfo.getAttribute(field.getName()) instanceof ConnectorAttributeInformation) {
				connAttInfo = (ConnectorAttributeInformation) opInfo.getAttribute(field.getName());
			}
		} else {
			connAttInfo = new ConnectorAttributeInformation(field.getName());
		}
		if(connAttInfo!=null){
			LogFactory.getLog().debug("Adding ConnectorAttributeInformation: " +connectorName + " " + field.getName());
			if(!connAttInfo.containsConnector(connectorName)){
				LogFactory.getLog().debug("Adding connector name to info: " + connectorName);
				connAttInfo.addConnectorName(connectorName);
			}
			if(field.get_default() != null){
				// The replacement shares the same connector-name list object, so names added later
				// through either one are seen by both.
				ConnectorDefaultAttribute attInfo = new ConnectorDefaultAttribute(connAttInfo.getAttName());
				attInfo.setConnectoNames(connAttInfo.getConnectorNames());
				attInfo.setDefaultValue(field.get_default());
				connAttInfo=attInfo;
			}
			if(field.getSource()!=null){
				opInfo.addAttributeSource(field.getSource(), connAttInfo);
			}
			opInfo.addAttribute(connAttInfo);
		}
	}

	/**
	 * this method will return the profile info obj for the given profileName lookup is caseIns
	 */
	public synchronized static ProfileInformation getProfileInformation(String profileName) {
		// The name is lower-cased to match the keys, so lookup ignores case. An unknown profile
		// gives null.
		String profileKey = profileName.toLowerCase();
		return profileMap.get(profileKey);

	}

}
