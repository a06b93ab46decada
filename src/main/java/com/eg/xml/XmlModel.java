package com.eg.xml;

import javax.xml.parsers.DocumentBuilder;

/**
 * A model that can be written to and read from XML
 */
public interface XmlModel
{
    /**
     * BasicXmlModel supplies the builder and escaping; subclasses supply XML conversion.
     */
    public DocumentBuilder getDocBuilder();
	public String encodeXml(String str);
	public String toXML();	
    public void parseXML(byte[] pktdata);
}
