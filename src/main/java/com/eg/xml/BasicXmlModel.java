/*
 * Base for models that serialize themselves to XML and rebuild themselves from raw bytes. The
 * constructor prepares a DocumentBuilder set not to resolve external entities or load external
 * DTDs, encodeXml escapes text using the CONVERT table, and subclasses supply toXML and parseXML.
 */
package com.eg.xml;

import java.util.Observable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Create a basic xml model
 * XML tree is mapped to a Document using a xmlFactory
 */
public abstract class BasicXmlModel extends Observable implements XmlModel
{
     // Objects & Primitives    
    public static final String[][] CONVERT =
    {
        {"<","&lt;"},
        {">","&gt;"},
        {"&","&amp;"},
        {"\'","&apos;"},
        {"\"","&quot;"}
    };

    // Instance Objects
    private DocumentBuilderFactory m_xmlDocFactory;    
    /**
     * Stays null if any step of the constructor's setup throws, since the exception is only
     * printed.
     */
    private DocumentBuilder m_xmlDocBuilder;
    
	// Constructor(s)
	public BasicXmlModel()
	{
        try
        {
            // Any setFeature call throws if the parser lacks that feature, and the builder is then
            // never created.
            m_xmlDocFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or load external DTDs
            m_xmlDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            m_xmlDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            m_xmlDocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            m_xmlDocFactory.setExpandEntityReferences(false);
            m_xmlDocBuilder = m_xmlDocFactory.newDocumentBuilder();
        }            
		catch (Exception DocBFF)
		{
			DocBFF.printStackTrace();
		}
	}

    public DocumentBuilder getDocBuilder()
    {
        return m_xmlDocBuilder;
    }        
	/**
	 * Checks each character against the first character of every CONVERT row and appends the
	 * matching entity, so "a<b&c" becomes "a&lt;b&amp;c". Each input character is replaced once,
	 * so the entities produced are not escaped again.
	 */
	public String encodeXml(String str)
	{
        int i=0, a=-1, k=0;
        StringBuffer out = new StringBuffer(str.length() + 20);
        for(k=0; k<str.length(); k++)
        {
            char c = str.charAt(k);
            a = -1;
            for(i=0; i<CONVERT.length; i++)
            {
                if(CONVERT[i][0].charAt(0) == c)
                    a = i;
            }
            if(a > -1)
                out.append(CONVERT[a][1]);
            else
                out.append(c);
        }
        return(out.toString());
	}

    public abstract String toXML();
    public abstract void parseXML(byte[] pktdata);
}
