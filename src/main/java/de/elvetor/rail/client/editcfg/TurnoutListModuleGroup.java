/*
 * Gives the edit_cfg dialog's operations the single turnout config selected in the group's
 * toCfgTable.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumCfg;

/**
 * Group of the edit_cfg dialog showing the Cfg's turnout configs (toCfg) in its table toCfgTable.
 */
public class TurnoutListModuleGroup extends ModuleGroup {

  /**
   * Resolved once in the controller builder's namespace; it has to match the table id in the
   * dialog definition.
   */
  private static final QName ID_TABLE = ControllerBuilder.NAMESPACE.getQName( "toCfgTable" );

  /**
   * Returns null when no row or more than one row is selected.
   */
  public EnumCfg getSelectedTurnout() {
    // The controller is cast to TableController. Three selected rows give a count of 3 and thus
    // null, the same result as an empty selection.
    Selection selection = ((TableController) getController( ID_TABLE )).getSelection();
    if (selection.selectedValueCount() == 1) {
      return (EnumCfg) selection.getSelectedValue( 0 );
    } else {
      return null;
    }
  }
}
