/*
 * One-method callback through which a screen hands a string result to its listener.
 */
package exception;

/**
 * A screen's report to MainActivity: "0" when its list scrolls down (hide the footer), "1" when it
 * scrolls up (show it again).
 */
public interface ResultListener {
    void onResult(String result);
}
