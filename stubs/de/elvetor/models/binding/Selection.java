package de.elvetor.models.binding;

import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the outside framework's selection of a table or list: the selected rows; each
 * change is told to the listeners with the newly selected row (null when cleared) as new value.
 */
public class Selection implements EventSender {

  private final List<Model> selected = new ArrayList<>();
  private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

  public synchronized int selectedValueCount() {
    return selected.size();
  }

  public synchronized Model getSelectedValue( int index ) {
    return selected.get( index );
  }

  public void addListener( EventListener listener ) {
    listeners.add( listener );
  }

  /**
   * Selects only this row; null clears the selection.
   */
  public void select( Model row ) {
    Model old;
    synchronized (this) {
      old = selected.isEmpty() ? null : selected.get( 0 );
      selected.clear();
      if (row != null) selected.add( row );
    }
    if (old != row) {
      for (EventListener listener : listeners) {
        listener.eventOccured( this, SequenceModel.EVENT_CHANGED, this, null, old, row );
      }
    }
  }
}
