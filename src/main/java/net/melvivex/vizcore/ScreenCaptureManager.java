/*
 * Requests a screen capture: it saves the renderer's progressive-render state, sets the
 * capture-callback flag, turns progressive rendering off and calls update, doing nothing while
 * View reports progress mode.
 */
package net.melvivex.vizcore;

import melvivex.VIZWing.ShdCoreLib;

public class ScreenCaptureManager extends VIZWingManager {
    public ScreenCaptureManager(VIZCore vc) {
    	super(vc);
    }
    public void capture(){
        if(vizcore.View.getProgressMode()){
            return;
        }
        vizcore.mGLView.mRenderer.bLastStateProgressRenderMode = ShdCoreLib.IsProgressRenderMode();
        vizcore.mGLView.mRenderer.bNeedScreenCaptureCallback = true;
        ShdCoreLib.UseProgressRender(false);
        vizcore.update();
    }
}
