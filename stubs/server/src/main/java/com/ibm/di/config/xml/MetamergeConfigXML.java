// Stands in for the integration server's class MetamergeConfigXML: a configuration read from and written to plain XML.
package com.ibm.di.config.xml;

import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.base.MetamergeConfigImpl;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;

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
        else {
            in = new FileInputStream(source.toString());
            setDriverParameter(Context.PROVIDER_URL, source.toString());
        }
        try {
            read(in);
        } finally {
            in.close();
        }
        setModified(false);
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
                NodeList values = e.getElementsByTagName("value");
                if (values.getLength() == 0) {
                    item.setParameter(e.getAttribute("name"), e.getTextContent());
                } else {
                    Vector<String> list = new Vector<String>();
                    for (int j = 0; j < values.getLength(); j++)
                        list.add(values.item(j).getTextContent());
                    item.setParameter(e.getAttribute("name"), list);
                }
            } else {
                BaseConfiguration child = item.getChild(e.getAttribute("name"));
                if (child == null) {
                    child = BaseConfigurationImpl.createItem(e.getTagName());
                    child.setName(e.getAttribute("name"));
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
        for (String name : item.getParameterNames()) {
            Element p = doc.createElement("parameter");
            p.setAttribute("name", name);
            Object value = item.getParameter(name);
            if (value instanceof Collection) {
                for (Object v : (Collection) value) {
                    Element ve = doc.createElement("value");
                    ve.setTextContent(String.valueOf(v));
                    p.appendChild(ve);
                }
            } else {
                p.setTextContent(String.valueOf(value));
            }
            element.appendChild(p);
        }
        for (BaseConfiguration child : item.getChildren())
            element.appendChild(toElement(doc, child));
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
}
