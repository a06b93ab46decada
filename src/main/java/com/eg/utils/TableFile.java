/*
 * Treats each record of the inherited list as a tab-separated row. It returns a column as text, an
 * int or a bit field, and finds the first row whose column matches a value.
 */
package com.eg.utils;

import java.util.StringTokenizer;

public class TableFile extends ListFile
{
    public TableFile(String fileName, int maxSize)
    {
        super(fileName,maxSize);
    }

    /**
     * Returns null if the record or column is out of range. StringTokenizer skips empty fields, so
     * "a\t\tb" has two tokens and column 1 is "b".
     */
    public String getStrToken(int rec, int col)
    {
        String retVal = null;
        if (rec < size())
        {
            StringTokenizer tk = new StringTokenizer((String) this.elementAt(rec), "\t");

            if (col < tk.countTokens())
            {
                String tmp = tk.nextToken();
                for (int i = 0; i < col; i++)
                {
                    tmp = tk.nextToken();
                }
                retVal = tmp;
            }
        }
        return retVal;
    }

    /**
     * Missing or non-numeric fields yield 0.
     */
    public int getIntToken(int rec, int col)
    {
        int retVal = 0;
        String tmp = getStrToken( rec, col);
        if (tmp != null)
        {
            try
            {
                retVal = Integer.parseInt(tmp);
            }
            catch (Exception ex)
            {
                retVal = 0;
            }
        }
        return retVal;
    }

    public long getBitToken(int rec, int col)
    {
        long retVal = 0;
        String tmp = getStrToken(rec, col);
        if (tmp != null)
        {
            // "0x1F" parses as hex to 31, and any other text is read as binary, so "101" gives 5.
            // Unlike getIntToken, a parse error is not caught here.
            if (tmp.startsWith("0x"))
                retVal = Long.parseLong(tmp.substring(2), 16);
            else
                retVal = Long.parseLong(tmp, 2);
        }
        return retVal;
    }
    /**
     * Compares the trimmed column text to token, ignoring case. Returns the first matching row, or
     * -1 if no row matches or token is null.
     */
    public int findToken(String token, int tokenCol) //based on tab delimited string file
    {
        int retVal = -1;

    	if(token != null)
    	{
    		String tokenStg = null;

    		for(int i = 0; i <  this.size() && retVal == -1; i++)
            {
        		tokenStg = getStrToken(i,tokenCol);
        		if(tokenStg != null)
        			tokenStg = tokenStg.trim();
           		if(tokenStg != null && token.compareToIgnoreCase(tokenStg) == 0)
            	{
        			if(Debug.enabled())
                        Debug.message(this,"findToken "+token+ " == "+tokenStg);

            		retVal = i;
            	}
            }

        }

        return retVal;
    }
    
}
