/*
 * Checked exception raised when a task feedback workbook cannot be imported, carrying its own
 * message or wrapping a task read or update failure.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

/**
 * Exception thrown during importing a feedback sheet.
 */
public class FeedbackImportException
  extends Exception
{
  public FeedbackImportException()
  {
  }

  public FeedbackImportException(String message)
  {
    super(message);
  }

  public FeedbackImportException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public FeedbackImportException(Throwable cause)
  {
    super(cause);
  }
}
