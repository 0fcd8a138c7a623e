// Stand-in for the arc menu library the app had copied in (package arc): told when the menu opens or closes.
package arc;

public interface StateChangeListener {
    void onMenuOpened();

    void onMenuClosed();
}
