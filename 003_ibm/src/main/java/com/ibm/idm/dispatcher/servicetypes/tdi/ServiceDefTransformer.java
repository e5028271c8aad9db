/*
 * Parses a service definition XML document from a Reader and fills a ServiceDefDescriptor from it,
 * all inside the constructor. loadDocument reads two root attributes and then runs one loader per
 * section: type, operation, properties, AttributeMap, ServiceGroups and ComplexAttribute. Each
 * loader scans only the root's direct children for its own element name. Operations become
 * ServiceDefOperation objects holding ServiceDefConnector and ServiceDefParameter children. Groups
 * become GroupDefinition objects with their own attribute maps and properties. getNodeValue and
 * getRequiredAttribute turn DOM nodes into strings for all loaders.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServiceDefTransformer {

    private final static String CLASS_NAME = ServiceDefTransformer.class.getName();  
	
	private Document document = null;
	private ServiceDefDescriptor serviceDefDescriptor = new ServiceDefDescriptor();

	/**
	 * The features are set on the factory before newDocumentBuilder, because they apply only to
	 * builders created from it afterwards.
	 */
	public ServiceDefTransformer(Reader reader) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or external DTDs
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		factory.setXIncludeAware(false);
		// On a configuration, parse or I/O failure loadDocument is not reached, the failure is
		// logged, and getDescriptor returns an empty descriptor.
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(new InputSource(reader));
			loadDocument();
		} catch (ParserConfigurationException e) {
			LogFactory.getLog().error("Unable to configure the parser for the service definition", e);
		} catch (SAXException e) {
			LogFactory.getLog().error("Unable to parse the service definition", e);
		} catch (IOException e) {
			LogFactory.getLog().error("Unable to read the service definition", e);
		}
	}
	
	/**
	 * The root attribute name is stored as profilename and erserviceproviderfactory as
	 * providerfactory; other root attributes are ignored. The loaders below each read the DOM on
	 * their own, so none depends on what another has stored.
	 */
	private void loadDocument() {
		Element documentElement = document.getDocumentElement();
		NamedNodeMap attributeNodeMap = documentElement.getAttributes();
		for (int i = 0; i < attributeNodeMap.getLength(); i++) {
			Node attributeNode = attributeNodeMap.item(i);
			if (attributeNode.getNodeName().equals("name")) {
				serviceDefDescriptor.addParameter("profilename", attributeNode.getNodeValue());
			} if (attributeNode.getNodeName().equals("erserviceproviderfactory")){
				serviceDefDescriptor.addParameter("providerfactory", attributeNode.getNodeValue());
			}
		}

		loadTypeNodes(documentElement);
		loadOperationNodes(documentElement);
		loadPropertyNodes(documentElement, serviceDefDescriptor.getProperties());
		loadProfileAttributeMapNodes(documentElement);
		loadServiceGroupNodes(documentElement);
		loadComplexAttributeNodes(documentElement);
	}

	/**
	 * category is reassigned for each type element and is null when that element has no category
	 * attribute. In that case readTypeAttributes records nothing and form children are skipped.
	 */
	private void loadTypeNodes(Element documentElement) {
		NodeList typeNodes = documentElement.getChildNodes();
		String category = "";
		for (int nIndex = 0; nIndex < typeNodes.getLength(); ++nIndex) {
			Node typeNode = typeNodes.item(nIndex);
			
			// Sanity check. Make sure we have a <type> element
			if (typeNode.getNodeType() == Node.ELEMENT_NODE && typeNode.getNodeName().equals("type")) {
				NamedNodeMap typeAttributes = typeNode.getAttributes();
								
				if (typeAttributes != null) {
					category = getRequiredAttribute("category", typeAttributes);				
					readTypeAttributes(category, typeAttributes);
				}
				
				NodeList typeChildNodes = typeNode.getChildNodes();
				if (typeChildNodes != null) {
					for (int nIndexChild = 0; nIndexChild < typeChildNodes.getLength(); ++nIndexChild) {
						Node typeChildNode = typeChildNodes.item(nIndexChild);					
						if (typeChildNode.getNodeType() == Node.ELEMENT_NODE) {
							if (typeChildNode.getNodeName().equals("key")) {
								NodeList keyChildNodes = typeChildNode.getChildNodes();
								if (keyChildNodes != null) {
									for (int nIndexKeyChild = 0; nIndexKeyChild < keyChildNodes.getLength(); ++nIndexKeyChild) {
										
										Node typeKeyChildNode = keyChildNodes.item(nIndexKeyChild);											
										if (typeKeyChildNode.getNodeType() == Node.ELEMENT_NODE) {
											// Retrieve the uid attribute
											if (typeKeyChildNode.getNodeName().equals("field")) {
												// For a Service type the first field element under
												// key becomes rdnattribute, and the break ends the
												// scan of that key. Other categories record nothing
												// from key fields.
												if ("Service".equalsIgnoreCase(category)) {
													serviceDefDescriptor.addParameter("rdnattribute", getNodeValue(typeKeyChildNode));													
													break;													
												} else if ("account".equalsIgnoreCase(category)) {
													if (! "eruid".equalsIgnoreCase(getNodeValue(typeKeyChildNode)))
														continue;
												}
											}
										}
									}
								}
							} else if (typeChildNode.getNodeName().equals("form")) {
								// Service forms go to serviceform and account forms to
								// accountform. Forms under any other category, or without a
								// location attribute, are dropped.
								String formLocation = getRequiredAttribute("location", typeChildNode.getAttributes());							
								if (category != null && formLocation != null) {
									if ("Service".equalsIgnoreCase(category)) {
										serviceDefDescriptor.addParameter("serviceform", formLocation);
									} else if ("account".equalsIgnoreCase(category)) {
										serviceDefDescriptor.addParameter("accountform", formLocation);
									}
								}
							}
						}
					}
				}				
			}			
		}
	}
	
	/**
	 * Concatenates the node values of direct children only. Element children have a null node
	 * value and add nothing, so text nested inside a child element is left out. Example: for
	 * <p><default>abc</default>tail</p> it returns "tail". Returns "" when nothing is collected,
	 * never null.
	 */
	private String getNodeValue(Node node) {
		NodeList children = node.getChildNodes();
		StringBuffer buffer = new StringBuffer(128);
		for (int i = 0; i < children.getLength(); ++i) {
			if (children.item(i).getNodeValue() != null)
				buffer.append(children.item(i).getNodeValue());
		}
		return buffer.toString();
	}
	
	/**
	 * Any category other than Service, compared ignoring case, fills the account parameters.
	 * Missing name, profile or location attributes are passed on as null.
	 */
	private void readTypeAttributes(String category, NamedNodeMap typeAttributes) {
		if (category == null) return;
		String classStr = getRequiredAttribute("name", typeAttributes);
		String profileStr = getRequiredAttribute("profile", typeAttributes);
		String schemaStr = getRequiredAttribute("location", typeAttributes);
		if ("Service".equalsIgnoreCase(category)) {  
			serviceDefDescriptor.addParameter("serviceclass", classStr);
			serviceDefDescriptor.addParameter("serviceprofile", profileStr);
			serviceDefDescriptor.addParameter("serviceschema", schemaStr);
		} else {
			serviceDefDescriptor.addParameter("accountclass", classStr);
			serviceDefDescriptor.addParameter("accountprofile", profileStr);
			serviceDefDescriptor.addParameter("accountschema", schemaStr);
		}
	}

	/**
	 * Each operation element becomes one ServiceDefOperation named by its cn attribute and
	 * registered with the descriptor; unrecognised child elements are ignored.
	 */
	private void loadOperationNodes(Element documentElement) {
		NodeList operationNodes = documentElement.getChildNodes();
		for (int n = 0; n < operationNodes.getLength(); ++n) {
			Node operationNode = operationNodes.item(n);
			if (operationNode.getNodeType() == Node.ELEMENT_NODE &&
					operationNode.getNodeName().equals("operation")) {
				NamedNodeMap attrs = operationNode.getAttributes();
				ServiceDefOperation opDesc = new ServiceDefOperation();
				opDesc.setName(getRequiredAttribute("cn", attrs));
				NodeList childNodes = operationNode.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); ++i) {
					Node child = childNodes.item(i);
					String nodeName = child.getNodeName();
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						if (nodeName.equals("name")) {
							String name = getNodeValue(child);
							if (name.length() > 0) {
								opDesc.addOperation(name);
							}
						} else if (nodeName.equals("description")) {
							// With several description elements, the last non-empty one wins.
							String desc = getNodeValue(child);
							if (desc.length() > 0) {
								opDesc.setDescription(desc);
							}
						} else if (nodeName.equals("input")) {
							String name = child.getAttributes().getNamedItem("name").getNodeValue();
							String defaultVal = "";
							String source = "";
							// Inputs with a blank name are skipped. The last default child's text
							// is kept, and an absent source stays "", which addInput treats as
							// absent.
							if (name != null && name.trim().length() != 0) {
								if (child.getAttributes().getNamedItem("source") != null) {
									source = child.getAttributes().getNamedItem("source").getNodeValue();
								}
								NodeList defList = child.getChildNodes();
								if (defList != null) {
									for (int j = 0; j < defList.getLength(); j++) {
										Node defNode = defList.item(j);
										if (defNode.getNodeName().equals("default"))
											defaultVal = getNodeValue(defNode);
									}
								}
								opDesc.addInput(name, source, defaultVal);
							}							
						} else if (nodeName.equals("connector")) {
							// Only parameter and dispatcherParameter children of a connector are
							// read; anything else inside it is ignored.
							ServiceDefConnector connectorDesc = new ServiceDefConnector();
							NamedNodeMap cattrs = child.getAttributes();
							String cname = getRequiredAttribute("name", cattrs);
							if (! cname.equals("")) {
								connectorDesc.setName(cname);
							}
							NodeList connList = child.getChildNodes();
							for (int j = 0; j < connList.getLength(); j++) {
								Node node = connList.item(j);
								String name = node.getNodeName();
								if (node.getNodeType() == Node.ELEMENT_NODE &&
										(name.equals("parameter") || name.equals("dispatcherParameter"))) {
									connectorDesc.addParameter(parseParameter(node));
								}
							}
							opDesc.addConnector(connectorDesc);
						} else if (nodeName.equals("parameter") || nodeName.equals("dispatcherParameter")) {
							opDesc.addParameter(parseParameter(child));
						} else if (nodeName.equals("assemblyLine")) {
							opDesc.setAssemblyLineLocation(getNodeValue(child));
						} else if (nodeName.equals("sendOnly")) {
							String name = getRequiredAttribute("name", child.getAttributes());
							opDesc.addSendOnlyAttribute(name);
						} else if (nodeName.equals("replaceMultiValue")) {
							String name = getRequiredAttribute("name", child.getAttributes());
							opDesc.addReplaceMultiValueAttribute(name);
						} else if (nodeName.equals("addDeleteSingleValue")) {
							String name = getRequiredAttribute("name", child.getAttributes());
							opDesc.addAddDeleteSingleValueAttribute(name);
						}
					}
				}
				serviceDefDescriptor.addOperationDescriptor(opDesc);
			}
		}	
	}

	/**
	 * A parameter without a name attribute skips its children, is built as a plain parameter and
	 * keeps "" for both values. For each default child, the default's text becomes paramValue and
	 * the parameter's own direct text, whitespace included, becomes value, so the last default
	 * wins. Only a dispatcherParameter passes that text on; a plain parameter gets "". Example:
	 * <dispatcherParameter name="x"><default>abc</default>tail</dispatcherParameter> yields
	 * paramValue "abc" and value "tail". ServiceDefParameter.toXML then writes these back as
	 * default followed by tail.
	 */
	private ServiceDefParameter parseParameter(Node node) {


		String name = getRequiredAttribute("name", node.getAttributes());
		String source =  getOptionalAttribute("source", node.getAttributes());
		String value = "";
		String paramValue = "";
		String defaultValue = "";
		boolean dispatcherParam = false;
		String nodeName = node.getNodeName();
		if (name != null) {
			NodeList parmChildren = node.getChildNodes();
			for (int k = 0; k < parmChildren.getLength(); k++) {
				Node parmChild = parmChildren.item(k);
				if (parmChild.getNodeType() == Node.ELEMENT_NODE &&
						parmChild.getNodeName().equals("default")) {
					paramValue = getNodeValue(parmChild);
					value = getNodeValue(node);
				}
			}
			if (nodeName.equals("dispatcherParameter")) {
				dispatcherParam = true;
				defaultValue = value;
			}
		}
		return new ServiceDefParameter(name, defaultValue, source, paramValue, dispatcherParam);
	}
	
	
	/**
	 * Serves both the root and each GroupDefinition, writing into whichever map is passed in. Each
	 * non-empty value goes to the descriptor's protocol map when the property has a source
	 * attribute, even an empty one. Otherwise it goes into targetMap, where a later value for the
	 * same name replaces an earlier one.
	 */
	private void loadPropertyNodes(Element mainNode, Map<String, String> targetMap) {
		NodeList nodes = mainNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.getNodeName().equals("properties")) {
					NodeList propertiesChildren = node.getChildNodes();
					for (int j = 0; j < propertiesChildren.getLength(); j++) {
						Node propertyNode = propertiesChildren.item(j);
						if (propertyNode.getNodeName().equals("property")) {
							NamedNodeMap attributes = propertyNode.getAttributes();
							String propName = getRequiredAttribute("name", attributes);
							String source = getOptionalAttribute("source", attributes);
							NodeList valNodes = propertyNode.getChildNodes();
							for (int k = 0; k < valNodes.getLength(); k++) {
								Node valueNode = valNodes.item(k);
								if (valueNode.getNodeName().equals("value")) {
									String propVal = getNodeValue(valueNode);
									if (propVal != null && propVal.length() > 0) {
										if (source != null) {
											serviceDefDescriptor.addProtocolMapValue(propName, propVal);
										} else {
											targetMap.put(propName, propVal);
										}
									}
								}
							}

						}
					}
				}
			}
		}
	}
	
	private void loadProfileAttributeMapNodes(Element mainNode) {
		Map<String, ServiceDefDescriptor.AttributeMapping> profileMap = loadAttributeMapNodes(mainNode);
		serviceDefDescriptor.addProfileAttributesMap(profileMap);
	}
	
	/**
	 * Returns a new map keyed by attribute name, empty for a non-element node. An Attribute is
	 * kept only with a non-blank name and value, and a later duplicate name replaces the earlier
	 * mapping. Only AttributeMap elements directly under mainNode are read, which keeps a group's
	 * map apart from the root's.
	 */
	private Map<String, ServiceDefDescriptor.AttributeMapping> loadAttributeMapNodes(Node mainNode) {
		Map<String, ServiceDefDescriptor.AttributeMapping> profileMap = new HashMap<String, ServiceDefDescriptor.AttributeMapping>();
		if (mainNode.getNodeType() != Node.ELEMENT_NODE) return profileMap;
		Element targetElement = (Element) mainNode;
		NodeList nodes = targetElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.getNodeName().equals("AttributeMap")) {
					NodeList childNodes = node.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++) {
						Node childNode = childNodes.item(j);
						if (childNode.getNodeType() == Node.ELEMENT_NODE) {
							if (childNode.getNodeName().equals("Attribute")) {
								NamedNodeMap nodeAttrs = childNode.getAttributes();
								String name = getRequiredAttribute("name", nodeAttrs);
								if (name != null && name.trim().length() != 0) { 
									String value = getRequiredAttribute("value", nodeAttrs);
									if (value != null && value.trim().length() != 0) { 
										String profileName = getOptionalAttribute("profile", nodeAttrs);
										profileMap.put(name, 
												new ServiceDefDescriptor.AttributeMapping(name, value, profileName));
									}

								}
							}
						}
					}
				}
			}
		}
		return profileMap;
	}
	
	/**
	 * Each GroupDefinition inside a ServiceGroups element yields one GroupDefinition object, with
	 * missing attributes passed as null. The constructor takes accountAttr before memberAttr, and
	 * memberAttr holds the rdnAttribute value.
	 */
	private void loadServiceGroupNodes(Element mainNode) {
		NodeList nodes = mainNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.getNodeName().equals("ServiceGroups")) {
					NodeList childNodes = node.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++) {
						Node childNode = childNodes.item(j);
						if (childNode.getNodeName().equals("GroupDefinition")) {
							NamedNodeMap nodeAttrs = childNode.getAttributes();
							String profileName = getRequiredAttribute("profileName", nodeAttrs);
							String className = getRequiredAttribute("className", nodeAttrs);
							String memberAttr = getRequiredAttribute("rdnAttribute", nodeAttrs);
							String accountAttr = getRequiredAttribute("accountAttribute", nodeAttrs);
							Map<String, ServiceDefDescriptor.AttributeMapping> attrMap = loadAttributeMapNodes(childNode);
							String formDescrip = loadGroupForm(childNode);
							ServiceDefDescriptor.GroupDefinition gd = null;
							// The form-taking constructor is used only when the group has a form
							// child with a location.
							if (formDescrip != null) {
								gd = new ServiceDefDescriptor.GroupDefinition(profileName, 
										className, accountAttr, memberAttr, attrMap, formDescrip);
							} else { 
								gd = new ServiceDefDescriptor.GroupDefinition(profileName, 
										className, accountAttr, memberAttr, attrMap);
							}
							// Group properties go into the group's own map, not the descriptor's.
							if (childNode.getNodeType() == Node.ELEMENT_NODE) {
								loadPropertyNodes((Element) childNode, gd.getProperties());
							}
							serviceDefDescriptor.addGroupDefinition(gd);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the location of the last direct form child. Returns null when there is no form
	 * child, when the node is not an element, or when that last form lacks a location.
	 */
	private String loadGroupForm(Node node) {		
		if (node.getNodeType() != Node.ELEMENT_NODE) return null;
		Element targetElement = (Element) node;
		NodeList nodes = targetElement.getChildNodes();
		String formLocation = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			Node childNode = nodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("form"))
					formLocation = getRequiredAttribute("location", childNode.getAttributes());
			}
		}
		return formLocation;
	}	

	/**
	 * Returns the attribute's value, or null when attrs is null or the attribute is absent.
	 * Presence is not enforced here, and getOptionalAttribute behaves identically.
	 */
	private String getRequiredAttribute(String name, NamedNodeMap attrs) {
		Node item = attrs == null ? null : attrs.getNamedItem(name);
		String val = null;
		if (item != null && item.getNodeType() == Node.ATTRIBUTE_NODE) {
			val = item.getNodeValue();
		}
		return val;
	}
	
	private String getOptionalAttribute(String name, NamedNodeMap attrs) {
		Node item = attrs == null ? null : attrs.getNamedItem(name);
		String val = null;
		if (item != null && item.getNodeType() == Node.ATTRIBUTE_NODE) {
			val = item.getNodeValue();
		}
		return val;
	}
	
    /**
     * Each ComplexAttribute with a non-blank handler sets the descriptor's handler class name, so
     * the last such element wins. The names of its Attribute children are all added to one shared
     * list. An element with a blank or missing handler is skipped along with its children.
     */
    private void loadComplexAttributeNodes(Element element) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
        	Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
            	if (node.getNodeName().equals("ComplexAttribute")) {
            		String handler = getRequiredAttribute("handler", node.getAttributes());
            		if (handler == null || handler.trim().length() == 0) {
            			continue;
            		}

            		serviceDefDescriptor.setComplexAttributeHandlerClassName(handler);
            		NodeList complexAttrNodes = node.getChildNodes();
            		for (int j = 0; j < complexAttrNodes.getLength(); j++) {
            			Node caNode = complexAttrNodes.item(j);
            			if (caNode.getNodeName().equals("Attribute") == false) {
            				continue;
            			}

                        String attrName = caNode.getAttributes().getNamedItem("name").getNodeValue();
                        if (attrName != null && attrName.trim().length() > 0) {
                        	serviceDefDescriptor.addComplexAttributeName(attrName);
                        }
            		}            		
            	}
            }
        }
    }	

	/**
	 * Returns the one descriptor filled by the constructor; calling it again does not re-parse.
	 */
	public ServiceDefDescriptor getDescriptor() {
		return serviceDefDescriptor;
	}
		

}
