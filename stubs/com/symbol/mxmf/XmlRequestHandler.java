package com.symbol.mxmf;

import java.util.Map;

/**
 * Stand-in for the host framework's request binder: the host hands each XML request to
 * processXmlRequest on the binder that the CSP service returns from onBind.
 */
public abstract class XmlRequestHandler extends CspBinder {

    public abstract String processXml(String request);

    public abstract String processXmlRequest(String request, Map extras);
}
