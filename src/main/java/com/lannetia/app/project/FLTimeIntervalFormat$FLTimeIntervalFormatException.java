package com.lannetia.app.project;

public class FLTimeIntervalFormat$FLTimeIntervalFormatException extends Exception {
  public FLTimeIntervalFormat$FLTimeIntervalFormatException() {
  }

  public FLTimeIntervalFormat$FLTimeIntervalFormatException(String message) {
    super(message);
  }
}
