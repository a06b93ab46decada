/*
 * Escapes text for the XML that subclasses build in toXML, one character at a time, using the
 * substitution table BasicXmlModel.CONVERT; null becomes "".
 */
package com.eg.xml;

/**
 * Base of the information records that write themselves as xml
 */
public abstract class BasicXmlInfo
{
	public String encodeXml(String str)
	{
        if(str == null)
            return "";

        StringBuffer out = new StringBuffer(str.length() + 20);
        for(int k=0; k<str.length(); k++)
        {
            // Each row whose first entry equals the current value replaces it with its second
            // entry; after a replacement, later rows are compared with that replacement, not with
            // the original character.
            String c = String.valueOf(str.charAt(k));
            for(int i=0; i<BasicXmlModel.CONVERT.length; i++)
            {
                if(BasicXmlModel.CONVERT[i][0].equals(c))
                    c = BasicXmlModel.CONVERT[i][1];
            }
            out.append(c);
        }
        return(out.toString());
	}

    public abstract String toXML();
}
