package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside framework's event listener.
 */
public interface EventListener {

  void eventOccured( EventSender sender, int eventID, Object source, QName modelID, Object oldValue, Object newValue );
}
