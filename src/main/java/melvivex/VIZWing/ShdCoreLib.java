package melvivex.VIZWing;

import android.content.Context;

import java.nio.ByteBuffer;

public class ShdCoreLib {
	//this is a must, it will load all library for JNI
	static 
	{
		try{
			// The library is loaded in the static initializer so it is in place before any native
			// method of this class can run.
			System.loadLibrary("VIZWingInterface-jni");
        } catch (UnsatisfiedLinkError e) {
            // The load failure is only printed, and class initialization still completes. It
            // surfaces later as an UnsatisfiedLinkError from the first native method called, not
            // here.
            System.err.println("Native code library failed to load.");
        }
	};
	
	/**
	 * The constructor only keeps the context and touches no native state. An instance is needed
	 * only for the non-static native methods (file loading, node and search calls); everything
	 * declared static can be called without one.
	 */
	public ShdCoreLib(Context context)
	{
		ctx=context;
	}
	
	//License
	public static native int CheckLicense(Context context, String szLicenseKey, int nType, String szParam);
	/**
	 * This has the same parameter list as CheckLicense; callers choose between the two by name
	 * only.
	 */
	public static native int CheckLicenseV2(Context context, String szLicenseKey, int nType, String szParam);
	public static native int KeepLicenseServerConnection();
	public static native void DisconnectLicenseServer();
	public static native String getLicenseDateInfo(String szLicenseKey);
	public static native String getLicenseCode(String szLicenseKey);
	public static native String GetMacAddress();
	public static native String GetAndroidID(Context context);
	
	public native boolean ReadFile(String szFileName, int[] pGroupIDs, int nGroupID);
	public native boolean ReadBinaryModel(String szFileName, byte[] pModelData, int[] nModelSize, int nGroupID);
	
	public native boolean AddFiles(String[] nameList, int[] pGroupIDs, int nGroupID);
	public native boolean AddBinaryModel(String szName, byte[] pModelData, int[] nModelSize, int nGroupID);
	
	public native void Clear();

	//when load file, it can be multiple groups. Each group can be multiple root nodes
	//so I use integer array for node ID.
	public native int[] GetRootEntities();
	public native int[] GetIDs();
	public native void SetNode(int nNodeID, SHNode pNode);		//set the position, rotation, scaling of the node.
	//Selection status control
	public native void ClearNodeSelection();
	public native void SetNodeVisible(int nodeID, boolean bVisible);
	public native void SetNodeSelection(int nodeID, boolean bSelected);
	
	public native String GetNodeName(int nodeID);
	public native String GetAllNodeString();
	public native String GetModelInfo();
	/**
	 * Unlike the other node queries above, this one is static, so it can be called without an
	 * instance.
	 */
	public  static native int[] GetSelectedNodeAll();
	
	//Search local
	public native int[] SearchNode(String szKeyValue, boolean bName, boolean bGUID);
	/**
	 * This variant keeps the parameters of SearchNode and appends bComponent; the older signature
	 * stays declared alongside it.
	 */
	public native int[] SearchNode_v2(String szKeyValue, boolean bName, boolean bGUID, boolean bComponent);
	/**
	 * This variant keeps the parameters of SearchNode_v2 and appends bExactMath.
	 */
	public native int[] SearchNode_v3(String szKeyValue, boolean bName, boolean bGUID, boolean bComponent, boolean bExactMath);
	
	//Node Pick
	
	public static void OnNodePick(int NodeID)			//callback. called when user pick a node
	{
		// Every On* method follows this pass-through pattern: no queuing and no thread switch, so
		// the listener runs on whichever thread invoked the callback.
		if(activityCallback!=null){
			activityCallback.OnNodePick(NodeID);
		}		
	}
	/**
	 * The call is forwarded on the same thread, so a listener that touches Android views must post
	 * that work to the main thread itself.
	 */
	public static void OnInit3DFinished(int nActiveGroup)			//callback. There is a chance this callback is called in worker thread. pay attention to thread safe
	{
		if(activityCallback!=null){
			activityCallback.OnInit3DFinished(nActiveGroup);
		}		
	}	
	
	/**
	 * Same threading rule as OnInit3DFinished: the listener gets no thread switch from here.
	 */
	public static void OnFontCacheGen()			//callback. There is a chance this callback is called in worker thread. pay attention to thread safe
	{
		if(activityCallback!=null){
			activityCallback.OnFontCacheGen();
		}		
	}	
	
	
	public static void OnCreateReviewItem(int nReviewID, float[] pfReviewBox)			//callback. Whenever a review item is created, an ID and review box will be passed back from SDK
	{
		if(activityCallback!=null){
			// The array is passed on as received, not copied here, so the listener sees whatever
			// the caller placed in it.
			activityCallback.OnCreateReviewItem(nReviewID, pfReviewBox);
		}		
	}
	
	/**
	 * The buffer is handed to the listener as received. Nothing here checks its capacity against
	 * nWidth and nHeight.
	 */
	public static void OnScreenCaptured(int nWidth, int nHeight, ByteBuffer pPixel)
	{
		if(activityCallback!=null){
			activityCallback.OnScreenCaptured(nWidth, nHeight, pPixel);
		}
	}
		
	public static void OnWalkThroughModeFinished()
	{
		if(activityCallback!=null){
			activityCallback.OnWalkThroughModeFinished();
		}
	}
	
	public static void OnGeoCustomMeasure(int nType, float[] pData, int nUserData)
	{
		if(activityCallback!=null){
			// nType, pData and nUserData reach the listener unchanged; this method does not
			// interpret them.
			activityCallback.OnGeoCustomMeasure(nType, pData, nUserData);
		}
	}
	
	/**
	 * Despite its name, this interface carries every callback event, not only picks. An
	 * implementor must supply all seven methods, since each On* method above forwards to exactly
	 * one of them.
	 */
	public static interface NodePickListener{					//you need to implement interface ShdCoreLib.NodePickListener 
																//in your main activity. 
		public void 	OnNodePick(int nNodeID);				//called when user pick a node
		public void 	OnInit3DFinished(int nActiveGroup);		//called when a multiply thread is finished. it is only for those thread that takes time
		public void		OnFontCacheGen();						//NOT often callback, only when font cache updated
		public void		OnCreateReviewItem(int nReviewID, float[] pfReviewBox);		//callback. Whenever a review item is created, an ID and review box will be passed back from SDK
		public void		OnScreenCaptured(int nWidth, int nHeight, ByteBuffer pPixel);
		public void		OnWalkThroughModeFinished();
		public void		OnGeoCustomMeasure(int nType, float[] pData, int nUserData);
	};
	
	/**
	 * A single listener is shared by every instance and every callback in this class, and
	 * assigning it replaces the previous one. While it is null, every On* method returns without
	 * doing anything, so events that arrive before it is set are dropped.
	 */
	public  static NodePickListener activityCallback=null;
	
	/**
	 * This field is only stored for the caller. The static native methods that need a context take
	 * it as a parameter instead of reading this field.
	 */
	public Context ctx=null;	
	
	public native String GetMatterProperty();
	

	//create the grid system from a grid file
	public  static native boolean CreateGridSystemFromFile(String szFileName);
	/**
	 * Only static methods sit from here to the end of the class, so none of them need the instance
	 * created by the constructor.
	 */
	public  static native boolean HasGridSystem();
	public  static native String GetUserProperty(int nNodeID);
	public  static native int[] GetSearchUserProperty(int[] pFilterNodeIDs, String szKeyName, boolean bExactKey, String szKeyValue, boolean bExactValue);
	public  static native String GetUserPropertyKeyAll();
	
	public  static native void Init3DCore();
	/**
	 * This is a plain Java field with a default of 0, and no code in this class reads or writes
	 * it.
	 */
	public  static int CameraDefaultViewId=0;		
	public  static native void SetModelShaderProgram();
	public  static native void SetUITexture(int[] nTexture);
	public  static native void SetSkyboxTexture(int nFrontTexID, int nBackTexID, int nLeftTexID, int nRightTexID, int nTopTexID, int nBottomTexID);
	public  static native void Render();
	
	public  static native void SetScreenRatio(int nWidth, int nHeight);
	
	public  static native int GetPickObject(int x, int y);
	public  static native void PickObject(int x, int y);
	public  static native void PickAddObject(int x, int y, boolean bPick);
	public  static native int[] GetObjectSelectionBox(int x1, int y1, int x2, int y2);
	public static native String GetPickSurfaceData(int x, int y);
	
	public  static native void CameraRotate(float x, float y, float z);
	public  static native void CameraTranslate(float x, float y, float z);
	public  static native void CameraScale(float nScale, int x, int y);
	public  static native void CameraViewTransform(float x1, float y1, float z1, float x2, float y2, float z2, float fValue);
	public  static native void SetUseCameraUpFixRotate(boolean bFixRotate, boolean bFixAngleRange);
	public  static native boolean GetUseCameraUpFixRotate();
	public  static native boolean GetUseCameraUpFixRotateAngleRange();
	
	
	public  static native void SetUseCameraWorldUpFixRotate(boolean bFixRotate);
	public  static native boolean GetUseCameraWorldUpFixRotate();
	
	
	public  static native float GetModelRadius();
	public  static native float[] GetModelBoundBox();
	public  static native void CameraDefaultView(int nDefaultViewNo);
	public  static native boolean IsProgressRenderMode();
	public  static native void StartProgressRender();
	public  static native void ProgressRender();
	public  static native boolean IsEndProgressRender();
	public  static native void ProgressRenderInControl();
	public  static native void UseProgressRender(boolean bProgess);
	public  static native void SetCameraRotatePivot(int x, int y);
	public  static native void SetPivotRenderAsOneTime(boolean bOneTime);
	public  static native void SetISPlaneMode(int nPlane, int nPosition);	//0-5 for the six possible mode: -X, -Y, -Z, +X, +Y, +Z
	public  static native void FlipISPlaneDirection(int nPlane);			//0-5 for the six possible mode: -X, -Y, -Z, +X, +Y, +Z. Left right flip
	public  static native int GetPickedISCtrlPTIdx(int x, int y);
	public  static native void MovePickedISCtrlPT(int nPlane, int last_x, int last_y, int x, int y);
	public  static native float GetISBoxXSize();
	public  static native float GetISBoxYSize();
	public  static native float GetISBoxZSize();
	public  static native float[] GetISBBox();							//return (min x, min y, min z, max x, max y, max z) for the current bounding box
	public  static native int GetISPlaneMode();
	public  static native int	GetPlaneDirection();
	public static native void ShowMarineFrame(boolean bShow);
	public static native boolean GetShowMarine();
	public static native float[] GetCurrentVisibleBoundingBox();
	public static native String GetNodePath(int NodeID);
	public static native void HideSelection();								//hide selected node
	public static native void HideUnSelection();							//hide non-selected node
	public static native void SetSelNodesCenter();							//set the origin of the world at the center of bounding box of selected node
	public static native void SetSelNodesCenterAndFitScreen();				//SetSelNodesCenter() and fit screen
	public static native void CameraScaleByScreenCenter(float nScale);		//scaling distance in the scale of nScale for the camera, with the screen center as the scaling anchor point
	public static native float[] GetSelNodesBoundingBox();					//get the bounding box of selected nodes
	
	/**
	 * It takes six values in the same order GetISBBox returns, min corner first and then max
	 * corner, so that result can be passed back element by element.
	 */
	public static native void SetISBoxPos(float min_x,float min_y,float min_z,float max_x,float max_y,float max_z);
	
	public static native float GetSelNodesAlphaValue();					
	public static native void SetSelNodesAlphaValue(float nAlpha, boolean bBlendFunc, boolean bSubNodes);					
	public static native void SetNodeColorValue(int nID,boolean bAmbient,boolean bDiffuse,boolean bSepcular,float r,float g,float b,float a);					
	public static native void UseCurrentCameraStack(boolean bPopCamera ,boolean bTransform, boolean bScale);		//when user wants to set multiple camera state through the code, this function can accumulate the camera state
	
	public static native void SetISBoxCenterAndFitScreen(boolean bUseWorldCoord);		//set the IS Box center and max-min of the bbox to the center. bUseWorldCoord means the center is world or selection coordinates
	public static native void SetHWAcceleration(boolean bHWAcc);		
	public static native void SetTransparentObjectAsPick(boolean bPick);		
	public static native void SetRotatePivotAsSelNodesCenter(boolean bSelNodeCenter);
	public static native void SetUseOsnap(boolean bOsanp);
	public static native float[]GetOrthoViewCurrentCamParams();
	public static native void SetOrthoViewCurrentCamParams(float[] pParams);
	public static native void SetProjectionOrthoCam(boolean bOrtho);
	public static native void UsePipeItemDepthTest(boolean bEnable);
	public static native boolean IsUsePipeItemDepthTest();
	public static native int AddPipeItem(float[] nPipeData);			//return ID of created pipe
	public static native void UpdatePipeItem(float[] nPipeData);
	public static native void DeletePipeItem(int nID);				
	public static native void DeletePipeItemByGroupID(int nGroupID);				
	public static native void DeleteAllPipeItem();						
	public static native void ShowPipeItem(int nID, boolean bShow);		
	public static native void ShowPipeItemByGroupID(int nGroupID, boolean bShow);		
	public static native void ShowAllPipeItem(boolean bShow);
	public static native float[] GetPipeItem(int nID);	

	//Text Texture 
	public static native int GetNeedGenTextTextureNumber();
	public static native String GetNeedGenTextTextureStringParam(int nIdx);
	public static native float[] GetNeedGenTextTextureDataParam(int nIDx);	//return vertexc+texcoords for the text item including its color and billboard type
	public static native void SetNeedGenTextTextureTextureID(int nIdx, int nTextureID, int nTextureWidth, int nTextureHeight, int nLineHeight , int nLineWidth);	//after gen texture, set back to SDK
	public static native void ReleaseAllTextTextureCache();							//clear all cache, will regen all texture of text
	
	//UI
	public static native void UIUpdate(long  qwTimeCount);					//call this to update timer for UI
	public static native int UIGetTouchState();								//return 0 for non touch event or mouse left button, 1 for mouse right button
	public static native int UITouchEvent(int Action,int x1, int y1, int x2, int y2, int Count, long qwEventTime);
	public static native int SetUIMode(int nUIMode, String pContent);
	public static native int SetUIMode2(int nUIMode, String pContent, String pbkContent);
	public static native boolean UINeedContinuouslyRender();				//return true if we need to render the model continuously
	public static native void SetTouchCameraHandling(boolean bEnable);		//handle user's touch event, to handle zoom, rotate, in/out/up/down, push event if needed, 
	
	//Review
	public static native int AddReviewItem(int ItemID, String pTitle, String pDescription, float[] pCameraParams);			//return a unique ID for this review item
	public static native int AddReviewItemByData(int ItemID, String pTitle, String pDescription, float[] pCameraParams);			//pTitle and pDescription are utf-8 strings
	public static native int UpdateReviewItemByData(int ItemID, String pTitle, String pDescription, float[] pCameraParams);
	public static native void DeleteReviewItem(int nID);				
	public static native int GetReviewItemNumber();														//get # of current stored review data, all type
	public static native int GetReviewItemIDByIndex(int Index);
	
	public static native String GetReviewItemText(int nID);
	public static native String GetReviewItemRoundText(int nID);
	
	public static native float[] GetReviewItemParams(int nID);
	public static native void SelectReviewItem(int nID, boolean bSelect);
	public static native int GetPickReviewItem(int x, int y);	
	public static native void SetupReviewOption();									//set up review related preference. 
	public static native void SetReviewOptionParams(float[] pParams);	
	public static native void ClearOpenGLResoueces();
	public static native void SetWalkThroughMode(int nMode);
	public static native void SetBGColor(float r1, float g1, float b1, float r2, float g2, float b2);
	
	public static native void UseWalkThroughModeTextureBG(boolean bUse);
	
	//Note
	public static native void NOTE_Geo2DNote(String szText);
	public static native void NOTE_AddGeo2DNote(float x, float y, String szText);
	public static native void NOTE_Geo3DNote(String szText);
	public static native void NOTE_AddGeo3DNote(float x, float y, float z, String szText);
	public static native void NOTE_GeoSurfaceNote(String szText);
	public static native void NOTE_AddGeoSurfaceNote(float x, float y, float z, String szText);
	public static native int NOTE_AddCustom2DNote(float x, float y, String szText);
	public static native int NOTE_AddCustom3DNote(float x, float y, float z, String szText);
	public static native int NOTE_AddCustomSurfaceNote(float x, float y, float z, float nx, float ny, float nz, String szText);
	
	//Measure
	public static native void MEASURE_GeoCustomMeasure(boolean bOption1, boolean bOption2, boolean bOption3, boolean bOption4);
	public static native void MEASURE_GeoPosition();
	public static native void MEASURE_AddGeoPosition(float x, float y, float z);
	public static native void MEASURE_GeoDistance();
	public static native void MEASURE_AddGeoDistance(float x1, float y1, float z1, float x2, float y2, float z2);
	public static native void MEASURE_Geo3PointAngle();
	public static native void MEASURE_AddGeo3PointAngle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3);
	public static native int MEASURE_AddCustomPosition(float x, float y, float z);
	public static native int MEASURE_AddCustomDistance(float x1, float y1, float z1, float x2, float y2, float z2);
	public static native int MEASURE_AddCustom3PointAngle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3);
	
	//Custom message
	public static native int SHVCoreCustomMessage(int nMessage, String szParam, float[] pParams);
	public static native int AddCustomMessageItem(String szText, float[] pPosition, float fSize, float[] pColor, boolean bOption1, boolean bOption2);
	public static native void DeleteCustomMessageItem(int nID);
	public static native void ShowCustomMessageItem(int nID, boolean bShow);
	
	//AR
	//return the current camera state, Projection matrix, viewing matrix, viewport, eyePt, lookats, upvec
	public static native  float[] GetCurrentCameraState();
	//set the camera
	public static native  void SetCurrentCameraState(float[] nCameraState);
	public static native  void SetRenderCameraTextrue(boolean bRender);	
	//Android Camera interface
	public static native  int GetAndroidTextureCameraView();
	public static native  void SetAndroidTextureCameraView(int nID);
	
	public static native  boolean GetUseCameraARView();
	public static native  void SetUseCameraARView(boolean bUseCameraARView);
	
	public static native  void SetARProjectionViewMatrix(float[] pProjection, float[] pModelview);
	public static native  void SetARCameraTextureCoords(float[] pTexcoords);
	
	public  static native  void SetAugmentedMode(boolean bAR);
	public static native  void SetAugmentPosition(float[] pMatComponent, float[] pOffsetInfo);
	public static native  void ShowAugmented(boolean bShow);
	public static native  boolean IsShowAugmented();
	
	//below is for image annotation
	public static native void SetAugmenImageModelMartix(float[] pModelMartix);
	public static native void ShowAugmentedTrackingModel(boolean bShow, float nRotateAngle);
	
	
};
