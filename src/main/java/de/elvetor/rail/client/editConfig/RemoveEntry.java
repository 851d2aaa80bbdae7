/*
 * Deletes the selected config row or sequence step from the enum config dialog, depending on which
 * delete button fired.
 */
package de.elvetor.rail.client.editConfig;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class RemoveEntry extends GuiDelegateOperation<EditEnumCfgDelegate> {
  private static QName ID_DEL_VALCFG_BTN = NAMESPACE.getQName("deleteValCfgBtn");
  private static QName ID_DEL_STEP_BTN = NAMESPACE.getQName("deleteStepBtn");

  @Override
  protected void execute(QName eventID, EditEnumCfgDelegate delegate, Controller sourceCtrl, Model dataContext)
      throws ServiceException
  {
    Model selectedValue = null;
    // Button IDs are matched by reference. Any other event ID leaves nothing selected, and nothing
    // is removed when the table lacks exactly one selection.
    if (eventID == ID_DEL_VALCFG_BTN) {
      selectedValue = delegate.getSelectedValCfg();
    }
    else if (eventID == ID_DEL_STEP_BTN) {
      selectedValue = delegate.getSelectedStep();
    }
    if (selectedValue != null) {
      // The entry is removed from its own parent under the relation it is stored in, so the same
      // code serves both config rows and steps.
      QName parentRelationID = selectedValue.getParentRelationID();
      Model parent = selectedValue.getParent(false);
      parent.remove(parentRelationID, selectedValue);
      Logger.info("Removed child Relation: "+parentRelationID);
    }
  }
}
