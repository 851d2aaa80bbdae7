package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.track.WagonCfg;

import java.util.Hashtable;

/**
 * Model-Klasse zur Speicherung der statischen Information zu einem Eisenbahnwagon.
 */
public class Wagon extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LASTBLOCKID = NAMESPACE.getQName("lastBlockID");
  public static final QName ID_LASTBLOCKMS = NAMESPACE.getQName("lastBlockMs");
  public static final QName ID_LEN = NAMESPACE.getQName("len");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_TAGPOS = NAMESPACE.getQName("tagPos");

  /**
   * Kept as a plain field, not a model attribute, so it is set only by the two-argument
   * constructor and is null otherwise.
   */
  private QName imageID;

  public Wagon() {
    super(null, RailwayFactory.WAGON_TYPE, null, null, null);
  }

  public Wagon(Key key, Object[] attrNames, Hashtable<QName,Object> attValues, ChildList children) {
    super( key, RailwayFactory.WAGON_TYPE, attrNames, attValues, children );
  }

  /**
   * Creates a new SequenceModel
   *
   * @param id         File architecture key, null for memory models
   * @param type       the complex type fitting to this model instance
   * @param attrNames  an array containing all attribute names, used by this model, may be null
   * @param attValues  attribute values, may be null
   * @param children   this instance's children, may be null
   */
  protected Wagon(Key id, ComplexType type, Object[] attrNames, Hashtable<QName, Object> attValues,
      ChildList children) {
    super( id, type, attrNames, attValues, children );
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName id) {
    set(ID_ID, id);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

  public Integer getLen() {
    return (Integer) get(ID_LEN);
  }

  public void setLen(Integer len) {
    set(ID_LEN, len);
  }

  public Integer getTagPos() {
    return (Integer) get(ID_TAGPOS);
  }

  public void setTagPos(Integer tagPos) {
    set(ID_TAGPOS, tagPos);
  }

  public QName getLastBlockID() {
    return (QName) get(ID_LASTBLOCKID);
  }

  public void setLastBlockID(QName lastBlockID) {
    set(ID_LASTBLOCKID, lastBlockID);
  }

  public Long getLastBlockMs() {
    return (Long) get(ID_LASTBLOCKMS);
  }

  public void setLastBlockMs(Long lastBlockMs) {
    set(ID_LASTBLOCKMS, lastBlockMs);
  }

  /*============= ab hier App Spezifisch ===============*/

  private WagonCfg wagonCfg = null;

  /**
   * Erzeugt einen Wagon und belegt ID und BildID
   * @param wagonID ID des Wagon
   * @param wagonImageID ID des Bildchens
   */
  public Wagon(QName wagonID, QName wagonImageID) {
    this();
    setId(wagonID);
    imageID = wagonImageID;
  }

  /**
   * Belegt die Wagon mit den Daten der wagonCfg
   * @param wagonCfg Startkonfiguration des Wagon
   */
  public void init(WagonCfg wagonCfg) {
    // Copies name, length and tag position into model attributes and also keeps the cfg object for
    // getWagonCfg.
    setName(wagonCfg.getName());
    setLen(wagonCfg.getLen());
    setTagPos(wagonCfg.getTagPos());
    this.wagonCfg = wagonCfg;
  }

  /**
   * Setzt letzten Eintritt in einem Block mit Zeitstempel.
   * Meldet außerdem den Wagon aus dem bisherigen Block ab, falls es sich nicht um den gleichen Block
   * handelt
   *
   * @param railBlock - der neue besetzte Block
   * @param eventTime - der Zeitstempel
   */
  public void setLastBlock(RailBlock railBlock, long eventTime) {
    // Read the previous block id before overwriting it, because it is the only link to the block
    // that must be told the wagon left.
    QName lastBlockID = getLastBlockID();
    // Entering the same block again only refreshes the timestamp and does not call left. Block ids
    // are compared with != on the references.
    if ((lastBlockID != null) && (lastBlockID != railBlock.getId())) {
      // getOrCreateBlock may create a block for the previous id if the railway does not have one
      // yet.
      RailBlock lastBlock = PiRail.getInstance().getModelRailway().getOrCreateBlock(lastBlockID);
      lastBlock.left(this);
    }
    setLastBlockID(railBlock.getId());
    setLastBlockMs(eventTime);
  }

  /**
   * Liefert eine ComponentBitmap für die Darstellung eines Wagon im GUI
   * @return die ComponentBitmap
   */
  public ComponentBitmap getWagonImage() {
    // Falls back to icons/missing.png when imageID has no bitmap, including when imageID is null.
    return ModelRailway.getBitmapOrMissing(imageID, GuiBuilder.NAMESPACE.getQName("icons/missing.png"));
  }

  /**
   * Liefert  wagonCfg
   * @return Wert von wagonCfg
   */
  public WagonCfg getWagonCfg() {
    return wagonCfg;
  }
}
