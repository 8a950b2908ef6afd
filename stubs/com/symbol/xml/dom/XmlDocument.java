package com.symbol.xml.dom;

import com.symbol.dsd.model.DataModel;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the host framework's XML document: a provisioning document parsed with the
 * platform's DOM parser. Malformed text leaves a document that keeps its parse error.
 */
public class XmlDocument implements DataModel {
    /** The parsed document, or null when the text failed to parse. */
    public final Document dom;
    final String parseError;
    private final String text;

    public XmlDocument(String xml) {
        Document parsed = null;
        String error = null;
        try {
            parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            error = e.toString();
        }
        this.dom = parsed;
        this.parseError = error;
        this.text = xml;
    }

    XmlDocument(Document dom) {
        this.dom = dom;
        this.parseError = null;
        this.text = null;
    }

    /**
     * The document's XML text; a document that failed to parse gives the text it was made from.
     */
    public String serialize(boolean indent) {
        if (dom == null) {
            return text;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(dom), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return serialize(false);
    }
}
