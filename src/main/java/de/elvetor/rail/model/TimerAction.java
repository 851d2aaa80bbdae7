package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Timer entry of the action model: holds the timer type, the interval in milliseconds and a single
 * onState script.
 */
public class TimerAction extends Action {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	public static final QName ID_MSINTERVAL = NAMESPACE.getQName("msInterval");
	public static final QName ID_ONSTATE = NAMESPACE.getQName("onState");
	public static final QName ID_TYPE = NAMESPACE.getQName("type");

	public TimerAction(Key id) {
		super(id, PiRailFactory.TIMERACTION_TYPE, null, null, null);
	}

	/**
	 * ComplexType constructor
	 *
	 * @param key             Key of model
	 * @param attributeNames  names of attributes (may be null)
	 * @param anyAttribs      attributes w/o declaration (may be null)
	 * @param childNames      names of children (may be null)
	 */
	public TimerAction(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, PiRailFactory.TIMERACTION_TYPE, attributeNames, anyAttribs, childNames);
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
	protected TimerAction(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
		super(key, type, attributeNames, anyAttribs, childNames);
	}

	public TimerType getType() {
		return (TimerType) get(ID_TYPE);
	}

	public void setType(TimerType type) {
		set(ID_TYPE, type);
	}

	public Integer getMsInterval() {
		return (Integer) get(ID_MSINTERVAL);
	}

	public void setMsInterval(Integer msInterval) {
		set(ID_MSINTERVAL, msInterval);
	}

	/**
	 * onState is a single child, read with a null key and written with setChild, not a list.
	 */
	public StateScript getOnState() {
		return (StateScript) get(ID_ONSTATE, null);
	}

	public void setOnState(StateScript onState) {
		setChild(ID_ONSTATE, onState);
	}

	@Override
	protected String getLabel() {
		String typeStr = SystemManager.getInstance().getGlossaryString("timer");
		return typeStr + ": " + getId().getName();
	}

	@Override
	protected QName getTypeImage() {
		return null;
	}

	/**
	 * An unset interval is shown as 0, so 250 gives "Intervall: 250ms;" and no value gives
	 * "Intervall: 0ms;".
	 */
	@Override
	public String getValuesString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Intervall: ");
		Integer interval = getMsInterval();
		if (interval == null) {
			stringBuilder.append("0");
		} else {
			stringBuilder.append(interval);
		}
		stringBuilder.append("ms;");
		return stringBuilder.toString();
	}

	/**
	 * The distance is not an attribute of this action; it is read from the "dist" param of the
	 * item connection. Returns null when there is no connection or no such param.
	 */
	public Integer getDist() {
		Param distparam;
		ItemConn itemConn = getItemConn();
		if (itemConn == null) {
			return null;
		}
		distparam = itemConn.getParam(NAMESPACE.getQName("dist"));
		if (distparam == null) {
			return null;
		}
		return distparam.getIntVal();
	}

	/**
	 * Returns 0 when no distance can be found.
	 */
	public int getDistInt() {
		Integer dist = getDist();
		if (dist == null) {
			return 0;
		}
		return dist;
	}

	/**
	 * Returns 0 when the interval is unset, matching what getValuesString shows.
	 */
	public int getMsIntervalInt() {
		Integer value = getMsInterval();
		if (value == null) {
			return 0;
		}
		return value;
	}
}
