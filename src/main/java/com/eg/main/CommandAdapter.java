package com.eg.main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 *  Simple adapter converting an abstract action into command.
 *  It sets up commonly used values such as name and icons.
 */
public abstract class CommandAdapter extends AbstractAction implements Command
{
  /**
   *  Sets up all the commonl values in an action.
   *
   *@param  name               Display name of the action.
   *@param  mnemonic           Mnemonic Integer value defined in KeyEvent.
   *@param  LDescription       Long description of the action.
   *@param  SDescription       Short description of the action, usually be same as the name.
   *@param  accelerator        Values of the accelerator key and its mask.
   *@param  icon               ImageIcon loaded previously.
   */
  public void setValues( String name,
                         Integer mnemonic,
                         String LDescription,
                         String SDescription,
                         KeyStroke accelerator,
                         ImageIcon icon)
  {
    // A null argument leaves any value already stored under that key unchanged, so a repeat call
    // can update only some entries.
    if( name != null )
      putValue( Action.NAME, name );
    if( mnemonic != null )
      putValue( Action.MNEMONIC_KEY, mnemonic );
    if( LDescription != null )
      putValue( Action.LONG_DESCRIPTION, LDescription );
    if( SDescription != null )
      putValue( Action.SHORT_DESCRIPTION, SDescription );
    if( accelerator != null )
      putValue( Action.ACCELERATOR_KEY, accelerator );
    if( icon != null )
      putValue( Action.SMALL_ICON, icon );
  }


  /**
   *  Redirects all action events to the
   *  <code>execute</code> method.
   *
   *@param  e  Action event value.
   */
  public void actionPerformed(ActionEvent e)
  {
    // The event is dropped, so execute gets no source or modifiers and cannot tell how it was
    // invoked.
    execute();
  }
}
