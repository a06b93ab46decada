package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.utils.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Presents the "About ..." box for this application.
 *
 */

public final class About extends CommandAdapter {

    /**
     * Built on the first execute() and reused afterwards. The OK button only hides and disposes
     * it, so later calls pack and show the same instance again.
     */
    private JDialog aboutDialog = null;

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

    public About() {

		super();
		setEnabled(true);

    }

	/**
	 * Performs the action.
	 */

    public void execute() {

		// The dialog needs to be instantiated only once!
		if (aboutDialog == null) {
			final Resource resource = Application.getResource();
			// Create the panel to be displayed...
			final AboutPanel panel = new AboutPanel(this);
			panel.setLayout(new BorderLayout());
			// And the dialog itself...
			aboutDialog = new JDialog(AppFrame.getInstance(),
									  resource.getString("AboutDialog.title"),
									  false);
			// "Center" and "South" are the BorderLayout constraint strings for CENTER and SOUTH.
			aboutDialog.getContentPane().add(panel, "Center");
			// Add the "OK" button to close the dialog...
			final JPanel buttonPanel = new JPanel();
			// Kept transparent so the About image painted behind the panel shows through around
			// the button.
			buttonPanel.setOpaque(false);
			final JButton okButton = new JButton(resource.getString("AboutDialog.ok_button"));
			buttonPanel.add(okButton);
			panel.add(buttonPanel, "South");
			okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Hide the window we opened
						aboutDialog.setVisible(false);
						// dispose() releases the window's native resources but keeps the object.
						// The next pack() recreates them, which is why aboutDialog is not set back
						// to null.
						aboutDialog.dispose();
					}
				});
		}

        // Dialog window should be sized to "fit" its contents...
		aboutDialog.pack();

		// Finally, display the dialog to start off with...
		aboutDialog.setLocationRelativeTo(AppFrame.getInstance());
		aboutDialog.show();

    }

	/**
	 * Paints the "About..." dialog box.
	 */

    static final class AboutPanel extends JPanel {

        // The owner of the panel
        private final About owner;
        // The "About ..." image to be painted
        private ImageIcon aboutImage = null;

		/**
		 * Sole Constructor: Does basic initialisations.
		 *
		 * @param owner the object that owns the panel
		 */

        public AboutPanel(About owner) {

            // Do inherited stuff...
            super();
            // Take note of owner...
            this.owner = owner;
            // Do local initialisations...
            aboutImage = Application.getInstance().
                createImageIcon("About.jpg");
            // Make the panel transparent so the image shows behind its children
            setOpaque(false);

        }

		/**
		 * Repaints the panel.
		 *
		 * @param graphics the component's graphics context
		 */

        public void paint(Graphics graphics) {

            // The image is painted first so super.paint draws the child components on top of it.
            // The panel is not opaque, so super.paint does not paint over the image.
            aboutImage.paintIcon(this, graphics, 0, 0);
            super.paint(graphics);

        }

        public Dimension getPreferredSize() {

            // pack() sizes the dialog from this, so the image's dimensions decide the content
            // area.
            return new Dimension(aboutImage.getIconWidth(),
                                 aboutImage.getIconHeight());

        }

    }

}
