/*
 * Callbacks for a panel being shown, hidden, expanded, collapsed, slid, closed or dismissed.
 */
package callback;

public interface PanelListener {
    void onShow();
    void onHide();
    void onExpand();
    void onCollapse();
    void onSlide(int topPx, int bottomPx);
    void onClose();
    void onDismiss();
}
