/*
 * Colours the text of Swing table cells by row from a map that every instance shares, since the
 * map and its setters are static. Selected cells take the table's selection colours. Other cells
 * take their row's stored colour, or black, on the table's background. setRowColor, clearRowColor
 * and clearColors edit the map, and each change shows the next time a cell is rendered.
 */
package com.eg.app.results;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ResultsCellRenderer
    extends DefaultTableCellRenderer
{

    //constants
    public static final Color NORMAL_COLOR = Color.black;
	public static final Color BAD_COLOR = new Color(204,0,0);
	public static final Color GOOD_COLOR = new Color(0,143,0);
	public static final Font CELL_FONT = new Font("Arial",Font.PLAIN,12);


    //constructor
    public ResultsCellRenderer()
    {
        super();
        setFont(CELL_FONT);
        setHorizontalAlignment(LEFT);
        // Opaque is needed so the background set for each cell is actually painted.
        setOpaque(true);
    }
    

    //overrides to create keyed colors for each row
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {

        if (isSelected)
        {

            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());

        }
        else
        {

			//get key color by row
			Color keyColor = (Color)m_colorMap.get(new Integer(row));

			//set color for row or default color
			if (keyColor == null)
				keyColor = NORMAL_COLOR;
                
			super.setForeground(keyColor);

            super.setBackground(table.getBackground());

        }

        // A null value renders as empty text rather than the string null.
        setText( value == null ? "" : value.toString() );
        return this;

    }


    //methods
    public static void setRowColor(int row, Color color)
    {
        // Rows are keyed by the row index passed to the renderer, so a colour follows the row
        // position, not the data shown there.
        m_colorMap.put(new Integer(row),color);
    }
    public static void clearColors()
    {
        m_colorMap = new Hashtable();
    }
    public static void clearRowColor(int row)
    {
        m_colorMap.remove(new Integer(row));
    }


    //static members
    private static Hashtable m_colorMap = new Hashtable();


}
