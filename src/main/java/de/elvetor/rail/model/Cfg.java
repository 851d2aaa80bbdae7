/*
 * Wraps a device config node and gives typed access to its attributes and to each kind of child,
 * each kind found in one shared child list by its relation QName. Getters take a key to find one
 * child, and iterators walk all children of one relation in child order. The List and Collection
 * fields are views bound to this node when it is built. getRangeCfgAt and getRangeAt find a child
 * by its position within one relation by counting through that relation's iterator.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Config of a device (its cfg.xml), keyed by id, with a version. It holds the entries the config
 * editors work on (fnCfg, toCfg, siCfg, evCfg, msgCfg, rangeCfg) and the actions the railway
 * registers (func, range, sensor, timer, trigger, motor), plus extension configs. All children
 * share one ordered child list.
 */
public class Cfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_EVCFG = NAMESPACE.getQName("evCfg");
  public static final QName ID_EXTCFG = NAMESPACE.getQName("extCfg");
  public static final QName ID_FNCFG = NAMESPACE.getQName("fnCfg");
  public static final QName ID_FUNC = NAMESPACE.getQName("func");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_MOTOR = NAMESPACE.getQName("motor");
  public static final QName ID_MSGCFG = NAMESPACE.getQName("msgCfg");
  public static final QName ID_RANGE = NAMESPACE.getQName("range");
  public static final QName ID_RANGECFG = NAMESPACE.getQName("rangeCfg");
  public static final QName ID_SENSOR = NAMESPACE.getQName("sensor");
  public static final QName ID_SICFG = NAMESPACE.getQName("siCfg");
  public static final QName ID_TIMER = NAMESPACE.getQName("timer");
  public static final QName ID_TOCFG = NAMESPACE.getQName("toCfg");
  public static final QName ID_TRIGGER = NAMESPACE.getQName("trigger");
  public static final QName ID_VERSION = NAMESPACE.getQName("version");

  /**
   * Live views on the children of one relation; MoveEntry reorders the lists through them.
   */
  private final List<EnumCfg> fnCfgList = new ModelList<EnumCfg>(ID_FNCFG, this);
  /**
   * Each view is built with this instance, so it reads and writes only this config's children.
   */
  private final List<EnumCfg> toCfgList = new ModelList<EnumCfg>(ID_TOCFG, this);
  private final List<EnumCfg> siCfgList = new ModelList<EnumCfg>(ID_SICFG, this);
  /**
   * func and motor get Collection views, so unlike the three lists above they offer no access by
   * index.
   */
  private final Collection<EnumAction> funcList = new ModelCollection<EnumAction>(ID_FUNC, this);
  private final Collection<MotorAction> motors = new ModelCollection<MotorAction>(ID_MOTOR, this);

  public Cfg(Key id) {
    super(id, PiRailFactory.CFG_TYPE, null, null, null);
  }

  public Cfg(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.CFG_TYPE, attributeValues, anyAttrib, childList);
  }

  protected Cfg(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public QName getId() {
    return (QName)get(ID_ID);
  }

  public Integer getVersion() {
    return (Integer)get(ID_VERSION);
  }
  public void setVersion(Integer version) {
    set(ID_VERSION, version);
  }

  /**
   * Returns 0 when the version attribute is absent.
   */
  public int getVersionInt() {
    Integer version = getVersion();
    // For example, a config without a version reads as 0, the same as version 0.
    return version == null ? 0 : version;
  }

  public EnumCfg getFnCfg(Key key) {
    // The cast assumes that the child found under fnCfg for this key is an EnumCfg.
    return (EnumCfg)get(ID_FNCFG, key);
  }
  public void addFnCfg(EnumCfg fnCfg) {
    add(ID_FNCFG, fnCfg);
  }
  public ModelIterator<EnumCfg> fnCfgIter() {
    return iterator(ID_FNCFG, null);
  }
  public List<EnumCfg> getFnCfgList() {
    // Returns the same view object on every call, not a new one.
    return fnCfgList;
  }

  public EnumCfg getToCfg(Key key) {
    return (EnumCfg)get(ID_TOCFG, key);
  }
  public void addToCfg(EnumCfg toCfg) {
    add(ID_TOCFG, toCfg);
  }
  public ModelIterator<EnumCfg> toCfgIter() {
    return iterator(ID_TOCFG, null);
  }
  public List<EnumCfg> getToCfgList() {
    return toCfgList;
  }

  public EnumCfg getSiCfg(Key key) {
    return (EnumCfg)get(ID_SICFG, key);
  }
  public void addSiCfg(EnumCfg siCfg) {
    add(ID_SICFG, siCfg);
  }
  public ModelIterator<EnumCfg> siCfgIter() {
    return iterator(ID_SICFG, null);
  }
  public List<EnumCfg> getSiCfgList() {
    return siCfgList;
  }

  /**
   * The evCfg, rangeCfg, range, sensor, timer and trigger relations have iterators here but no add
   * methods.
   */
  public ModelIterator<EvCfg> evCfgIter() {
    return iterator(ID_EVCFG, null);
  }

  public MsgCfg getMsgCfg(Key key) {
    return (MsgCfg)get(ID_MSGCFG, key);
  }
  public void addMsgCfg(MsgCfg msgCfg) {
    add(ID_MSGCFG, msgCfg);
  }
  public ModelIterator<MsgCfg> msgCfgIter() {
    return iterator(ID_MSGCFG, null);
  }

  public ModelIterator<RangeCfg> rangeCfgIter() {
    return iterator(ID_RANGECFG, null);
  }

  /**
   * The index-th rangeCfg child in child order, or null when there are fewer.
   */
  public RangeCfg getRangeCfgAt(int index) {
    // For example, index 2 returns the third rangeCfg child, and index 5 with three children
    // returns null.
    return (RangeCfg) childAt(ID_RANGECFG, index);
  }

  public ModelIterator<EnumAction> funcIter() {
    return iterator(ID_FUNC, null);
  }
  public Collection<EnumAction> getFuncList() {
    return funcList;
  }

  public ModelIterator<RangeAction> rangeIter() {
    return iterator(ID_RANGE, null);
  }

  /**
   * The index-th range child in child order, or null when there are fewer.
   */
  public RangeAction getRangeAt(int index) {
    return (RangeAction) childAt(ID_RANGE, index);
  }

  public ModelIterator<SensorAction> sensorIter() {
    return iterator(ID_SENSOR, null);
  }

  public ModelIterator<TimerAction> timerIter() {
    return iterator(ID_TIMER, null);
  }

  public ModelIterator<TriggerAction> triggerIter() {
    return iterator(ID_TRIGGER, null);
  }

  public Collection<MotorAction> getMotors() {
    return motors;
  }

  /**
   * A null key gives the first extCfg child.
   */
  public ExtCfg getExtCfg(Key key) {
    return (ExtCfg)get(ID_EXTCFG, key);
  }

  /**
   * Counts through the relation's children in order, so a lookup takes time linear in the index. A
   * negative index returns null before the loop runs. An index at or past the child count runs out
   * the loop and falls through to null.
   */
  private Model childAt(QName relationID, int index) {
    if (index < 0) {
      return null;
    }
    int i = 0;
    for (Model child : iterator(relationID, null)) {
      // Index 0 matches the first child before i is ever incremented.
      if (i == index) {
        return child;
      }
      i++;
    }
    return null;
  }
}
