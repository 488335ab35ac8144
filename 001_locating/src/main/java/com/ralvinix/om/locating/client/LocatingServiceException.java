package com.ralvinix.om.locating.client;

/**
 * The exception that is thrown if an error occurred on the server side.
 */
public class LocatingServiceException extends Exception {

  /**
   * Fixed serial id so serialized instances still match when the class is recompiled unchanged.
   */
  private static final long serialVersionUID = -4722334537234586603L;
  
  /**
   * Creates an empty exception.
   */
  public LocatingServiceException() {
    // No message or cause is stored, so only the type of this exception carries meaning.
    super();
  }

}
