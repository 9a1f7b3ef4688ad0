package com.ralsavia.paperlitsp.exception;

/**
 * Checked exception raised when publication information cannot be resolved; its detail
 * is prepended to the standard message.
 */
public class PublicationException extends Exception {
  private String detail;

  /**
   * The detail is kept here rather than passed to the superclass, so getMessage builds the full
   * text.
   */
  public PublicationException(String detail) {
      super("Publication information cannot be resolved");
      this.detail = detail;
  }

  @Override
  public String getMessage() {
      return detail + "\n" + super.getMessage();
  }
}
