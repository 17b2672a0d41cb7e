/*
 * Switches the UI into walkthrough mode on request, unless progress mode is on, walkthrough is
 * already active, or an AR connection exists.
 */
package net.melvivex.vizcore;

import net.melvivex.data.Data;

public class WalkthroughManager extends VIZWingManager {
    public WalkthroughManager(VIZCore vizcore) {
        super(vizcore);
    }

    public void start() {
        if(vizcore.View.getProgressMode() == true) {
            return;
        }

        if(isWalkthroughMode() == true) {
            return;
        }

        if(vizcore.AR.isConnected() == true) {
            return;
        }
        
        int mode = Data.UIMode.WALKTHROUGH.getValue();
        vizcore.lib.SetUIMode(mode, "");
        vizcore.update();
    }

    /**
     * Walkthrough counts as active only when the library's touch state equals 1.
     */
    public Boolean isWalkthroughMode() {
        return (vizcore.lib.UIGetTouchState() == 1);
    }
}
