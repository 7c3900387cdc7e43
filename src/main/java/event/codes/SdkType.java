/*
 * Identifies two SDKs, each with a fixed int code from getCode.
 */
package event.codes;

public enum SdkType {

  Firebase(1),
  Singular(2);

  private final int code;

  SdkType(int code) {
      this.code = code;
  }

  public int getCode() {
      return code;
  }
}
