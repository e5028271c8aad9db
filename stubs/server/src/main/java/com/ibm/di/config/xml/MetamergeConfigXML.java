// Stands in for the integration server's class MetamergeConfigXML: a configuration read from and written to plain XML.
package com.ibm.di.config.xml;

import java.util.TreeMap;
import java.util.Map;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.base.MetamergeConfigImpl;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The file holds one element per item, named by the item's type, with the attribute name;
 * parameters are &lt;parameter name="..."&gt;value&lt;/parameter&gt; (a list parameter holds &lt;value&gt; elements).
 */
public class MetamergeConfigXML extends MetamergeConfigImpl {
    private static final long serialVersionUID = 1L;

    public MetamergeConfigXML() {
    }

    /** Reads the configuration from Context.PROVIDER_URL: an InputStream, byte[], file path or URL; none gives an empty one. */
    public MetamergeConfigXML(Hashtable env) throws Exception {
        Object source = env == null ? null : env.get(Context.PROVIDER_URL);
        if (source == null)
            return;
        InputStream in;
        if (source instanceof InputStream)
            in = (InputStream) source;
        else if (source instanceof byte[])
            in = new ByteArrayInputStream((byte[]) source);
        else if (source.toString().indexOf(":/") > 1)
            in = new URL(source.toString()).openStream();
        else if (!new java.io.File(source.toString()).exists() && "true".equals(String.valueOf(env.get("com.ibm.di.config.interfaces.createFile")))) {
            // a new configuration for a file that is not there yet (setting createFile)
            setDriverParameter(Context.PROVIDER_URL, source.toString());
            setModified(false);
            return;
        } else {
            in = new FileInputStream(source.toString());
            setDriverParameter(Context.PROVIDER_URL, source.toString());
        }
        try {
            read(in);
        } finally {
            in.close();
        }
        // the items answer what they inherit; a save writes only their own
        initializeConfig();
        setModified(false);
    }

    /** The file the configuration was read from, if any (clients match loaded configurations by it). */
    public String toString() {
        Object file = getDriverParameter(Context.PROVIDER_URL);
        return file != null ? file.toString() : super.toString();
    }

    public void read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(in);
        readItem(doc.getDocumentElement(), this);
    }

    private static void readItem(Element element, BaseConfiguration item) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element e = (Element) nodes.item(i);
            if (e.getTagName().equals("parameter")) {
                // a parameter linked to a property (attribute property) has a value of its own only when the element holds one
                if (!e.hasAttribute("property") || e.hasChildNodes())
                    item.setParameter(e.getAttribute("name"), readValue(e));
                if (e.hasAttribute("property"))
                    item.setParameterPropertySource(e.getAttribute("name"), e.getAttribute("property"));
            } else {
                // a container is a list: its entries may share a name
                BaseConfiguration child = item instanceof ContainerConfig ? null : item.getChild(e.getAttribute("name"));
                if (child == null) {
                    child = BaseConfigurationImpl.createItem(e.getTagName());
                    child.setName(e.getAttribute("name"));
                    if (item instanceof ContainerConfig)
                        ((ContainerConfig) item).addConfig(child);
                    else
                        item.addChild(child);
                }
                readItem(e, child);
            }
        }
    }

    /** The configuration as a DOM document. */
    public Document getDocument() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(toElement(doc, this));
        return doc;
    }

    public Element getRootElement() throws Exception {
        return getDocument().getDocumentElement();
    }

    private static Element toElement(Document doc, BaseConfiguration item) {
        // an attribute map item's getType is its kind of mapping, not its element
        Element element = doc.createElement(item instanceof AttributeMapItem ? BaseConfiguration.TYPE_ATTRIBUTEMAPITEM : item.getType());
        if (!(item instanceof MetamergeConfigImpl))
            element.setAttribute("name", item.getShortName());
        // what an item inherits is not its own: it is read from the item it inherits from; a link to a property is its own
        java.util.Collection<String> names = item instanceof BaseConfigurationImpl ? ((BaseConfigurationImpl) item).getParameterNamesWithLinks() : item.getParameterNames();
        for (String name : names) {
            String property = item.getParameterPropertySource(name);
            if (!item.isParameterLocal(name) && property == null)
                continue;
            Element p = doc.createElement("parameter");
            p.setAttribute("name", name);
            if (property != null)
                p.setAttribute("property", property);
            if (item.isParameterLocal(name))
                writeValue(doc, p, property == null ? item.getParameter(name) : ((BaseConfigurationImpl) item).getOwnParameter(name));
            element.appendChild(p);
        }
        for (BaseConfiguration child : item.getChildren()) {
            Element c = toElement(doc, child);
            // a part with nothing of its own but "[parent]" is made again on first use: the base's parts decide which there are
            if (!"[parent]".equals(child.getInheritsFromRef()) || c.getChildNodes().getLength() > 1)
                element.appendChild(c);
        }
        return element;
    }

    /** Writes an item and its children as indented XML. */
    public static void write(BaseConfiguration item, OutputStream os) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(toElement(doc, item));
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        t.transform(new DOMSource(doc), new StreamResult(os));
    }

    /** The configuration as XML bytes. */
    public byte[] toBytes() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        write(this, bos);
        return bos.toByteArray();
    }

    /** A value: text, a list (&lt;value&gt; elements) or a map (a &lt;map&gt; of &lt;entry key="..."&gt; elements, each holding a value). */
    private static Object readValue(Element e) {
        Vector<String> list = null;
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element c = (Element) nodes.item(i);
            if (c.getTagName().equals("map")) {
                TreeMap<String, Object> map = new TreeMap<String, Object>();
                NodeList entries = c.getChildNodes();
                for (int j = 0; j < entries.getLength(); j++)
                    if (entries.item(j).getNodeType() == Node.ELEMENT_NODE)
                        map.put(((Element) entries.item(j)).getAttribute("key"), readValue((Element) entries.item(j)));
                return map;
            }
            if (c.getTagName().equals("value")) {
                if (list == null)
                    list = new Vector<String>();
                list.add(c.getTextContent());
            }
        }
        return list != null ? list : e.getTextContent();
    }

    private static void writeValue(Document doc, Element e, Object value) {
        if (value instanceof Map) {
            Element map = doc.createElement("map");
            for (Object entry : ((Map) value).entrySet()) {
                Element ee = doc.createElement("entry");
                ee.setAttribute("key", String.valueOf(((Map.Entry) entry).getKey()));
                writeValue(doc, ee, ((Map.Entry) entry).getValue());
                map.appendChild(ee);
            }
            e.appendChild(map);
        } else if (value instanceof Collection) {
            for (Object v : (Collection) value) {
                Element ve = doc.createElement("value");
                ve.setTextContent(String.valueOf(v));
                e.appendChild(ve);
            }
        } else {
            e.setTextContent(String.valueOf(value));
        }
    }
}
