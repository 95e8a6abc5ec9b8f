/* Stand-in for appcompat v7's ActionBar: hands each call to the framework's action bar. */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public boolean isShowing() {
        return actionBar.isShowing();
    }

    public void show() {
        actionBar.show();
    }
}
