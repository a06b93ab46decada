/*
 * A Swing panel that lays out added components in one GridBagLayout row, each in the next column
 * with an etched border. It also keeps them in a vector so they can be fetched in the order they
 * were added.
 */
package com.eg.utils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class StatusBar extends JPanel
{
	private int compCount;
	private Vector statusComponentsVector;
	
	public StatusBar(int width, int height)
	{
		setPreferredSize(new Dimension(width,height));
		compCount = 0;
		initStatusBar();
	}
	/**
	 * Returns null for any index outside the added components.
	 */
	public JComponent getByIndex(int index)
	{
		if(index >= 0 && index < statusComponentsVector.size())
			return (JComponent)statusComponentsVector.get(index);
		
		return null;
	}
	
	/**
	 * 
	 * @param w -- horizontal weight of Component -> value (0-1.0)
	 * @param alignment -- GridBagConstraints anchor
	 */
	public void addComponent(JComponent comp, double w, int alignment)
	{

		comp.setBorder(BorderFactory.createEtchedBorder());

		// compCount gives the next free column, w decides how extra width is shared, and fill BOTH
		// stretches the component across its cell.
		this.add(comp, new GridBagConstraints(this.compCount, 0, 1, 1, w, 0.0,
    		    alignment, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2),
    		    5, 0));

	    statusComponentsVector.add(comp);
		this.compCount += 1;
	}

	private void initStatusBar()
	{
		statusComponentsVector = new Vector();
		this.setLayout(new GridBagLayout());
	}
}
