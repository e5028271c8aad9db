/*
 * Parses one operation from a service definition snippet into lists of names, fields and
 * connectors. parse wraps the text in a Service root and finds the first Operation. It then reads
 * that operation's name, replaceMultiValue and assemblyLine children, then its field elements and
 * its connectors, in that order. extractMFD and createMFD turn input, output, parameter and
 * dispatcherParameter elements into MappedFieldDefinitionType entries, added to this object or to
 * a ConnectorType. Every element and attribute lookup ignores case, and each SearchableVector
 * keeps the first entry for a key and drops later duplicates.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.xerces.dom.TreeWalkerImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OperationDefinitionType {

	private static final String S_NODEMISSING = " Node missing in XML document";
	private static final String S_ASSEMBLYLINEERROR = "Incorrect number of assembly lines in service.def for operation ";
	private static final String S_INCORRECTOBJECTTYPE = "Incorrect object file for parsing"; 
	private static final String S_NAMEMISSING = "Name element missing";
	private static final String S_SOURCEANDDEFAULTMISSING = "Neither source or default is specified";
	public final static String CLASS_NAME = 
		com.ibm.idm.dispatcher.servicetypes.tdi.OperationDefinitionType.class.getName();
	public final static String version  = 
		"$Id: OperationDefinitionType.java,v 1.2 2010/09/07 00:01:59 devuser Exp $";


 	private final static String REPLACEMULTIVALUE = "REPLACEMULTIVALUE" ;
	
	String cn;
	/**
	 * Lower-cased operation names from NAME elements, each stored with itself as value; for
	 * example Add and add collapse into one entry.
	 */
	SearchableVector name;
	/**
	 * Field lists keyed by the NAME attribute of each mapped field; extractMFD fills them through
	 * the getters.
	 */
	SearchableVector input = new SearchableVector();
	SearchableVector output = new SearchableVector();
	SearchableVector parameter = new SearchableVector();
	SearchableVector dispatcherParameter = new SearchableVector();
	/**
	 * Connector definitions keyed by connector name, each carrying its own input, output and
	 * parameter lists.
	 */
	SearchableVector connector; 
	SearchableVector replaceMultiValue;
	
	/**
	 * Text of the single assemblyLine element, set by parse or by the two-argument constructor.
	 */
	String assemblyLine;
	String assemlyLineXML;
		
	/**
	 * this() must run first so the name, connector and replaceMultiValue vectors exist before
	 * parse adds to them.
	 */
	public OperationDefinitionType(String _cn, String _assembly){
		this();
		cn = _cn;
		this.assemblyLine = _assembly;
	}
	
	public OperationDefinitionType(){

		name = new SearchableVector();
		connector = new SearchableVector();
		replaceMultiValue = new SearchableVector();
	}
	/**
	 * Trims the text and wraps it in a Service element, so a snippet with several sibling elements
	 * becomes one well-formed document; for example "<operation/>" becomes
	 * "<Service><operation/></Service>".
	 */
	String normalizeString(String _in) {
		
		String _tmp = _in.trim();
		String xmlHeader = "<Service>";
		String xmlTrailer = "</Service>";
		StringBuffer sbuf = new StringBuffer(); 
		sbuf.append(xmlHeader);
		sbuf.append(_tmp);
		sbuf.append(xmlTrailer);
		return sbuf.toString();		
	}
	/**
	 * Returns direct children only, not deeper descendants, whose local name equals the given name
	 * ignoring case; text nodes and other nodes with no local name never match. A null node or
	 * name gives an empty Vector rather than null.
	 */
	Vector getNodesByName(Node _node, String _name) {
	
		
		Vector v = new Vector();
		if ((_name == null)||(_node == null)) return v;
		Node _childNode;
		NodeList _children = _node.getChildNodes();
		for (int i=0; i < _children.getLength(); i++) {
			_childNode =   _children.item(i);
			String _tmpName = _childNode.getLocalName();
			if (_tmpName != null) {
				if(_name.equalsIgnoreCase(_tmpName)) {
					v.add(_childNode);
				}
			}
		}
		return v;
	}

	/**
	 * Returns the value of the first attribute whose name matches ignoring case, so NAME finds
	 * name="uid"; gives null when the node, the name or the attribute is absent.
	 */
	String getAttributeValueByName(Node _node, String _name){

		Node _tmpNode;
		if (_node == null) return null;
		NamedNodeMap _attr = _node.getAttributes(); 
		if (_name == null) return null;
		for(int i=0; i < _attr.getLength() ; i++) {
			_tmpNode = _attr.item(i);
			String tmp = _tmpNode.getNodeName();
			if(tmp != null) {
				if (_name.equalsIgnoreCase(tmp)){
					return _tmpNode.getNodeValue();
				}
			}
		}
		return null;
	}
	/**
	 * Reads only the first direct child whose node name is #text; CDATA sections and nested
	 * elements are not read, and an element with no text, such as <name/>, gives null.
	 */
	String getTextValue(Node _node) {
		
		if (_node == null) return null;
		Node _childNode;
		String output = null;
		NodeList _children = _node.getChildNodes();
		for (int i=0; i < _children.getLength(); i++) {
			_childNode =   _children.item(i);
			if(("#TEXT".equalsIgnoreCase(_childNode.getNodeName()))) {
				output = _children.item(i).getNodeValue();
				break;
			}
		}
		return output;
	}
	/**
	 * Accepts only an OperationDefinitionType or a ConnectorType, returning false for anything
	 * else or for null input, and writes into the target's own lists. Entries rejected by
	 * createMFD are skipped, and a repeated field name keeps the first entry.
	 */
	boolean extractMFD(Node _node, Object inObj ) throws ServiceTransException{
		
		SearchableVector mfdInput=null;
		SearchableVector mfdOutput = null;
		SearchableVector mfdParameter = null;
		SearchableVector mfdDspParameter = null;
		if ( (_node == null) || (inObj == null)) return false;
		if(inObj instanceof OperationDefinitionType) {
			mfdInput = ((OperationDefinitionType)inObj).getInput();
			mfdOutput = ((OperationDefinitionType)inObj).getOutput();
			mfdParameter= ((OperationDefinitionType)inObj).getParameter();
			mfdDspParameter = ((OperationDefinitionType)inObj).getDispatcherParameter(); 
		} else {
			if(inObj instanceof ConnectorType) {
				mfdInput = ((ConnectorType)inObj).getInput();
				mfdOutput = ((ConnectorType)inObj).getOutput();
				mfdParameter= ((ConnectorType)inObj).getParameter();
				mfdDspParameter = ((ConnectorType)inObj).getDispatcherParameter(); 
			} else return false;
		}

		
		MappedFieldDefinitionType _mfd;
		Vector inp = getNodesByName(_node,"INPUT");
		for (int i=0; i< inp.size(); i++) {
			_mfd = createMFD((Node)inp.get(i));
			if (_mfd != null) mfdInput.add(_mfd.getName(), _mfd);
		}

		Vector outp = getNodesByName(_node,"OUTPUT");
		for (int i=0; i< outp.size(); i++) {
			_mfd = createMFD((Node)outp.get(i));
			if(_mfd != null) mfdOutput.add(_mfd.getName(), _mfd);
		}

		Vector parm = getNodesByName(_node, "PARAMETER");
		for (int i=0; i < parm.size(); i++) {
			_mfd = createMFD((Node)parm.get(i));
			if (_mfd != null) mfdParameter.add(_mfd.getName(), _mfd);
		}

		Vector dparm = getNodesByName(_node, "DISPATCHERPARAMETER");
		// Tracked so a connector without a POOLID dispatcher parameter can be rejected; operations
		// do not need one.
		boolean poolIdSpecified = false;
		for(int i=0; i < dparm.size() ; i++) {
			_mfd = createMFD((Node)dparm.get(i));
			if (_mfd != null) {
				mfdDspParameter.add(_mfd.getName(), _mfd);
				if("POOLID".equalsIgnoreCase(_mfd.getName()))
					poolIdSpecified = true;
			}
		}
		// The check runs after all four lists are filled, so a failing connector already has its
		// fields added when the exception is thrown.
		if (inObj instanceof ConnectorType) {
			if(!poolIdSpecified) {
				ServiceTransException ste = new ServiceTransException(((ConnectorType)inObj).getName(), null );
				ste.setType("POOLID_NOT_SPECIFIED_FOR_CONNECTOR");
				throw ste;
			}
		}
		return true;
	}
	/**
	 * Builds one field from its NAME and SOURCE attributes and the text of its first DEFAULT
	 * child, returning null when NAME is missing or when there is neither SOURCE nor DEFAULT. For
	 * example <input name="uid" source="ErUid"/> gives name uid, source eruid and a null default.
	 */
	MappedFieldDefinitionType createMFD(Node _node) {
	
		MappedFieldDefinitionType _mfd;
		String inputParm = getAttributeValueByName(_node, "NAME");
		String source = getAttributeValueByName(_node, "SOURCE");
		Vector deflt = getNodesByName(_node, "DEFAULT");

		if (inputParm == null) return null;
		
		//check if either source or default is specified
		if ( (source == null) && (deflt.size() == 0)) return null;
		// A DEFAULT element with no text still counts as present, giving a field with a null
		// default.
		String _default = getTextValue(deflt.size() > 0 ? (Node) deflt.get(0) : null);
		_mfd = new MappedFieldDefinitionType(inputParm, 
											 source == null ? null : source.toLowerCase(),
											 _default);
		return _mfd;
	}
		
	/**
	 * Expects the inner content of a Service element. Only the first Operation is read. Returns
	 * false when no Operation exists or when there is not exactly one assemblyLine. Every NAME
	 * element needs text and every replaceMultiValue needs a NAME attribute, or toLowerCase throws
	 * NullPointerException. Bytes use UTF-8.
	 */
	public boolean parse(String xmlFile) throws ServiceTransException {
		
		Vector artifact;
		Node foundNode;		
		ConnectorType connType;
		DOMParser parser = new DOMParser();
	 	
		try {
			// The wrapper added here is the Service element matched just below, so the input needs
			// no root of its own.
			String normalizedFile = normalizeString(xmlFile);
			ByteArrayInputStream bis = new ByteArrayInputStream(normalizedFile.getBytes("UTF-8"));
			parser.parse(new InputSource(bis));
			Document doc = parser.getDocument();
			
			artifact = getNodesByName(doc, "SERVICE");
			if (artifact.size() < 1) return false;
			Node serNode = (Node) artifact.get(0);
			artifact = getNodesByName(serNode, "OPERATION");
			if (artifact.size() < 1) return false;
			Node opNode = (Node) artifact.get(0);
			// The cn attribute may be absent, which leaves cn null.
			setCn(getAttributeValueByName(opNode, "CN"));
			artifact = getNodesByName(opNode, "NAME");
			String fld;

			for (int i=0; i < artifact.size(); i++) {
				fld= getTextValue((Node) artifact.get(i));
				getName().add(fld.toLowerCase());
			}
			
			artifact = getNodesByName(opNode, REPLACEMULTIVALUE);
			for (int i=0; i < artifact.size(); i++) {
				fld= getAttributeValueByName((Node) artifact.get(i), "NAME");
				getReplaceMultiValue().add(fld.toLowerCase());
			}
			
			artifact = getNodesByName(opNode, "ASSEMBLYLINE");
			// Names and replaceMultiValue entries already added stay in this object when this
			// returns false.
			if(artifact.size() != 1 ) return false;
			setAssemblyLine(getTextValue((Node)artifact.get(0)));

			// create input, output, parameter
			extractMFD(opNode, this);
			
			//connectors
			String connectorName;
			artifact = getNodesByName(opNode,"CONNECTOR");
			for (int i = 0; i < artifact.size(); i++) {
				foundNode = (Node) artifact.get(i);
				connectorName = getAttributeValueByName(foundNode, "NAME");
				connType = new ConnectorType(connectorName);
				extractMFD(foundNode, connType);
				// Each connector is added after its fields are read; a second connector with the
				// same name is dropped because SearchableVector.add keeps the first.
				getConnector().add(connType.getName(), connType); 
			}
			return true;	
		} catch (org.xml.sax.SAXException e1) {
			throw new ServiceTransException(this.getClass().getName(),e1);
		} catch (IOException e) {
			throw new ServiceTransException(this.getClass().getName(),e);
		} 
	}
	
	/**
	 * Builds a TreeWalker over element nodes only, with a filter that accepts every node and with
	 * entity references expanded.
	 */
	private TreeWalker getTW(Document doc) {
		NodeFilter nf = new NodeFilter() {
			
				public short acceptNode(Node _n) {
					
					return NodeFilter.FILTER_ACCEPT;
				}
							
		};
		TreeWalker tw;
		
		tw = new TreeWalkerImpl(doc,NodeFilter.SHOW_ELEMENT,nf, true);
		return tw;
	}
	public String getAssemblyLine() {
		return assemblyLine;
	}

	public void setAssemblyLine(String assemblyLine) {
		this.assemblyLine = assemblyLine;
	}
	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}
		/**
		 * Returns the field itself, so callers read and change this object's state directly.
		 */
		public SearchableVector getConnector() {
		return connector;
	}

	public SearchableVector getInput() {
		return input;
	}
	
	public SearchableVector getOutput() {
		return output;
	}

	public SearchableVector getParameter() {
		return parameter;
	}

	public void setConnector(SearchableVector connector) {
		this.connector = connector;
	}

	public void setInput(SearchableVector input) {
		this.input = input;
	}

	public void setOutput(SearchableVector output) {
		this.output = output;
	}

	public void setParameter(SearchableVector parameter) {
		this.parameter = parameter;
	}

	public SearchableVector getName() {
		return name;
	}

	public SearchableVector getDispatcherParameter() {
		return dispatcherParameter;
	}

	public void setDispatcherParameter(SearchableVector dispatcherParameter) {
		this.dispatcherParameter = dispatcherParameter;
	}

	public SearchableVector getReplaceMultiValue() {
		return replaceMultiValue;
	}

}
