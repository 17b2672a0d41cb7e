/*
 * Holds the viewer's camera and picking options and forwards them to the native library. Most
 * setters store a field and then pass it to a ShdCoreLib static call. update() replays those
 * setters, so values assigned directly to the fields, as SettingManager does, reach the library.
 * Camera commands return silently when no GL view exists or AR is connected, and otherwise redraw
 * through VIZCore.update().
 */
package net.melvivex.vizcore;

import net.melvivex.data.Data;

import melvivex.VIZWing.ShdCoreLib;

public class ViewManager extends VIZWingManager{

	/**
	 * Created in the constructor with the same VIZCore.
	 */
	public WalkthroughManager Walkthrough;
	
	private Data.NavigationMode navigationMode = Data.NavigationMode.FREE;
	
	public Boolean isPivotVisible = true; // 기본값 처리
	/**
	 * Only stores the flag; unlike the other setters, it makes no library call.
	 */
	public void setPivotVisible(Boolean use)
	{
		this.isPivotVisible = use;	
	}
	public Boolean getPivotVisible()
	{
		return isPivotVisible;
	}
	
	/**
	 * Camera rotation weight. It is stored and persisted, but no method here passes it to the
	 * library.
	 */
	public float sensitivity = 1.0f;
	protected Boolean isPivotPostionBySelectedNodeCenter = false;	// 선택 객체 중점을 피벗 위치로
	public void setPivotPostionBySelectedNodeCenter(Boolean use)
	{
		this.isPivotPostionBySelectedNodeCenter = use;
		ShdCoreLib.SetRotatePivotAsSelNodesCenter(isPivotPostionBySelectedNodeCenter);
	}
	public Boolean getPivotPostionBySelectedNodeCenter()
	{
		return isPivotPostionBySelectedNodeCenter;
	}

	protected Boolean isSetTransparentObjectAsPick = true;	// 객체 클릭시 투명객체도 선택
	public void setTransparentObjectAsPick(Boolean use)
	{
		this.isSetTransparentObjectAsPick = use;
		ShdCoreLib.SetTransparentObjectAsPick(isSetTransparentObjectAsPick);
	}
	public Boolean getTransparentObjectAsPick()
	{
		return isSetTransparentObjectAsPick;
	}
	
	protected Boolean isUseOsnap = true;	// OSNAP 기능 사용 유무 (true:사용,false:미사용)
	public void setUseOsnap(Boolean use)
	{
		this.isUseOsnap= use;
	    ShdCoreLib.SetUseOsnap(isUseOsnap);
	}
	public Boolean getUseOsnap()
	{
		return isUseOsnap;
	}
	
	protected Boolean isProgressMode = false;	// 프로그레시브 대상 여부
	/**
	 * update() does not replay this setter, so a direct write to the field takes effect only
	 * through a call to it.
	 */
	protected void setProgressMode(Boolean isProgress)
	{
		isProgressMode = isProgress;
		vizcore.lib.UseProgressRender(isProgressMode);
	}
	protected Boolean getProgressMode()
	{
		return isProgressMode;
	}		

	protected Boolean isHWAcceleration = true;	// 하드웨어 가속 사용 여부
	public void setHWAcceleration(Boolean isHWAccel)
	{
		isHWAcceleration = isHWAccel;
		ShdCoreLib.SetHWAcceleration(isHWAcceleration);
	}
	public Boolean getHWAcceleration()
	{
		return isHWAcceleration;
	}	
	
	public int getSelectionRange(){
		return vizcore.selectionRange;
	}

	/**
	 * Accepts 0 to 100 inclusive: 100 is stored and returns true, while 101 or -1 returns false
	 * and leaves the range unchanged.
	 */
	public boolean setSelectionRange(int percentBase){
		if (100 >= percentBase && percentBase >= 0)
		{
			vizcore.selectionRange = percentBase;
			return true;
		}

		return false;
	}
	
	public ViewManager(VIZCore vizcore) {
		super(vizcore);
		
		Walkthrough = new WalkthroughManager(vizcore);
	}
	
	/**
	 * Maps the mode to two camera flags: LOCK_Z fixes the camera up axis, ROTATE_Z fixes the world
	 * up axis, and FREE and PAN clear both. Any other value is stored without changing the flags.
	 * It redraws in every case.
	 */
	public void setNavigationMode(Data.NavigationMode Mode)
	{ 
		navigationMode = Mode;
		
		if(navigationMode == Data.NavigationMode.FREE) {
			vizcore.lib.SetUseCameraUpFixRotate(false, false);
			vizcore.lib.SetUseCameraWorldUpFixRotate(false);
		} else if(navigationMode == Data.NavigationMode.LOCK_Z) {
			vizcore.lib.SetUseCameraUpFixRotate(true, false);
			vizcore.lib.SetUseCameraWorldUpFixRotate(false);
		} else if(navigationMode == Data.NavigationMode.ROTATE_Z) {
			vizcore.lib.SetUseCameraUpFixRotate(false, false);
			vizcore.lib.SetUseCameraWorldUpFixRotate(true);
		}
		else if(navigationMode == Data.NavigationMode.PAN) {
			vizcore.lib.SetUseCameraUpFixRotate(false, false);
			vizcore.lib.SetUseCameraWorldUpFixRotate(false);
		}
		
		vizcore.update();
	}
	
	public Data.NavigationMode getNavigationMode()
	{
		return navigationMode;
	}
	
	/**
	 * Frames the selected nodes to fill the screen, whereas moveCenterToObject3d() only centres
	 * them.
	 */
	public void flyToObject3d() {
		
		if(vizcore.mGLView == null)
			return;
		
		if(vizcore.AR.isConnected())
			return;
		
		vizcore.lib.SetSelNodesCenterAndFitScreen();
		vizcore.update();
		
	}
	
	public void moveCenterToObject3d() {
		
		if(vizcore.mGLView == null)
			return;
		
		if(vizcore.AR.isConnected())
			return;
		
		vizcore.lib.SetSelNodesCenter();
		vizcore.update();
		
	}
	
	public void moveCamera(Data.CameraDirection direction) {
		
		if(vizcore.mGLView == null)
			return;
		
		if(vizcore.AR.isConnected())
			return;
		
		// Each case uses the same constant's value, so id becomes direction.getValue(). The
		// starting value 0 remains only for a constant that is not listed.
		int id = 0;
		switch (direction) {
			case ISO_PLUS:
				id = Data.CameraDirection.ISO_PLUS.getValue();
				break;
			case X_MINUS:
				id = Data.CameraDirection.X_MINUS.getValue();
				break;
			case X_PLUS:
				id = Data.CameraDirection.X_PLUS.getValue();
				break;
			case Y_PLUS:
				id = Data.CameraDirection.Y_PLUS.getValue();
				break;
			case Y_MINUS:
				id = Data.CameraDirection.Y_MINUS.getValue();
				break;
			case Z_PLUS:
				id = Data.CameraDirection.Z_PLUS.getValue();
				break;
			case Z_MINUS:
				id = Data.CameraDirection.Z_MINUS.getValue();
				break;
			case ISO_MINUS:
				id = Data.CameraDirection.ISO_MINUS.getValue();
				break;
		}
		vizcore.lib.CameraDefaultView(id);
		vizcore.update();
	}
	
	public void moveCamera(int id) {
		
		if(vizcore.mGLView == null)
			return;
		
		if(vizcore.AR.isConnected())
			return;
		
		// Only ids 0 to 7 reach the library; -1 or 8 returns without a redraw.
		if( id < 0 )
			return;
		
		if( id > 7 )
			return;
		
		vizcore.lib.CameraDefaultView(id);
		vizcore.update();
	}
	
	
	
	/**
	 * Only writes the static default id; it neither moves the camera nor redraws.
	 */
	public void setDefaultView(Data.CameraDirection direction) {
		
		ShdCoreLib.CameraDefaultViewId = direction.getValue();
	}
	
	/**
	 * Calls each setter with its own current value to resend it to ShdCoreLib. Sensitivity and the
	 * progress mode are not resent, and setPivotVisible makes no library call.
	 */
	public void update()
	{
		setPivotVisible(isPivotVisible);
		setPivotPostionBySelectedNodeCenter(isPivotPostionBySelectedNodeCenter);
		setHWAcceleration(isHWAcceleration);
		setTransparentObjectAsPick(isSetTransparentObjectAsPick);
		setUseOsnap(isUseOsnap);
	}
	
	
	
}
