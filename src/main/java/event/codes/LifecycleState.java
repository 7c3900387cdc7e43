/*
 * Names three lifecycle states, Resume, Pause and Stop, with codes 1 to 3.
 */
package event.codes;

public enum LifecycleState {

    Resume(1),
    Pause(2),
    Stop(3);

  private final int code;

    LifecycleState(int code) {
    this.code =code;
  }

}
