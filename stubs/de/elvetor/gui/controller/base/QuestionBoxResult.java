package de.elvetor.gui.controller.base;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;

/**
 * Stand-in for the outside GUI framework's result of a question or input box: the pressed button
 * (the first, second, third button are YES_OK, NO, CANCEL) and the entered text.
 */
public class QuestionBoxResult implements ParameterList {

  public static final QName YES_OK = ControllerBuilder.NAMESPACE.getQName( "yes" );
  public static final QName NO = ControllerBuilder.NAMESPACE.getQName( "no" );
  public static final QName CANCEL = ControllerBuilder.NAMESPACE.getQName( "cancel" );

  private final QName selectedButton;
  private final String inputValue;

  public QuestionBoxResult( QName selectedButton, String inputValue ) {
    this.selectedButton = selectedButton;
    this.inputValue = inputValue;
  }

  public QName getSelectedButton() {
    return selectedButton;
  }

  public String getInputValue() {
    return inputValue;
  }
}
