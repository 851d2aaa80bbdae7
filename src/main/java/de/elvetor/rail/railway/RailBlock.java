package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.CombinedFigure;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BinaryType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ActionLogger;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.InModeType;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rect.SimpleRect;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RailBlock extends RailSensor {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName ID_STATE = NAMESPACE.getQName( "state");
  public static final QName ID_WAGON = NAMESPACE.getQName("wagon");
  public static final QName ID_WAGONREAD = NAMESPACE.getQName("wagonRead");

  private final Collection<WagonRead> wagonReads = new ModelCollection<WagonRead>( ID_WAGONREAD, this);
  private final List<Wagon> wagonList = new ModelList<Wagon>( ID_WAGON, this);

  public RailBlock(Key id) {
    super( id, RailwayFactory.RAILBLOCK_TYPE, null, null, null);
  }

  public RailBlock(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, RailwayFactory.RAILBLOCK_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailBlock(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Returns the value of attribute state or null
   * @return the value of attribute state or null
   */
  public String getState(){
    return (String) get(ID_STATE);
  }

  /**
   * Sets a new value for attribute state
   * @param state the new value
   */
  public void setState( String state ){
    set( ID_STATE, state );
  }

  /**
   * Returns the wagonRead with the given wagonReadID or null
   * @param wagonReadID ID of the wagonRead
   * @return Returns the wagonRead with the given wagonReadID or null
   */
  public WagonRead getWagonRead( Key wagonReadID ){
    return (WagonRead) get(ID_WAGONREAD, wagonReadID);
  }

  /**
   * Adds the given WagonRead to my wagonReads list
   * @param wagonRead the WagonRead model to add
   */
  public void addWagonRead( WagonRead wagonRead ){
    add(ID_WAGONREAD, wagonRead);
  }

  /**
   * Removes the given WagonRead from my wagonReads list
   * @param wagonRead the WagonRead to be removed
   */
  public void removeWagonRead( WagonRead wagonRead ){
    remove(ID_WAGONREAD, wagonRead);
  }

  /**
   * Returns an iterator over all wagonReads of this block.
   * @return an iterator over all wagonReads of this block
   */
  public ModelIterator<WagonRead> wagonReadIter() {
    return iterator( ID_WAGONREAD, null );
  }

  /**
   * Returns the number of wagonReads in this block's wagonReads list
   * @return the number of wagonReads
   */
  public int wagonReadCount() {
    return childCount(ID_WAGONREAD);
  }

  /**
   * Returns this RailBlock's wagonReads collection
   * @return the wagonReads collection
   */
  public Collection<WagonRead> getWagonReads() {
    return wagonReads;
  }

  public Wagon getWagon( Key wagonID ){
    return (Wagon) get(ID_WAGON, wagonID);
  }

  public void addWagon( Wagon wagon ){
    add(ID_WAGON, wagon);
  }

  public void removeWagon( Wagon wagon ){
    remove(ID_WAGON, wagon);
  }

  public ModelIterator<Wagon> wagonIter() {
    return iterator( ID_WAGON, null );
  }

  public int wagonCount() {
    return childCount(ID_WAGON);
  }

  public List<Wagon> getWagonList() {
    return wagonList;
  }

  public static final QName ID_CURRENT_LOCO = NAMESPACE.getQName( "currentLoco");
  public static final QName ID_WAGON_COUNT = NAMESPACE.getQName( "wagonCount");
  public static final QName ID_BLOCK_IMAGE = NAMESPACE.getQName( "blockImage");

  /**
   * Time in milliseconds.
   */
  public static final long WAGGON_READER_TIMEOUT = 5000; // 5 sec.
  private static final double imageHeight = 50.0;

  // transient fields
  private Locomotive currentLoco = null;
  private QName reservedForID = null;
  private char reservedDir = '+';
  private Map<QName,RailAction> actionMap = new HashMap<>();
  private RailFunction leftExitSignal = null;
  private RailFunction rightExitSignal = null;
  private CombinedFigure blockImageData = null;
  private ShapeStyle bitmapStyle = new ShapeStyle( ComponentColor.LIGHTGRAY, (QName) null );

  private int lastWaggonEventIndex = 0;

  /**
   * Block constructor
   * @param config the model describing the block properties
   * @param railDevice this block's rail device
   */
  public RailBlock( SensorAction config, RailDevice railDevice ) {
    this( config.getId() );
    // The block type is stored as the string form of the config's sensor type.
    setType( ""+config.getType() );
    init( config, railDevice );
  }

  @Override
  public ComplexType transientType() {
    DefaultComplexType type = (DefaultComplexType) super.transientType();
    type.addAttributeType( ID_CURRENT_LOCO, StringType.getDefString() );
    type.addAttributeType( ID_WAGON_COUNT, IntegerType.getDefInt() );
    type.addAttributeType( ID_BLOCK_IMAGE, BinaryType.base64Binary );
    return type;
  }

  @Override
  public Object transientGet( int transientIndex ) {
    QName attributeName = transientType().getAttributeName( transientIndex );
    // Attribute names are compared by reference with the constants declared above.
    if (attributeName == ID_CURRENT_LOCO) {
      Locomotive loco = getCurrentLoco();
      if (loco == null) return null;
      return loco.getDisplayName();
    }
    else if (attributeName == ID_WAGON_COUNT) {
      // The reported wagon count is the number of wagonReads, not the number of wagons in the
      // wagon list.
      return wagonReadCount();
    }
    else if (attributeName == ID_BLOCK_IMAGE) {
      return blockImageData;
    }
    else {
      return super.transientGet( transientIndex );
    }
  }

  @Override
  protected void fireEvent( int eventID, Object source, QName elementID, Object oldValue, Object newValue ){
    int oldCount = 0;
    if (elementID == ID_WAGONREAD) {
      // Captured before super.fireEvent so the derived ID_WAGON_COUNT event can report the count
      // from before a wagonRead was added or removed.
      oldCount = wagonReadCount();
    }

    super.fireEvent(eventID, source, elementID, oldValue, newValue);

    if (elementID == ID_WAGONREAD) {
      fireDataChanged( ID_WAGON_COUNT, oldCount, wagonReadCount() );
    }
  }

  public Locomotive getCurrentLoco() {
    return currentLoco;
  }

  @Override
  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  @Override
  public QName getCurrentImageID( boolean diag ) {
    // For example, a reserved block drawn diagonally gives
    // "icons/actions/Block/block_reserved_active_diag.png".
    StringBuilder iconName = new StringBuilder( "icons/actions/Block/block" );
    if (this.currentLoco == null) {
      if (this.reservedForID == null) iconName.append( "_free" );
      else iconName.append( "_reserved" );
    }
    else {
      iconName.append( "_locked" );
    }
    iconName.append( "_active" );
    if (diag) iconName.append("_diag");
    iconName.append(".png");

    return NAMESPACE.getQName(iconName.toString());
  }

  public QName getReservedForID() {
    return reservedForID;
  }

  public boolean reserveFor(QName reservedForID, int stackDepth) {
    if (currentLoco != null) {
      // Already used by another loco
      ActionLogger.log( stackDepth, "Cannot reserve Block "+getId().getName()+", used by loco="+currentLoco.getDisplayName());
      return false;
    }
    else if ((this.reservedForID == null) && (reservedForID != null)) {
      // ok
      ActionLogger.log( stackDepth, "Successfully reserved block "+getId().getName()+" for ID="+reservedForID.getName());
      this.reservedForID = reservedForID;
      stateChanged();
      return true;
    }
    else if (reservedForID == null) {
      // unlock if possible
      ActionLogger.log( stackDepth, "Successfully unlocked block "+getId().getName());
      this.reservedForID = null;
      stateChanged();
      return true;
    }
    else {
      ActionLogger.log( stackDepth, "Block "+getId().getName()+" already reserved for ID="+reservedForID.getName());
      // The same ID asking again gets true without a state change. IDs are compared by reference,
      // not by equals.
      return (this.reservedForID == reservedForID);
    }
  }

  /**
   * Adds a part of this block
   * @param railAction rail action for this block part
   */
  public void addPart( RailAction railAction ) {
    this.actionMap.put( railAction.getId(), railAction );
    if (railAction instanceof RailFunction) {
      RailFunction railFunction = (RailFunction) railAction;
      FunctionType functionType = railFunction.getType();
      // Only Stop and Sign functions count as exit signals. A position ID ending in '+' sets the
      // right exit signal and one ending in '-' sets the left one. A later part with the same
      // suffix replaces the earlier one. Any other part is kept only in the action map.
      if ((functionType == FunctionType.Stop) || (functionType == FunctionType.Sign)) {
        String posID = railAction.getTrackPos().getPosID().getName();
        if (posID.endsWith("+")) {
          rightExitSignal = railFunction;
        }
        else if (posID.endsWith("-")) {
          leftExitSignal = railFunction;
        }
      }
    }
  }

  /**
   * Updates state, action state and block image after a state change
   * of this block
   */
  private void stateChanged() {
    char cur;
    // State letter: '0' is free, 'r' is reserved, 'l' means a loco or at least one wagon is in the
    // block. Wagons parked here count as occupancy even without a loco.
    if ((currentLoco == null) && (wagonCount() == 0)) {
      if (reservedForID == null) cur = '0';
      else cur = 'r';
    }
    else {
      cur = 'l';
    }
    // Upper case marks reservation direction '+', so a free block in that direction has the state
    // "0" unchanged and a locked one "L".
    if (reservedDir == '+') cur = Character.toUpperCase( cur );
    String newState = ""+cur;

    if (actionState == null) {
      actionState = new ActionState( getId() );
    }
    actionState.setCur( newState );
    actionState.setTgt( newState );
    setState( newState );

    CombinedFigure oldImage = this.blockImageData;
    // A new figure is built on every change, so the old and new values passed to fireDataChanged
    // are always different objects.
    this.blockImageData = new CombinedFigure();
    double posX = 0;
    // Drawing order is loco, then the loco's wagons, then wagons parked in this block, left to
    // right.
    if (currentLoco != null) {
      ComponentBitmap locoIcon = (ComponentBitmap) currentLoco.getIcon();
      if (locoIcon != null) {
        posX = addToBlockImage(locoIcon, posX);
      }
      for (Wagon wagon : currentLoco.wagonIter()) {
        ComponentBitmap wagonBitmap = wagon.getWagonImage();
        posX = addToBlockImage( wagonBitmap, posX );
      }
    }

    for (Wagon wagon : wagonIter()) {
      ComponentBitmap wagonBitmap = wagon.getWagonImage();
      posX = addToBlockImage( wagonBitmap, posX );
    }

    initIconList();

    this.fireDataChanged( ID_BLOCK_IMAGE, oldImage, this.blockImageData );

    PiRail.getInstance().getModelRailway().stateChanged( this, actionState );
  }

  private double addToBlockImage( ComponentBitmap bitmap, double posX ) {
    // Every bitmap is scaled to the fixed height of 50. For example, a 200 x 100 bitmap gets
    // factor 0.5 and width 100, so the next bitmap starts at x = 100.
    double factor = imageHeight / bitmap.getHeight();
    SimpleRect bounds = new SimpleRect( posX, 0, bitmap.getWidth()*factor, imageHeight );
    this.blockImageData.addShape( new BitmapPI( this.blockImageData, bounds, bitmap, bitmapStyle ) );
    posX += bounds.getWidth();
    return posX;
  }

  /**
   * A loco left this block's sensor
   * @param locomotive the loco that left
   */
  public void left( Locomotive locomotive ) {
    ActionLogger.logState( this, "Loco "+locomotive+" left block "+getId().getName());
    if (currentLoco == locomotive) {
      currentLoco = null;
      stateChanged();
    }
  }

  /**
   * A loco reached this block's sensor
   * @param locomotive the loco that reached the sensor
   * @param receiveTime sensor read time in ms
   */
  public void entered( Locomotive locomotive, long receiveTime ) {
    ActionLogger.logState( this, "Loco "+locomotive+" arrived at block "+getId().getName());
    // Repeated reports for the same loco are ignored. Passing null clears the loco the same way
    // left() does.
    if (currentLoco != locomotive) {
      currentLoco = locomotive;
      // The arriving loco occupies the block, so any pending reservation no longer applies.
      reservedForID = null; // this might have changed
      stateChanged();
      if (currentLoco != null) {
        PiRail.getInstance().getModelRailway().locoArrived( currentLoco, getId() );
        // The loco's wagons are recorded with the loco's read time, so they share its timestamp.
        for (Wagon wagon : currentLoco.wagonIter()) {
          entered( wagon, receiveTime );
        }
      }
    }
  }

  public WagonRead findWagon( Wagon wagon ) {
    for (WagonRead wagonRead : this.wagonReads) {
      // Wagon IDs are compared by reference. The scan is linear over all wagonReads.
      if (wagonRead.getWagonID() == wagon.getId()) return wagonRead;
    }
    return null;
  }

  /**
   * A wagon left this block's sensor
   * @param wagon the wagon that left
   */
  public void left( Wagon wagon ) {
    WagonRead wagonRead = findWagon( wagon );
    if (wagonRead != null) {
      removeWagonRead( wagonRead );
      // The wagon is only removed from the wagon list if this block still owns it. It may already
      // be attached elsewhere.
      if (wagon.getParent(false) == this) {
        removeWagon( wagon );
      }
    }
    // Runs even when the wagon was not known here, so state and image are refreshed anyway.
    stateChanged();
  }

   /**
    * A wagon was disconnected on this block
    * @param wagon the wagon that was disconnected
    */
  public void disconnected( Wagon wagon ) {
    // No sensor time is available for a disconnect, so the local clock is used as the read time.
    long disconnectTime = System.currentTimeMillis();

    WagonRead wagonRead = findWagon( wagon );
    if (wagonRead == null) {
      wagonRead = new WagonRead( wagon, disconnectTime );
      addWagonRead( wagonRead );
    }
    wagon.setLastBlock( this, disconnectTime );
    Model parent = wagon.getParent(false);
    if (parent != this) {
      if (parent != null) {
        parent.remove( wagon.getParentRelationID(), wagon );
      }
      addWagon( wagon );
    }
    stateChanged();
  }

  public void entered( Wagon wagon, long receiveTime ) {
    WagonRead wagonRead = findWagon( wagon );
    if (wagonRead == null) {
      wagonRead = new WagonRead( wagon, receiveTime );
      addWagonRead( wagonRead );
    }
    else {
      wagonRead.setReadTime( receiveTime );
    }
    wagon.setLastBlock( this, receiveTime );

    // Without a loco, the wagon is moved under this block. It is first removed from its previous
    // parent, because a model belongs to only one parent. With a loco present, the loco handles
    // the wagon.
    if (currentLoco == null) {
      Model parent = wagon.getParent(false);
      if (parent != this) {
        if (parent != null) {
          parent.remove( wagon.getParentRelationID(), wagon );
        }
        addWagon( wagon );
      }
    }
    else currentLoco.wagonRead( this, wagon );
    stateChanged();
  }

  public void processTag( ActionState tag ) {
    int eventNum = tag.getCurInt();
    // Only tags with a higher event index than the last one processed are taken, so a repeated
    // delivery is ignored. The index starts at 0, so a tag with index 0 or below is never
    // processed.
    if (eventNum > lastWaggonEventIndex) {
      Wagon wagon = PiRail.getInstance().getModelRailway().getOrCreateWagon( tag.getId(), null );
      entered( wagon, System.currentTimeMillis() );
      lastWaggonEventIndex = eventNum;
    }
  }

  public void sensorEvent( RailSensor railSensor, ActionState actionState, long receiveTime ) {
    // getAction() must return a SensorAction here, or the cast fails. Only RFID sensors are
    // handled; the source ID names the wagon that read the tag.
    InModeType sensorType = ((SensorAction) railSensor.getAction()).getType();
    if (sensorType == InModeType.RFID) {
      // Wagon has read a tag on block
      QName wagonID = actionState.getSrcID();
      if (wagonID != null) {
        Wagon wagon = PiRail.getInstance().getModelRailway().getOrCreateWagon( wagonID, null  );
        entered( wagon, receiveTime );
      }
    }
  }

  /**
   * Returns the signal that must be set on exit of this block in the given direction or null
   * @param locoDir loco direction
   * @return the exit signal
   */
  public RailFunction getExitSignal( char locoDir ) {
    // '+' maps to the right exit, '-' to the left exit, and any other character returns null.
    if (locoDir == '+' ) return rightExitSignal;
    else if (locoDir == '-' ) return leftExitSignal;
    else return null;
  }

  /**
   * Returns the state of the signal that must be set on exit of this block in the given direction
   * @param locoDir loco direction
   * @return the exit signal state, ' ' if there is no signal or '\0' for an unknown direction
   */
  public char getExitSignalState( char locoDir ) {
    if (locoDir == '+' ) {
      if (rightExitSignal == null) return ' ';
      return rightExitSignal.getStateChar();
    }
    else if (locoDir == '-' ) {
      if (leftExitSignal == null) return ' ';
      return leftExitSignal.getStateChar();
    }
    else return  0;
  }

  /**
   * Returns null if the ID is valid, otherwise an error text. A valid ID is exactly 2 characters
   * from ASCII letters, digits, '+' or '-'.
   */
  public static String checkBlockID( String value ) {
    if ((value == null) || (value.length() != 2)) return "Eine Block-ID muss exakt 2 Zeichen lang sein!";
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt( i );
      boolean ok = ((ch >= '0') && (ch <= '9')) ||
                   ((ch >= 'A') && (ch <= 'Z')) ||
                   ((ch >= 'a') && (ch <= 'z')) ||
                   (ch == '+') || (ch == '-');
      if (!ok) return SystemManager.getInstance().getLocalizedMessage("invalidCharPosID", null, null);
    }
    return null;
  }

  public String toString() {
    return "Block "+getId().getName();
  }
}
