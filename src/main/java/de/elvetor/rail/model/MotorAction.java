/*
 * Motor entry of a device config, shown through a label made of a glossary word and the id's name.
 * MOTORACTION_TYPE gets only the entries shared by all actions, so the class adds no fields or
 * accessors of its own.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Motor of a device config ("motor" child of a Cfg).
 */
public class MotorAction extends Action {

  public MotorAction(Key id) {
    super( id, PiRailFactory.MOTORACTION_TYPE, null, null, null );
  }

  public MotorAction(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.MOTORACTION_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected MotorAction(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  @Override
  protected String getLabel() {
    String typeStr = SystemManager.getInstance().getGlossaryString( "motor" );
    // If the glossary string were "Motor" and the id's name "m1", the label would be "Motor: m1".
    return typeStr+": "+getId().getName();
  }

  @Override
  protected String getValuesString() {
    // Returns an empty string, because the motor type declares no values beyond the shared action
    // entries.
    return "";
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }
}
