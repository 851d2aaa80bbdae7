/*
 * Gives the edit_cfg dialog's operations the one message config selected in msgCfgTable.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.MsgCfg;

/**
 * Group of the edit_cfg dialog showing the Cfg's message configs (msgCfg) in its table msgCfgTable.
 */
public class MsgCfgListModuleGroup extends ModuleGroup {

  /**
   * Created once in the controller builder's namespace; getController finds the table only if the
   * dialog definition uses the same id.
   */
  private static final QName ID_TABLE = ControllerBuilder.NAMESPACE.getQName( "msgCfgTable" );

  /**
   * Returns null when no row or more than one row is selected.
   */
  public MsgCfg getSelectedMsgCfg() {
    // Assumes the controller is a TableController. Only a count of exactly 1 yields a row; zero or
    // several rows yield null.
    Selection selection = ((TableController) getController( ID_TABLE )).getSelection();
    if (selection.selectedValueCount() == 1) {
      return (MsgCfg) selection.getSelectedValue( 0 );
    } else {
      return null;
    }
  }
}
