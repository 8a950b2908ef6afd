package com.symbol.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for the host framework's XML helpers. A request is a wap-provisioningdoc of
 * characteristic elements (type, optional version) that nest and hold parm elements (name,
 * value); errors are written as characteristic-error (type, desc) and parm-error (name, value,
 * desc). Methods that change a document work on a copy; on a document that failed to parse the
 * array methods give empty arrays and the copies keep the parse error.
 */
public final class XmlDocUtils {
    private static final String CHARACTERISTIC = "characteristic";
    private static final String CHARACTERISTIC_ERROR = "characteristic-error";
    private static final String PARM = "parm";
    private static final String PARM_ERROR = "parm-error";

    private XmlDocUtils() {
    }

    public static String toXmlString(XmlDocument doc) {
        return doc.serialize(false);
    }

    public static String findParseError(XmlDocument doc) {
        return doc.parseError;
    }

    /**
     * The value of the first parm of that name anywhere in the document, else null.
     */
    public static String getParmValue(XmlDocument doc, String name) {
        for (Element parm : all(doc, PARM)) {
            if (parm.getAttribute("name").equals(name)) {
                return parm.getAttribute("value");
            }
        }
        return null;
    }

    /**
     * Each characteristic of that type, in document order, as a document of its own.
     */
    public static XmlDocument[] getCharacteristicDocs(XmlDocument doc, String type) {
        List<XmlDocument> docs = new ArrayList<XmlDocument>();
        for (Element characteristic : typed(doc, type)) {
            docs.add(docOf(characteristic));
        }
        return docs.toArray(new XmlDocument[0]);
    }

    /**
     * In step with getCharacteristicDocs: the type of the first characteristic directly inside
     * each one, or "" when it holds none.
     */
    public static String[] getNestedTypes(XmlDocument doc, String type) {
        List<String> types = new ArrayList<String>();
        for (Element characteristic : typed(doc, type)) {
            List<Element> inner = children(characteristic, CHARACTERISTIC);
            types.add(inner.isEmpty() ? "" : inner.get(0).getAttribute("type"));
        }
        return types.toArray(new String[0]);
    }

    /**
     * The types of all characteristics in document order, outermost first.
     */
    public static String[] getCharacteristicTypes(XmlDocument doc) {
        return attributes(all(doc, CHARACTERISTIC), "type");
    }

    public static String[] getSubCharacteristicTypes(XmlDocument doc, String type) {
        return attributes(inside(doc, type, CHARACTERISTIC), "type");
    }

    public static String[] getSubCharacteristicXmls(XmlDocument doc, String type) {
        List<String> xmls = new ArrayList<String>();
        for (Element characteristic : inside(doc, type, CHARACTERISTIC)) {
            xmls.add(docOf(characteristic).serialize(false));
        }
        return xmls.toArray(new String[0]);
    }

    public static String[] getParmNames(XmlDocument doc, String type) {
        return attributes(inside(doc, type, PARM), "name");
    }

    public static XmlDocument applyCspVersion(XmlDocument doc, String type, String version) {
        XmlDocument copy = copy(doc);
        for (Element characteristic : typed(copy, type)) {
            characteristic.setAttribute("version", version);
        }
        return copy;
    }

    /**
     * Parm names[i] takes values[i]; the last value stands for the rest when values is shorter.
     */
    public static XmlDocument setParmValues(XmlDocument doc, String[] names, String[] values) {
        XmlDocument copy = copy(doc);
        for (int i = 0; i < names.length; i++) {
            for (Element parm : all(copy, PARM)) {
                if (parm.getAttribute("name").equals(names[i])) {
                    parm.setAttribute("value", values[Math.min(i, values.length - 1)]);
                }
            }
        }
        return copy;
    }

    public static XmlDocument setCharacteristicError(XmlDocument doc, String type, String desc) {
        XmlDocument copy = copy(doc);
        for (Element characteristic : typed(copy, type)) {
            rename(characteristic, CHARACTERISTIC_ERROR).setAttribute("desc", desc);
        }
        return copy;
    }

    /**
     * The text with the characteristics of that type made characteristic-errors; where the
     * document holds none, or failed to parse, a characteristic-error of that type is added.
     */
    public static String createCharacteristicErrorXml(XmlDocument doc, String type, String desc) {
        if (typed(doc, type).isEmpty()) {
            String[] none = new String[0];
            return createParmDoc(doc.dom == null ? null : doc, type, desc, none, none, none).serialize(false);
        }
        return setCharacteristicError(doc, type, desc).serialize(false);
    }

    /**
     * The text with each parm of that name inside the characteristics of that type made a
     * parm-error; where there is no such parm, one is added.
     */
    public static String createParmErrorXml(XmlDocument doc, String type, String parmName, String value,
            String desc) {
        XmlDocument copy = copy(doc);
        List<Element> characteristics = typed(copy, type);
        boolean found = false;
        for (Element characteristic : characteristics) {
            for (Element parm : list(characteristic.getElementsByTagName(PARM))) {
                if (parm.getAttribute("name").equals(parmName)) {
                    Element error = rename(parm, PARM_ERROR);
                    error.setAttribute("value", value);
                    error.setAttribute("desc", desc);
                    found = true;
                }
            }
        }
        if (!found && !characteristics.isEmpty()) {
            addParm(characteristics.get(0), parmName, value, desc);
        }
        return copy.serialize(false);
    }

    /**
     * A document (new when doc is null) with a characteristic of that type holding parm
     * names[i] = values[i]; a non-null descs[i] makes that parm a parm-error, a non-null
     * charError makes the characteristic a characteristic-error.
     */
    public static XmlDocument createParmDoc(XmlDocument doc, String type, String charError, String[] names,
            String[] values, String[] descs) {
        XmlDocument result = doc == null ? new XmlDocument(newDocument()) : copy(doc);
        Document dom = result.dom;
        if (dom == null) {
            return result;
        }
        if (dom.getDocumentElement() == null) {
            dom.appendChild(dom.createElement("wap-provisioningdoc"));
        }
        Element characteristic = dom.createElement(charError == null ? CHARACTERISTIC : CHARACTERISTIC_ERROR);
        characteristic.setAttribute("type", type);
        if (charError != null) {
            characteristic.setAttribute("desc", charError);
        }
        for (int i = 0; i < names.length; i++) {
            addParm(characteristic, names[i], values[i], descs[i]);
        }
        dom.getDocumentElement().appendChild(characteristic);
        return result;
    }

    private static void addParm(Element characteristic, String name, String value, String desc) {
        Element parm = characteristic.getOwnerDocument().createElement(desc == null ? PARM : PARM_ERROR);
        parm.setAttribute("name", name);
        parm.setAttribute("value", value);
        if (desc != null) {
            parm.setAttribute("desc", desc);
        }
        characteristic.appendChild(parm);
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static XmlDocument copy(XmlDocument doc) {
        return doc.dom == null ? doc : new XmlDocument((Document) doc.dom.cloneNode(true));
    }

    private static XmlDocument docOf(Element element) {
        Document dom = newDocument();
        dom.appendChild(dom.importNode(element, true));
        return new XmlDocument(dom);
    }

    private static Element rename(Element element, String tag) {
        return (Element) element.getOwnerDocument().renameNode(element, null, tag);
    }

    private static List<Element> list(NodeList nodes) {
        List<Element> elements = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    /** The elements of that tag in document order, the root included. */
    private static List<Element> all(XmlDocument doc, String tag) {
        return doc.dom == null ? new ArrayList<Element>() : list(doc.dom.getElementsByTagName(tag));
    }

    /** The characteristics (and characteristic-errors) of that type in document order. */
    private static List<Element> typed(XmlDocument doc, String type) {
        List<Element> found = new ArrayList<Element>();
        for (Element element : all(doc, "*")) {
            String tag = element.getTagName();
            if ((tag.equals(CHARACTERISTIC) || tag.equals(CHARACTERISTIC_ERROR))
                    && element.getAttribute("type").equals(type)) {
                found.add(element);
            }
        }
        return found;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
                found.add((Element) node);
            }
        }
        return found;
    }

    /** The elements of that tag directly inside the characteristics of that type. */
    private static List<Element> inside(XmlDocument doc, String type, String tag) {
        List<Element> found = new ArrayList<Element>();
        for (Element characteristic : typed(doc, type)) {
            found.addAll(children(characteristic, tag));
        }
        return found;
    }

    private static String[] attributes(List<Element> elements, String name) {
        String[] values = new String[elements.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = elements.get(i).getAttribute(name);
        }
        return values;
    }
}
