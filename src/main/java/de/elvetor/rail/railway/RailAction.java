/*
 * Keeps the live state of one configured action and links three sources: config and device bound
 * by init, states stored by processState, and commands sent through the PiRail singleton by
 * setValue and unlock. A stored change of value, int value or source rebuilds the state icons and
 * tells the model railway, so subclasses only define how many states exist and which icon each
 * shows through stateCount, getIconState and getCurrentImageID. A lock set by setValue stays until
 * doUnlock, or a later state, completes its release by resending the current value without a lock.
 * Derived values are exposed as read-only transient attributes of a per-instance type.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.TrackPos;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Runtime side of one configured action (a model Action) on one RailDevice. The device is null for
 * actions configured without one, e.g. those of a TrackCfg. init binds the action to a new config
 * and keeps its ActionState, the last state reported for it. The wlan icon, the current image and
 * the icons of the first five states are read-only transient attributes.
 */
public abstract class RailAction extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName ID_DCCADDR = NAMESPACE.getQName( "dccAddr" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );

  protected RailAction( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The id of the configured action, compared by identity.
   */
  public QName getId() {
    return (QName) get( ID_ID );
  }

  /**
   * DCC accessory address of the first two states, -1 when unset. Each further address covers the
   * next two states.
   */
  public int getDCCAddr() {
    // Stored as an Integer attribute; an absent value is null and is mapped to -1 here instead of
    // failing with a NullPointerException on unboxing.
    Integer dccAddr = (Integer) get( ID_DCCADDR );
    if (dccAddr == null) {
      return -1;
    }
    return dccAddr;
  }

  //--- Transient attributes

  public static final Namespace NAMESPACE_GUI = Namespace.getInstance( "de.elvetor.gui" );
  public static final QName ID_WLANICON = NAMESPACE.getQName( "wlanicon" );
  public static final QName ID_CURRENT_IMAGE = NAMESPACE.getQName( "currentImage" );
  public static final QName ID_ICON_STATE_1 = NAMESPACE.getQName( "iconState1" );
  public static final QName ID_ICON_STATE_2 = NAMESPACE.getQName( "iconState2" );
  public static final QName ID_ICON_STATE_3 = NAMESPACE.getQName( "iconState3" );
  public static final QName ID_ICON_STATE_4 = NAMESPACE.getQName( "iconState4" );
  public static final QName ID_ICON_STATE_5 = NAMESPACE.getQName( "iconState5" );
  /**
   * Index i of this array is the attribute of state icon i, so iconState1 holds the icon of state
   * 0; only five attributes exist even when stateCount is larger.
   */
  private static final QName[] ICON_STATE_IDS = { ID_ICON_STATE_1, ID_ICON_STATE_2, ID_ICON_STATE_3, ID_ICON_STATE_4, ID_ICON_STATE_5 };

  private Action action;
  private RailDevice railDevice;
  protected ActionState actionState;
  private QName wlanIcon;
  /**
   * Only ever replaced as a whole by initIconList, never changed in place; getIcon reads a local
   * copy of the reference.
   */
  private List<QName> iconList = new ArrayList<>();
  /**
   * Lock under which the current value was set, and a release of it that still waits for a state.
   */
  private QName lockID;
  private QName pendingUnlockID;
  /**
   * Built on first use by transientType.
   */
  private DefaultComplexType transientType;

  /**
   * Binds this action to its (new) config and device. The ActionState is kept.
   */
  public void init( Action action, RailDevice railDevice ) {
    this.action = action;
    this.railDevice = railDevice;
    // Both run after the fields are set, since the wlan icon comes from the new device and the
    // icons depend on stateCount of the new config.
    updateWlanIcon();
    initIconList();
  }

  public Action getAction() {
    return action;
  }

  public RailDevice getRailDevice() {
    return railDevice;
  }

  /**
   * @return the id of the device, null for an action without device
   */
  public QName getDeviceID() {
    if (railDevice == null) {
      return null;
    }
    return railDevice.getId();
  }

  public TrackPos getTrackPos() {
    if (action == null) {
      return null;
    }
    return action.getTrackPos();
  }

  public ActionState getActionState() {
    return actionState;
  }

  /**
   * Stores a reported state. When value, int value or source differ from the previous state (or
   * there was none), the icons are rebuilt and the railway is told, which fires its triggers and
   * listeners.
   */
  public void processState( ActionState actionState, long receiveTime ) {
    ActionState oldState = this.actionState;
    // The new state is stored before the pending check, because unlock resends the current value
    // read from actionState.
    this.actionState = actionState;
    // Only a release waiting for the current lock completes; if setValue replaced the lock after
    // doUnlock, the pending release stays where it is.
    checkPendingUnlock( getLockID() );
    // Source ids are compared by reference. A repeated report with equal char, int and source
    // changes nothing, so icons and listeners react only to real changes: 'g'/0 followed by 'g'/0
    // from the same source is ignored, 'g'/0 followed by 'r'/0 fires.
    if ((oldState == null) || (oldState.getCurChar() != actionState.getCurChar())
        || (oldState.getCurInt() != actionState.getCurInt()) || (oldState.getSrcID() != actionState.getSrcID())) {
      initIconList();
      PiRail.getInstance().getModelRailway().stateChanged( this, actionState );
    }
  }

  /**
   * Data messages are of interest only to some actions, e.g. RFID readers.
   */
  public void processData( Data data ) {
  }

  /**
   * Sets the action on its device. A lockID is kept until doUnlock releases it.
   */
  public void setValue( char newValue, int newIntValue, QName lockID ) {
    // A null lock leaves an earlier lock in place while the command itself is sent without one:
    // setValue('r', 0, L) then setValue('g', 0, null) keeps L until doUnlock releases it.
    if (lockID != null) {
      this.lockID = lockID;
    }
    PiRail.getInstance().sendSetCommand( this, newValue, newIntValue, lockID );
  }

  /**
   * Number of states that can be set, 0 for an action without states to choose from.
   */
  public int stateCount() {
    return 0;
  }

  public QName getLockID() {
    return lockID;
  }

  /**
   * Releases the lock of this action if its name ends with lockEndString, e.g. "~X1" for locks
   * held until a loco reaches X1: the current value is set again without a lock. While no state is
   * known the release waits for the next one.
   */
  public void doUnlock( PiRail piRail, String lockEndString ) {
    QName lock = lockID;
    // Example: a lock named A~X1 matches the end string ~X1, while a null lock or a lock ending
    // otherwise is left alone.
    if ((lock != null) && lock.getName().endsWith( lockEndString )) {
      pendingUnlockID = lock;
      // Without a state there is no current value to resend, so the release is left pending for
      // processState.
      if (actionState != null) {
        unlock( piRail );
      }
    }
  }

  /**
   * Completes a waiting release of lockID, called when a new state has been stored.
   */
  public void checkPendingUnlock( QName lockID ) {
    // Called from processState after the new state is stored, so actionState is set when unlock
    // reads it.
    if ((pendingUnlockID != null) && (pendingUnlockID == lockID)) {
      unlock( PiRail.getInstance() );
    }
  }

  private void unlock( PiRail piRail ) {
    // The pending mark and the lock are cleared before sending, so the resend carries no lock and
    // a later state finds nothing pending.
    pendingUnlockID = null;
    lockID = null;
    piRail.sendSetCommand( this, actionState.getCurChar(), actionState.getCurInt(), null );
  }

  /**
   * Takes over the wlan icon of the device; without device there is none.
   */
  public void updateWlanIcon() {
    QName newIcon = null;
    if (railDevice != null) {
      newIcon = railDevice.getWlanicon();
    }
    // Icons are compared by reference, and listeners are told only when the reference changes.
    if (newIcon != wlanIcon) {
      QName oldIcon = wlanIcon;
      wlanIcon = newIcon;
      fireDataChanged( ID_WLANICON, oldIcon, newIcon );
    }
  }

  /**
   * Rebuilds the state icons after a change of config or state and tells the listeners of the
   * icon attributes. The old values are not kept and passed as null.
   */
  public void initIconList() {
    List<QName> newList = new ArrayList<>();
    int count = stateCount();
    // Built with diag false, so the icon attributes always hold the straight variant of each icon.
    for (int i = 0; i < count; i++) {
      newList.add( getIconState( i, false ) );
    }
    iconList = newList;
    for (int i = 0; i < ICON_STATE_IDS.length; i++) {
      // All five attributes fire even when there are fewer states: with three states, iconState4
      // and iconState5 report null.
      fireDataChanged( ICON_STATE_IDS[i], null, getIcon( i ) );
    }
    fireDataChanged( ID_CURRENT_IMAGE, null, getCurrentImageID( false ) );
  }

  private QName getIcon( int index ) {
    List<QName> icons = iconList;
    // Indexes past the list, such as 3 for a three-state list, give null instead of an
    // IndexOutOfBoundsException.
    if (index < icons.size()) {
      return icons.get( index );
    }
    return null;
  }

  /**
   * @return the TrackPart shown for this action, null for none of its own
   */
  public QName getTrackPartName() {
    return null;
  }

  /**
   * @return the image of the current state, null for none
   */
  public QName getCurrentImageID( boolean diag ) {
    return null;
  }

  /**
   * @return the image of state index, active if it is the current state; null for none
   */
  public QName getIconState( int index, boolean diag ) {
    return null;
  }

  /**
   * Sets the state with the given index, e.g. when its icon is clicked. Actions without states
   * ignore it.
   */
  public void invokeAction( int stateIndex ) {
  }

  /**
   * Each instance has its own transient type, because subclasses such as RailBlock add their
   * attributes to it.
   */
  @Override
  public ComplexType transientType() {
    if (transientType == null) {
      // Derived from the inherited transient type, so its attributes extend those of the
      // superclass; super.transientGet below serves the indexes not named here.
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "RailAction_Transient" ), RailAction.class.getName(), 0, super.transientType() );
      type.addAttributeType( ID_WLANICON, QNameType.getQName() );
      type.addAttributeType( ID_CURRENT_IMAGE, QNameType.getQName() );
      for (QName iconID : ICON_STATE_IDS) {
        type.addAttributeType( iconID, QNameType.getQName() );
      }
      transientType = type;
    }
    return transientType;
  }

  @Override
  public Object transientGet( int transientIndex ) {
    // The index is turned into an attribute name and matched by reference against the names added
    // in transientType.
    QName attributeName = transientType().getAttributeName( transientIndex );
    if (attributeName == ID_WLANICON) {
      return wlanIcon;
    } else if (attributeName == ID_CURRENT_IMAGE) {
      return getCurrentImageID( false );
    }
    for (int i = 0; i < ICON_STATE_IDS.length; i++) {
      if (attributeName == ICON_STATE_IDS[i]) {
        return getIcon( i );
      }
    }
    return super.transientGet( transientIndex );
  }

  /**
   * All transient values are derived, so writes are rejected.
   */
  @Override
  public void transientSet( int transientIndex, Object value ) {
    throw new RuntimeException( "Transient readonly" );
  }
}
