// Stands in for the integration server's class Dsmlv2Parser: reads the requests of a DSML v2 batchRequest into entries and writes entries as the responses of a batchResponse.
package com.ibm.di.parser;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.VersionInfoInterface;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Dsmlv2Parser implements VersionInfoInterface {
    public static final String DSML_NS = "urn:oasis:names:tc:DSML:2:0:core";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    /** Request element names and the operation names their entries carry in dsml.operation. */
    private static final String[][] OPERATIONS = {
        { "searchRequest", "searchRequest", "searchResponse" },
        { "addRequest", "addRequest", "addResponse" },
        { "modifyRequest", "modifyRequest", "modifyResponse" },
        { "delRequest", "deleteRequest", "delResponse" },
        { "compareRequest", "compareRequest", "compareResponse" },
        { "modDNRequest", "modDnRequest", "modDNResponse" },
        { "extendedRequest", "extendedRequest", "extendedResponse" },
    };

    private Reader in;
    private Writer out;
    private boolean debug;
    private Object context;
    private boolean indent;
    private Set<String> binaryAttributes = new HashSet<String>();
    private List<Element> requests = new ArrayList<Element>();
    private int next;
    private Document response;
    private Node singleNode;

    public Dsmlv2Parser() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public void setInputStream(Reader in) {
        this.in = in;
    }

    public void setOutputStream(Writer out) {
        this.out = out;
    }

    /** Knows indentoutput and binaryAttributes (names separated by commas or blanks); mode is always Server here. */
    public void setParam(String name, String value) {
        if ("indentoutput".equals(name))
            indent = "true".equalsIgnoreCase(value);
        else if ("binaryAttributes".equals(name) && value != null)
            for (String attr : value.split("[,;\\s]+"))
                if (attr.length() > 0)
                    binaryAttributes.add(attr.toLowerCase());
    }

    /** Parses the batchRequest; throws when the input is not one. */
    public void initParser() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element batch = factory.newDocumentBuilder().parse(new InputSource(in)).getDocumentElement();
        if (!"batchRequest".equals(batch.getLocalName()) || !DSML_NS.equals(batch.getNamespaceURI()))
            throw new Exception("Not a DSML v2 batchRequest: " + batch.getNodeName());
        for (Element request : children(batch, null))
            requests.add(request);
        response = factory.newDocumentBuilder().newDocument();
        Element root = response.createElementNS(DSML_NS, "batchResponse");
        if (batch.hasAttribute("requestID"))
            root.setAttribute("requestID", batch.getAttribute("requestID"));
        response.appendChild(root);
    }

    /** The next request as an entry, or null after the last. */
    public Entry readEntry() throws Exception {
        if (next >= requests.size())
            return null;
        Element request = requests.get(next++);
        String operation = null;
        for (String[] op : OPERATIONS)
            if (op[0].equals(request.getLocalName()))
                operation = op[1];
        if (operation == null)
            throw new Exception("Unknown DSML v2 request: " + request.getLocalName());
        Entry entry = new Entry();
        entry.setAttribute("dsml.operation", operation);
        if (request.hasAttribute("requestID"))
            entry.setAttribute("dsml.requestID", request.getAttribute("requestID"));
        entry.setAttribute("dsml.base", request.getAttribute("dn"));
        Vector<Entry> controls = new Vector<Entry>();
        for (Element control : children(request, "control")) {
            Entry c = new Entry();
            c.setAttribute("type", control.getAttribute("type"));
            c.setAttribute("criticality", control.hasAttribute("criticality") ? control.getAttribute("criticality") : "false");
            for (Element value : children(control, "controlValue"))
                c.setAttribute("value", Base64.getDecoder().decode(value.getTextContent().trim()));
            controls.add(c);
        }
        if (!controls.isEmpty())
            entry.newAttribute("dsml.controls").addValue(controls);
        if (operation.equals("searchRequest")) {
            for (String name : new String[] { "scope", "derefAliases", "sizeLimit", "timeLimit", "typesOnly" })
                if (request.hasAttribute(name))
                    entry.setAttribute("dsml." + name, request.getAttribute(name));
            for (Element filter : children(request, "filter"))
                entry.setAttribute("dsml.filter", filterString(children(filter, null).get(0)));
            for (Element attributes : children(request, "attributes"))
                for (Element attribute : children(attributes, "attribute"))
                    entry.addAttributeValue("dsml.attributes", attribute.getAttribute("name"));
        } else if (operation.equals("addRequest")) {
            for (Element attr : children(request, "attr"))
                readValues(entry.newAttribute(attr.getAttribute("name")), attr);
        } else if (operation.equals("modifyRequest")) {
            for (Element modification : children(request, "modification")) {
                Attribute attr = entry.newAttribute(modification.getAttribute("name"));
                attr.setOperation(modification.getAttribute("operation"));
                readValues(attr, modification);
            }
        } else if (operation.equals("compareRequest")) {
            for (Element assertion : children(request, "assertion"))
                readValues(entry.newAttribute(assertion.getAttribute("name")), assertion);
        } else if (operation.equals("modDnRequest")) {
            entry.setAttribute("dsml.newrdn", request.getAttribute("newrdn"));
            entry.setAttribute("dsml.deleteoldrdn", request.hasAttribute("deleteoldrdn") ? request.getAttribute("deleteoldrdn") : "true");
            if (request.hasAttribute("newSuperior"))
                entry.setAttribute("dsml.newSuperior", request.getAttribute("newSuperior"));
        }
        return entry;
    }

    /** Adds the response for the entry's dsml.operation to the batchResponse. */
    public void writeEntry(Entry entry) throws Exception {
        Element element = toElement(response, entry);
        response.getDocumentElement().appendChild(element);
        singleNode = element;
    }

    /** The response element that the last writeEntry added. */
    public Node getSingleNode() {
        return singleNode;
    }

    /** Writes the batchResponse to the output. */
    public void closeParser() throws Exception {
        if (out != null && response != null) {
            out.write(xmlNodeToString(response.getDocumentElement(), indent));
            out.flush();
        }
    }

    public String xmlNodeToString(Node node, boolean indentOutput) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, indentOutput ? "yes" : "no");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    /** The response name for a request's operation name, e.g. deleteRequest gives delResponse. */
    public static String getResponseOperation(String operation) {
        for (String[] op : OPERATIONS)
            if (op[0].equalsIgnoreCase(operation) || op[1].equalsIgnoreCase(operation))
                return op[2];
        return "errorResponse";
    }

    /** A searchResultEntry message for a result entry: its $dn and its other attributes. */
    public static Entry getSearchResultEntry(Entry result) {
        Entry message = new Entry();
        message.setAttribute("dsml.operation", "searchResultEntry");
        message.setAttribute("dsml.base", result.getString("$dn"));
        for (String name : result.getAttributeNames())
            if (!name.equals("$dn"))
                message.setAttribute(name, result.getAttribute(name));
        return message;
    }

    /** A searchResultDone message carrying the search's request ID, result code and error. */
    public static Entry getSearchResultDoneFromEntry(Entry result) {
        Entry message = new Entry();
        message.setAttribute("dsml.operation", "searchResultDone");
        for (String name : new String[] { "dsml.requestID", "dsml.resultcode", "dsml.error", "dsml.controls" })
            if (result.getAttribute(name) != null)
                message.setAttribute(name, result.getAttribute(name));
        return message;
    }

    /** The element for a message entry, in a document of its own. */
    public static Element dsmlMessageToElement(Entry message) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        Element element = toElement(document, message);
        document.appendChild(element);
        return element;
    }

    private static Element toElement(Document document, Entry entry) {
        String operation = entry.getString("dsml.operation");
        Element element = document.createElementNS(DSML_NS, operation);
        if (entry.getString("dsml.requestID") != null)
            element.setAttribute("requestID", entry.getString("dsml.requestID"));
        if (operation.equals("searchResultEntry")) {
            element.setAttribute("dn", entry.getString("dsml.base") == null ? "" : entry.getString("dsml.base"));
            for (String name : entry.getAttributeNames()) {
                if (name.startsWith("dsml."))
                    continue;
                Element attr = child(element, "attr");
                attr.setAttribute("name", name);
                Attribute a = entry.getAttribute(name);
                for (int i = 0; i < a.size(); i++)
                    writeValue(child(attr, "value"), a.getValue(i));
            }
        } else if (operation.equals("searchResponse")) {
            Attribute results = entry.getAttribute("resultEntries");
            for (int i = 0; results != null && i < results.size(); i++)
                element.appendChild(toElement(document, getSearchResultEntry((Entry) results.getValue(i))));
            element.appendChild(toElement(document, getSearchResultDoneFromEntry(entry)));
        } else {
            Attribute controls = entry.getAttribute("dsml.controls");
            if (controls != null) {
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < controls.size(); i++)
                    if (controls.getValue(i) instanceof Vector)
                        list.addAll((Vector) controls.getValue(i));
                    else
                        list.add(controls.getValue(i));
                for (Object o : list) {
                    Entry c = (Entry) o;
                    Element control = child(element, "control");
                    control.setAttribute("type", c.getString("type"));
                    if (c.getString("criticality") != null)
                        control.setAttribute("criticality", c.getString("criticality"));
                    if (c.getAttribute("value") != null)
                        writeValue(child(control, "controlValue"), c.getAttribute("value").getValue(0));
                }
            }
            String code = entry.getString("dsml.resultcode");
            child(element, "resultCode").setAttribute("code", code == null ? "0" : code);
            if (entry.getString("dsml.error") != null)
                child(element, "errorMessage").setTextContent(entry.getString("dsml.error"));
        }
        return element;
    }

    private static Element child(Element parent, String name) {
        Element child = parent.getOwnerDocument().createElementNS(DSML_NS, name);
        parent.appendChild(child);
        return child;
    }

    /** Strings are written as text, byte arrays in base64 with their xsi:type. */
    private static void writeValue(Element value, Object o) {
        if (o instanceof byte[]) {
            value.setAttributeNS(XSI_NS, "xsi:type", "xsd:base64Binary");
            value.setTextContent(Base64.getEncoder().encodeToString((byte[]) o));
        } else {
            value.setTextContent(String.valueOf(o));
        }
    }

    /** Values typed xsd:base64Binary, or of an attribute named in binaryAttributes, become byte arrays. */
    private void readValues(Attribute attr, Element parent) {
        for (Element value : children(parent, "value")) {
            String text = value.getTextContent();
            if (value.getAttributeNS(XSI_NS, "type").endsWith("base64Binary") || binaryAttributes.contains(attr.getName().toLowerCase()))
                attr.addValue(Base64.getDecoder().decode(text.trim()));
            else
                attr.addValue(text);
        }
    }

    /** The LDAP string form of a DSML filter element, e.g. (&amp;(objectClass=person)(cn=J*)). */
    private static String filterString(Element filter) {
        String name = filter.getLocalName();
        if (name.equals("and") || name.equals("or") || name.equals("not")) {
            StringBuffer sb = new StringBuffer("(").append(name.equals("and") ? "&" : name.equals("or") ? "|" : "!");
            for (Element sub : children(filter, null))
                sb.append(filterString(sub));
            return sb.append(")").toString();
        }
        String attr = filter.getAttribute("name");
        if (name.equals("present"))
            return "(" + attr + "=*)";
        if (name.equals("substrings")) {
            StringBuffer sb = new StringBuffer("(").append(attr).append("=");
            List<Element> parts = children(filter, null);
            if (parts.isEmpty() || !parts.get(0).getLocalName().equals("initial"))
                sb.append("*");
            for (Element part : parts) {
                sb.append(escape(part.getTextContent()));
                if (!part.getLocalName().equals("final"))
                    sb.append("*");
            }
            return sb.append(")").toString();
        }
        String value = escape(children(filter, "value").get(0).getTextContent());
        if (name.equals("greaterOrEqual"))
            return "(" + attr + ">=" + value + ")";
        if (name.equals("lessOrEqual"))
            return "(" + attr + "<=" + value + ")";
        if (name.equals("approxMatch"))
            return "(" + attr + "~=" + value + ")";
        return "(" + attr + "=" + value + ")";
    }

    private static String escape(String value) {
        StringBuffer sb = new StringBuffer();
        for (char c : value.toCharArray())
            if (c == '*' || c == '(' || c == ')' || c == '\\' || c == 0)
                sb.append('\\').append(String.format("%02x", (int) c));
            else
                sb.append(c);
        return sb.toString();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
                list.add((Element) n);
        return list;
    }
}
