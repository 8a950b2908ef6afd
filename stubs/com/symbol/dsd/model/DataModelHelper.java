package com.symbol.dsd.model;

import com.symbol.xml.dom.XmlDocUtils;
import com.symbol.xml.dom.XmlDocument;

import org.w3c.dom.Element;

/**
 * Stand-in for the host framework's request model helpers, working on XmlDocument.
 */
public final class DataModelHelper {

    private DataModelHelper() {
    }

    public static String getParmValue(DataModel model, String name) {
        return XmlDocUtils.getParmValue((XmlDocument) model, name);
    }

    /**
     * The version of the first characteristic of that type, else null.
     */
    public static String getDsdVersion(DataModel model, String type) {
        XmlDocument[] docs = XmlDocUtils.getCharacteristicDocs((XmlDocument) model, type);
        if (docs.length == 0) {
            return null;
        }
        Element characteristic = docs[0].dom.getDocumentElement();
        return characteristic.hasAttribute("version") ? characteristic.getAttribute("version") : null;
    }

    /**
     * The request's text with its characteristic of that type made a characteristic-error.
     */
    public static String buildErrorResponse(DataModel model, String type, String message) {
        return XmlDocUtils.createCharacteristicErrorXml((XmlDocument) model, type, message);
    }

    public static String buildDetailedErrorResponse(DataModel model, String type, String desc,
            String[] names, String[] values, String[] descs) {
        return XmlDocUtils.createParmDoc((XmlDocument) model, type, desc, names, values, descs).serialize(false);
    }
}
