/*
 * Gives the edit_cfg dialog's operations the single function config selected in the group's
 * fnCfgTable.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumCfg;

/**
 * Group of the edit_cfg dialog showing the Cfg's function configs (fnCfg) in its table fnCfgTable.
 */
public class FunctionListModuleGroup extends ModuleGroup {

  /**
   * Resolved once in the controller builder's namespace; it has to match the table id in the
   * dialog definition.
   */
  private static final QName ID_TABLE = ControllerBuilder.NAMESPACE.getQName( "fnCfgTable" );

  /**
   * Returns null when no row or more than one row is selected.
   */
  public EnumCfg getSelectedFunction() {
    // The controller with this id is cast to TableController. With two rows selected the count is
    // 2 and the method returns null, just as with none.
    Selection selection = ((TableController) getController( ID_TABLE )).getSelection();
    if (selection.selectedValueCount() == 1) {
      return (EnumCfg) selection.getSelectedValue( 0 );
    } else {
      return null;
    }
  }
}
