/*
 * Models a trigger action whose attributes name the action, device and source ID it reacts to,
 * plus a value type, a default, an optional start position and any number of state-script
 * children. Attribute accessors read and write by QName, while the state scripts share one child
 * name and are reached by key lookup, add and remove, an iterator, a count or a list bound to that
 * name. getValuesString and getStateScript both walk those children in iteration order, the first
 * to list their IDs and the second to pick the script matching an incoming character.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

public class TriggerAction extends Action {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	public static final QName ID_DEFAULT = NAMESPACE.getQName("default");
	public static final QName ID_ONACTION = NAMESPACE.getQName("onAction");
	public static final QName ID_ONDEVICE = NAMESPACE.getQName("onDevice");
	public static final QName ID_ONSRCID = NAMESPACE.getQName("onSrcID");
	public static final QName ID_ONSTATE = NAMESPACE.getQName("onState");
	public static final QName ID_STARTPOS = NAMESPACE.getQName("startPos");
	public static final QName ID_TYPE = NAMESPACE.getQName("type");
	/**
	 * Bound to this node and the onState child name; getOnStateList returns this same object on
	 * every call.
	 */
	private final List<StateScript> onStateList = new ModelList<StateScript>(ID_ONSTATE, this);

	public TriggerAction(Key id) {
		super(id, PiRailFactory.TRIGGERACTION_TYPE, null, null, null);
	}

	/**
	 * ComplexType constructor
	 *
	 * @param key             Key of model
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	public TriggerAction(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, PiRailFactory.TRIGGERACTION_TYPE, attributeNames, anyAttribs, childNames);
	}

	/**
	 * Constructor for derived types
	 *
	 * @param key             Key of model
	 * @param type            type of this instance
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	protected TriggerAction(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, type, attributeNames, anyAttribs, childNames);
	}

	public QName getOnAction() {
		return (QName) get(ID_ONACTION);
	}

	public void setOnAction(QName onAction) {
		set(ID_ONACTION, onAction);
	}

	public QName getOnDevice() {
		return (QName) get(ID_ONDEVICE);
	}

	public void setOnDevice(QName onDevice) {
		set(ID_ONDEVICE, onDevice);
	}

	public QName getOnSrcID() {
		return (QName) get(ID_ONSRCID);
	}

	public void setOnSrcID(QName onSrcID) {
		set(ID_ONSRCID, onSrcID);
	}

	public ValueType getType() {
		return (ValueType) get(ID_TYPE);
	}

	public void setType(ValueType type) {
		set(ID_TYPE, type);
	}

	public String getDefault() {
		return (String) get(ID_DEFAULT);
	}

	public void setDefault(String _default) {
		set(ID_DEFAULT, _default);
	}

	/**
	 * Finds one state script by its key among the onState children.
	 */
	public StateScript getOnState(Key onStateID) {
		return (StateScript) get(ID_ONSTATE, onStateID);
	}

	public void addOnState(StateScript onState) {
		add(ID_ONSTATE, onState);
	}

	public void removeOnState(StateScript onState) {
		remove(ID_ONSTATE , onState);
	}

	public ModelIterator<StateScript> onStateIter() {
		return iterator(ID_ONSTATE, null);
	}

	public int onStateCount() {
		return childCount(ID_ONSTATE);
	}

	public List<StateScript> getOnStateList() {
		return onStateList;
	}

	/**
	 * startPos is a single child, read with a null key and replaced through setChild, unlike the
	 * repeatable onState children that go through add.
	 */
	public TrackPos getStartPos() {
		return (TrackPos) get(ID_STARTPOS, null);
	}

	public void setStartPos(TrackPos startPos) {
		setChild(ID_STARTPOS, startPos);
	}

	/**
	 * Shared QNames for a wildcard device ("*") and an undefined action, created in the same
	 * namespace as the attribute IDs.
	 */
	public static final QName ON_DEVICE_ANY = NAMESPACE.getQName("*");
	public static final QName ON_ACTION_UNDEFINED = NAMESPACE.getQName("undefined");

	@Override
	protected String getLabel() {
		String typeStr = SystemManager.getInstance().getGlossaryString("trigger");
		return typeStr + ": " + getId().getName();
	}

	@Override
	protected QName getTypeImage() {
		return null;
	}

	/**
	 * Joins the IDs of the onState children with ", " in iteration order; scripts s1 and s2 give
	 * "s1, s2", and with no children the result is an empty string.
	 */
	@Override
	public String getValuesString() {
		StringBuilder stringBuilder = new StringBuilder();
		boolean first = true;
		for (StateScript stateScript : onStateIter()) {
			if (first) {
				first = false;
			} else {
				stringBuilder.append(", ");
			}
			QName id = stateScript.getId();
			stringBuilder.append(id.getName());
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the first onState script whose value is "*" or whose first character equals the
	 * given one, so a wildcard placed earlier shadows exact matches after it; scripts with a null
	 * value are skipped. Example: scripts valued "A" then "*", asked for 'B', return the "*"
	 * script; asked for 'A', they return the "A" script.
	 */
	public StateScript getStateScript(char value) {
		String scriptValue;
		for (StateScript stateScript : onStateIter()) {
			scriptValue = stateScript.getValue();
			if (scriptValue != null) {
				if (("*".equals(scriptValue)) || (value == scriptValue.charAt(0))) {
					return stateScript;
				}
			}
		}
		return null;
	}
}
