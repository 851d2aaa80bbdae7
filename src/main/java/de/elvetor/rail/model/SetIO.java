/*
 * Models a command that sets an output pin to an integer value. Its display text depends on the
 * pin's OutMode, which getOutMode looks up through the owning action's ItemConn and the OutPin for
 * pinID. RGB values print in hex, Switch values 0 and -1 print as the glossary words for off and
 * on, and all other values print in decimal. When the mode can't be resolved, PWM is assumed.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class SetIO extends Command {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_PINID =  NAMESPACE.getQName( "pinID" );
  public final static QName ID_PINVALUE =  NAMESPACE.getQName( "pinValue" );

  public SetIO() {
    super( null, PiRailFactory.SETIO_TYPE, null, null, null );
  }

  public SetIO(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.SETIO_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected SetIO(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getPinID() {
    return (QName) get( ID_PINID );
  }

  public void setPinID( QName pinID) {
    set( ID_PINID, pinID );
  }

  public Integer getPinValue() {
    return (Integer) get( ID_PINVALUE );
  }

  public void setPinValue( Integer pinValue) {
    set( ID_PINVALUE, pinValue );
  }

  /**
   * The int is boxed, so pinValue is never null after this constructor.
   */
  public SetIO( QName pinID, int pinValue ) {
    this();
    setPinID( pinID );
    setPinValue( pinValue );
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }

  @Override
  protected String getCommand() {
    QName pinID = getPinID();
    Integer pinValue = getPinValue();
    String pinStr = SystemManager.getInstance().getGlossaryString( "pin" );
    // Without a pin, a placeholder using the glossary word for pin is returned.
    if (pinID == null) {
      return pinStr+"[?] = ?";
    }
    OutMode outMode = getOutMode();
    StringBuilder command = new StringBuilder();
    command.append( pinStr ).append( "[" );
    command.append( pinID.getName() );
    command.append( "] = " );
    // A null pin value leaves the text ending after "= ".
    if (pinValue != null) {
      int pinVal = pinValue;
      if (outMode == OutMode.RGB) {
        // For example 16711680 gives "0xff0000"; negative values print as two's complement, so -1
        // gives "0xffffffff".
        command.append( "0x" ).append( Integer.toHexString( pinVal ) );
      } else if (outMode == OutMode.Switch) {
        // Only 0 and -1 get words; any other switch value such as 5 prints as "5".
        if (pinVal == 0) {
          command.append( SystemManager.getInstance().getGlossaryString( "off" ) );
        } else if (pinVal == -1) {
          command.append( SystemManager.getInstance().getGlossaryString( "on" ) );
        } else {
          command.append( pinValue );
        }
      } else {
        command.append( pinValue );
      }
    }
    return command.toString();
  }

  @Override
  protected ModelIterator getVarListIter() {
    Action action = getOwner();
    if (action != null) {
      ItemConn itemConn = action.getItemConn();
      if (itemConn != null) {
        // Offers the output pins of the owner's ItemConn as the choosable targets.
        return itemConn.outPinIter();
      }
    }
    return ModelIteratorChildList.EMPTY_ITER;
  }

  /**
   * An unset value reads as 0.
   */
  public int getPinValueInt() {
    Integer value = getPinValue();
    if (value == null) {
      return 0;
    }
    return value;
  }

  /**
   * Falls back to PWM when pinID is unset, there is no owner or ItemConn, or no OutPin matches.
   */
  public OutMode getOutMode() {
    QName pinID = getPinID();
    if (pinID != null) {
      Action action = getOwner();
      if (action != null) {
        ItemConn itemConn = action.getItemConn();
        if (itemConn != null) {
          OutPin outPin = itemConn.getOutPin( pinID );
          if (outPin != null) {
            return outPin.getMode();
          }
        }
      }
    }
    return OutMode.PWM;
  }
}
